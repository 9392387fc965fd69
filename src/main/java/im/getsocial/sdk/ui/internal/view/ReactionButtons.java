package im.getsocial.sdk.ui.internal.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.views.AssetButton;

/**
 * Sets up the reaction controls around media: counts, the like button, play and pause.
 */
public final class ReactionButtons {
    private final UiSettings settings = UiSettings.getInstance();

    private ReactionButtons() {
    }

    public static ReactionButtons create(final Activity activity) {
        UiSettings.getInstance().updateActivity(activity);
        return new ReactionButtons();
    }

    /**
     * Shows the pause control.
     */
    public void showPause(final ImageView playPause) {
        playPause.setImageResource(android.R.drawable.ic_media_pause);
    }

    /**
     * Shows the play control.
     */
    public void showPlay(final ImageView playPause) {
        playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    public void setCount(final int count, final TextView countView, final TextView labelView) {
        countView.setText(String.valueOf(count));
        labelView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The count and its label are shown only when there is something to count.
     */
    public void showCount(final int count, final TextView countView, final TextView labelView) {
        setCount(count, countView, labelView);
        final int visibility = count > 0 ? android.view.View.VISIBLE : android.view.View.GONE;
        countView.setVisibility(visibility);
        labelView.setVisibility(visibility);
    }

    public void setLiked(final boolean liked, final AssetButton likeButton) {
        likeButton.setSelected(liked);
        likeButton.setImageResource(liked ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
    }

    public void styleCount(final TextView countView, final TextView labelView) {
        countView.setTextSize(14);
        labelView.setTextSize(14);
    }

    /**
     * Size in dp.
     */
    public void setSize(final AssetButton button, final int size) {
        button.setMinimumWidth(settings.px(size));
        button.setMinimumHeight(settings.px(size));
    }

    /**
     * Padding in dp around the button's image.
     */
    public void setPadding(final AssetButton button, final int padding) {
        button.setPadding(settings.px(padding), settings.px(padding), settings.px(padding), settings.px(padding));
    }
}
