/*
 * Shows one activity's image or video full-screen in a translucent dialog, with an author and
 * posted-time header plus a likes and comments bar laid over it. setActivity must run before the
 * dialog is created, because onCreateDialog and nearly every handler read mediaItem; setListener
 * must run before any click, since the click handlers call the listener. onCreateDialog inflates
 * the layout, binds the item's data, wires the clicks and touch handling, then calls setupPlayer.
 * Images load through ImageRequest. For a video, the TextureView's surface callback downloads the
 * file, feeds it to a MediaPlayer and starts playback once it is prepared. Lifecycle callbacks
 * pause, release and rebuild the player, and the attached flag switches touch handling on and off.
 */
package im.getsocial.sdk.ui.communities.activities.media;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.internal.partials.GetSocialVideoBridge;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.internal.tracking.AttributionTracker;
import im.getsocial.sdk.internal.util.MediaUtils;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.image.ImageRequest;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.communities.activities.ActivityActions;
import im.getsocial.sdk.ui.communities.activities.MediaItem;
import im.getsocial.sdk.ui.internal.settings.UiSettings;
import im.getsocial.sdk.ui.internal.settings.theme.ButtonTheme;
import im.getsocial.sdk.ui.internal.view.ReactionButtons;
import im.getsocial.sdk.ui.internal.view.ViewUtils;
import im.getsocial.sdk.ui.internal.views.AssetButton;
import im.getsocial.sdk.ui.internal.views.AssetButtonStyler;
import im.getsocial.sdk.ui.internal.views.LoadingIndicator;

import java.io.IOException;
import java.io.InputStream;

public class ExpandedMediaDialog extends DialogFragment implements TextureView.SurfaceTextureListener {
    static final Logger log = LoggerFactory.getLogger(ExpandedMediaDialog.class);
    ImageView contentImage;

    MediaItem mediaItem;
    ImageView playPauseImage;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    /**
     * Current zoom of the content image, kept between 1 and 5 by MediaScaleListener; exactly 1
     * makes finger movement act as swipe-to-dismiss instead of panning.
     */
    float scale = 1.f;
    /**
     * Pan offset, added up from move deltas and applied as the image's translation; reset to 0
     * whenever scale is back at 1.
     */
    float offsetX;
    float offsetY;
    /**
     * Last pointer position seen; it is overwritten on every move, so each dx/dy is the change
     * since the previous event, not since the finger went down.
     */
    float touchStartX;
    float touchStartY;
    RelativeLayout mediaHeader;
    RelativeLayout likesCommentsContainer;
    /**
     * True between attach or resume and pause or detach; while false, the touch listener still
     * consumes events but ignores them.
     */
    boolean attached;
    /**
     * Null until setupPlayer runs for a video, and null again after onDestroy; onResume and
     * onSurfaceTextureAvailable build a new one when they find null.
     */
    MediaPlayer mediaPlayer;
    View rootView;
    @Inject
    AttributionTracker attributionTracker;
    /**
     * Id of the pointer whose movement drives panning; INVALID_POINTER_ID when no gesture is
     * active.
     */
    int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private TextView userNameView;
    private TextView postedTimeView;
    private TextView likesView;
    private TextView likesCountView;
    private TextView commentsView;
    private TextView commentsCountView;
    private AssetButton likeButton;
    private AssetButton moreButton;
    private AssetButton backButton;
    private ReactionButtons reactionButtons;
    private TextureView videoView;
    private ActivityActions.Callbacks.Listener listener;
    /**
     * Tracks whether playback was started here; the play/pause toggle and the icon read this flag
     * rather than querying the player.
     */
    private boolean playing;
    private LinearLayout likesContainer;
    private LinearLayout commentsContainer;

    /**
     * Hands the item's engagement to the listener and keeps the dialog open, as the like handler
     * does; the comments and likes handlers below also dismiss it.
     */
    private void onMoreClicked(View view) {
        listener.onMore(mediaItem.getEngagement());
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    private void onLikeClicked(View view) {
        listener.onLike(mediaItem.getEngagement());
    }

    private void onCommentsClicked(View view) {
        listener.onComment(mediaItem.getEngagement());
        dismiss();
    }

    private void onLikesClicked(View view) {
        listener.onLikes(mediaItem.getEngagement());
        dismiss();
    }

    /**
     * Chooses the action from the playing flag, so the result depends on it staying in step with
     * the player.
     */
    private void onPlayPauseClicked(View view) {
        if (playing) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * getDialog is null before onCreateDialog has run; the file-load callback uses this check to
     * drop results that arrive after the dialog has closed.
     */
    public final boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The play/pause icon is hidden only for videos, because image items never show it.
     */
    final void hideOverlay() {
        mediaHeader.setVisibility(View.GONE);
        likesCommentsContainer.setVisibility(View.GONE);
        if (mediaItem.isVideo()) {
            playPauseImage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a player or when already paused, so onPause and playback completion can
     * call it in any state.
     */
    final void pausePlayback() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
            updatePlayPauseIcon();
        }
    }

    /**
     * After starting, the video is fitted to the current display, the icon switches to pause and
     * the overlay is hidden so it does not cover the video.
     */
    final void startPlayback() {
        if (mediaPlayer != null) {
            GetSocialVideoBridge.MediaPlayerStart(mediaPlayer);
            resizeVideo();
            playing = true;
            updatePlayPauseIcon();
            hideOverlay();
        }
    }

    private void updatePlayPauseIcon() {
        if (playing) {
            reactionButtons.showPause(playPauseImage);
        } else {
            reactionButtons.showPlay(playPauseImage);
        }
    }

    /**
     * Loads two bundled asset images as the button's normal and pressed states; try-with-resources
     * closes both streams, and on an IOException the failure is only logged and the button keeps
     * its previous images.
     */
    private void setButtonImages(AssetButton button, String normalImgPath, String pressedImgPath) {
        try (InputStream normalStream = getActivity().getAssets().open(normalImgPath);
             InputStream pressedStream = getActivity().getAssets().open(pressedImgPath)) {
            Drawable normalDrawable = Drawable.createFromStream(normalStream, null);
            Drawable pressedDrawable = Drawable.createFromStream(pressedStream, null);
            // The casts assume both assets decode to bitmap drawables.
            Bitmap normal = ((BitmapDrawable) normalDrawable).getBitmap();
            Bitmap pressed = ((BitmapDrawable) pressedDrawable).getBitmap();

            button.setImages(normal, pressed);
        } catch (IOException e) {
            log.error("Error while parsing asset images" + e.getMessage());
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, e.g. a 1080x1920 screen and
     * a 1280x720 video give widthRatio 0.84 and heightRatio 2.67, so the view becomes 1080 wide
     * and 1080/1.78 = 607 high.
     */
    private void resizeVideo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        float aspectRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();

        RelativeLayout.LayoutParams layoutParams;
        float widthRatio = screenWidth / (float) mediaPlayer.getVideoWidth();
        float heightRatio = screenHeight / (float) mediaPlayer.getVideoHeight();

        // The smaller ratio marks the side that reaches the screen edge first; the other side is
        // derived from the aspect ratio, so neither exceeds the screen.
        if (widthRatio < heightRatio) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / aspectRatio));
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) (screenHeight * aspectRatio), screenHeight);
        }

        // Centering splits the leftover space evenly on both sides of the video.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the loading indicator, then branches on media type; an item that is neither video nor
     * image changes nothing else and leaves the indicator showing.
     */
    final void setupPlayer() {
        LoadingIndicator.show(rootView);

        if (mediaItem.isVideo()) {
            contentImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            playPauseImage.setVisibility(View.VISIBLE);

            // Reverts the activity window format that onCreateDialog set to translucent, for as
            // long as a video is set up.
            getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);

            // From here on, loading is driven by onSurfaceTextureAvailable, which uses whatever
            // mediaPlayer holds when the surface arrives.
            videoView.setSurfaceTextureListener(this);
            if (mediaPlayer != null) {
                // Any earlier player is released before it is replaced, so rebuilding does not
                // leave a second player alive.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            hideOverlay();
        } else if (mediaItem.isImage()) {
            contentImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // Loads asynchronously; showImage hides the indicator on success, while showError only
            // logs.
            ImageRequest.of(mediaItem.getUrl()).load(this::showImage, this::showError);
        }
    }

    private void showImage(Bitmap bitmap) {
        contentImage.setImageBitmap(bitmap);
        LoadingIndicator.hide(rootView);
    }

    private void showError(GetSocialError getSocialError) {
        log.error("Couldn't load media file " + mediaItem.getUrl());
    }

    /**
     * Copies the like count and liked state from mediaItem to the views; reactionButtons must
     * already exist, so this cannot run before onCreateDialog creates it.
     */
    public final void bindActions() {
        reactionButtons.setCount(mediaItem.getLikesCount(), likesCountView, likesView);
        reactionButtons.setLiked(mediaItem.isLiked(), likeButton);

        reactionButtons.styleCount(likesCountView, likesView);
        likesCountView.setTextColor(Color.WHITE);
        likesView.setTextColor(Color.WHITE);
        ViewUtils.applyDefaults(likeButton);
    }

    /**
     * Wraps the activity in a new MediaItem and replaces any previous one.
     */
    public final void setActivity(GetSocialActivity activity) {
        mediaItem = new MediaItem(activity);
    }

    public final String getActivityId() {
        return mediaItem.getEngagement().getId();
    }

    public final void setListener(ActivityActions.Callbacks.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    /**
     * Fits the video again after a configuration change, because screen width and height can swap
     * on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mediaPlayer != null) {
            resizeVideo();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection fills attributionTracker, which the posted-time formatting below needs.
        InjectorHolder.inject(this);

        // enable alpha transparency for media dialog background
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // A TextureView only renders in a hardware-accelerated window, so the flag is set on the
        // dialog's own window.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.expanded_media_view, null);
        dialog.setContentView(rootView);

        userNameView = rootView.findViewById(R.id.text_view_user_name);
        postedTimeView = rootView.findViewById(R.id.text_view_posted_time);
        contentImage = rootView.findViewById(R.id.content_image);
        videoView = rootView.findViewById(R.id.content_video);

        userNameView.setText(mediaItem.getAuthor().getDisplayName());
        mediaHeader = rootView.findViewById(R.id.media_content_header);
        likesCommentsContainer = rootView.findViewById(R.id.container_likes_comments);
        playPauseImage = rootView.findViewById(R.id.video_play_pause_image);

        commentsCountView = rootView.findViewById(R.id.text_view_comments_count);
        commentsCountView.setContentDescription("Comments count");
        commentsView = rootView.findViewById(R.id.text_view_comments);
        commentsView.setContentDescription("Comments");
        likesCountView = rootView.findViewById(R.id.text_view_likes_count);
        likesCountView.setContentDescription("Likes count");
        likesView = rootView.findViewById(R.id.text_view_likes);
        likesView.setContentDescription("Likes");
        likeButton = rootView.findViewById(R.id.button_like);
        likeButton.setContentDescription("Like");
        moreButton = rootView.findViewById(R.id.button_more);
        moreButton.setContentDescription("More option");
        backButton = rootView.findViewById(R.id.button_back);
        backButton.setContentDescription("Back");

        // Must come after the view lookups above, because setupPlayer and hideOverlay use
        // contentImage, videoView, playPauseImage and the overlay containers.
        setupPlayer();

        String formattedPostedTime = MediaUtils.formatPostedTime(mediaItem.getPostedTime(), attributionTracker);
        postedTimeView.setText(formattedPostedTime);
        postedTimeView.setContentDescription(MediaUtils.toContentDescription(formattedPostedTime));

        likesContainer = rootView.findViewById(R.id.container_likes);
        commentsContainer = rootView.findViewById(R.id.container_comments);

        // The more button and the likes and comments containers send the engagement to the
        // listener; the comment and likes containers then close the dialog.
        moreButton.setOnClickListener(v -> onMoreClicked(v));
        likesContainer.setOnClickListener(v -> onLikesClicked(v));
        commentsContainer.setOnClickListener(v -> onCommentsClicked(v));
        likeButton.setOnClickListener(v -> onLikeClicked(v));
        playPauseImage.setOnClickListener(v -> onPlayPauseClicked(v));

        rootView.setOnTouchListener(new View.OnTouchListener() {
            private void dismissDialog() {
                ExpandedMediaDialog.this.dismiss();
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Both detectors see every event before the manual pan and swipe handling, so
                // pinches and taps are recognised alongside it.
                if (attached) {
                    scaleDetector.onTouchEvent(motionEvent);
                    gestureDetector.onTouchEvent(motionEvent);

                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        // A new gesture records its start point and tracks the first pointer by
                        // id.
                        case MotionEvent.ACTION_DOWN: {
                            final float x = motionEvent.getX();
                            final float y = motionEvent.getY();
                            touchStartX = x;
                            touchStartY = y;
                            activePointerId = motionEvent.getPointerId(0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // The pointer is looked up by id because pointer indices shift when
                            // other fingers go down or up.
                            final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                            final float x = motionEvent.getX(pointerIndex);
                            final float y = motionEvent.getY(pointerIndex);

                            // During a pinch, movement is left to the scale detector so the
                            // fingers' motion does not also pan the image.
                            if (!scaleDetector.isInProgress()) {
                                final float dx = x - touchStartX;
                                final float dy = y - touchStartY;

                                // At normal zoom a vertical move of more than 160 px within one
                                // event dismisses, e.g. from y 500 to y 680 gives dy 180; slower
                                // drags only re-center the image.
                                if (scale == 1.f) {
                                    // a vertical swipe at normal zoom closes the dialog
                                    if (dy > 160 || -dy > 160) {
                                        // Shrinks the view and moves it up by a sixth of its
                                        // height over 200 ms; dismissal is posted after the same
                                        // delay so the animation can play first.
                                        rootView.animate()
                                                .translationY(-(rootView.getHeight() / 6))
                                                .scaleX(0.f)
                                                .scaleY(0.f)
                                                .setDuration(200);
                                        rootView.postDelayed(() -> dismissDialog(), 200);
                                    }
                                    // Clears any pan left over from an earlier zoom, so the image
                                    // is centered again once scale returns to 1.
                                    offsetX = 0;
                                    offsetY = 0;
                                    contentImage.setTranslationX(offsetX);
                                    contentImage.setTranslationY(offsetY);
                                    contentImage.setScaleX(scale);
                                    contentImage.setScaleY(scale);
                                    contentImage.invalidate();
                                } else {
                                    // When zoomed, the per-event delta is added to the offset,
                                    // e.g. offsetX 40 and a 15 px move right give offsetX 55.
                                    offsetX += dx;
                                    offsetY += dy;
                                    contentImage.setTranslationX(offsetX);
                                    contentImage.setTranslationY(offsetY);
                                    contentImage.setScaleX(scale);
                                    contentImage.setScaleY(scale);
                                    contentImage.invalidate();
                                }
                            }

                            // The next move's delta is measured from this event.
                            touchStartX = x;
                            touchStartY = y;

                            break;
                        }
                        // Clears the tracked pointer when the gesture ends or is cancelled.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            break;
                        // When the tracked finger lifts and another remains, tracking moves to the
                        // other finger (index 1 if index 0 lifted, otherwise 0), and the start
                        // point is reset to its position so the pan does not jump.
                        case MotionEvent.ACTION_POINTER_UP: {
                            final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            final int pointerId = motionEvent.getPointerId(pointerIndex);
                            if (pointerId == activePointerId) {
                                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                touchStartX = motionEvent.getX(newPointerIndex);
                                touchStartY = motionEvent.getY(newPointerIndex);
                                activePointerId = motionEvent.getPointerId(newPointerIndex);
                            }
                            break;
                        }
                    }
                }

                // Always consumes the event so the rest of the gesture keeps arriving here.
                return true;
            }
        });

        // Created only here, after setupPlayer, yet updatePlayPauseIcon and bindActions both
        // depend on it.
        reactionButtons = ReactionButtons.create(getActivity());
        reactionButtons.showCount(mediaItem.getCommentsCount(), commentsCountView, commentsView);

        reactionButtons.styleCount(commentsCountView, commentsView);
        reactionButtons.showPlay(playPauseImage);
        commentsCountView.setTextColor(Color.WHITE);
        commentsView.setTextColor(Color.WHITE);
        userNameView.setTextColor(Color.WHITE);
        postedTimeView.setTextColor(Color.WHITE);

        // Apply more button theme
        boolean isUnverifiedAuthor = !mediaItem.getAuthor().isVerified();
        reactionButtons.setSize(moreButton, 20);
        reactionButtons.setPadding(moreButton, 20);
        if (isUnverifiedAuthor) {
            setButtonImages(moreButton,
                    "getsocial-ui-internal/more-button.bg-image-normal.png",
                    "getsocial-ui-internal/more-button.bg-image-pressed.png");
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        ViewUtils.applyDefaults(moreButton);

        UiSettings settings = UiSettings.getInstance();
        ButtonTheme iconTheme = settings.getConfig().getTheme().getButtons().getIconTheme();
        // The back button gets the theme's images, then the bundled back-button assets, then the
        // theme styling again; this order decides which images it ends up with.
        AssetButtonStyler.style(backButton, settings.getImage(iconTheme.getNormalImage()), settings.getImage(iconTheme.getPressedImage()));
        setButtonImages(backButton,
                "getsocial-ui-internal/back-button.bg-image-normal.png",
                "getsocial-ui-internal/back-button.bg-image-pressed.png");
        AssetButtonStyler.style(backButton, iconTheme);
        backButton.setOnClickListener(v -> onBackClicked(v));
        backButton.setContentDescription("Back");
        bindActions();

        // The scale detector feeds pinch zoom to MediaScaleListener, and the gesture detector
        // feeds taps to MediaGestureListener.
        scaleDetector = new ScaleGestureDetector(getActivity(), new MediaScaleListener());
        gestureDetector = new GestureDetector(new MediaGestureListener());

        // Retaining the instance keeps mediaItem, the player and the other fields when the
        // activity is recreated.
        setRetainInstance(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is pausedit, released and nulled, so a later resume or surface callback
        // builds a new one instead of using a released player.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Pauses playback and stops touch handling; onResume turns handling back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the player when onDestroy has released it.
        if (mediaPlayer == null) {
            setupPlayer();
        }

        attached = true;
    }

    /**
     * Wraps the texture in a Surface, makes sure a player exists, attaches the surface, then
     * downloads the video to a local file and plays it from the loadFile callback.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface videoSurface = new Surface(surface);
        // Prints whether the video view is hardware accelerated.
        System.out.println("HA enabled: " + videoView.isHardwareAccelerated());
        try {
            if (mediaPlayer == null) {
                setupPlayer();
            }
            GetSocialVideoBridge.MediaPlayerSetSurface(mediaPlayer, videoSurface);
            MediaUtils.loadFile(getActivity(), mediaItem.getVideoUrl(), "af-", new MediaUtils.FileLoadListener() {
                // At the end of the video, playback is marked paused, the icon switches back to
                // play and the full overlay shows again.
                private void onPlaybackComplete(MediaPlayer mp) {
                    pausePlayback();
                    mediaHeader.setVisibility(View.VISIBLE);
                    likesCommentsContainer.setVisibility(View.VISIBLE);

                    if (mediaItem.isVideo()) {
                        playPauseImage.setVisibility(View.VISIBLE);
                    }
                }

                // Runs when prepareAsync finishes: playback starts, the spinner is hidden and the
                // overlay is hidden.
                private void onPlaybackPrepared(MediaPlayer mp) {
                    startPlayback();
                    LoadingIndicator.hide(rootView);
                    hideOverlay();
                }

                @Override
                public void onFileLoaded(String filePath) {
                    // A download that finishes after the dialog has closed is ignored.
                    if (isDialogShowing()) {
                        // Listeners are set before prepareAsync, so the prepared callback cannot
                        // fire before anything is registered.
                        mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
                        mediaPlayer.setOnPreparedListener(mp -> onPlaybackPrepared(mp));

                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.reset();
                                setupPlayer();
                            }
                            // A null path means the download failed; playback is not attempted and
                            // the loading indicator stays visible.
                            if (filePath == null) {
                                log.warn("Failed to load media from " + mediaItem.getVideoUrl());
                                return;
                            }

                            GetSocialVideoBridge.MediaPlayerSetDataSource(mediaPlayer, filePath);
                            // Returns at once; playback starts from onPlaybackPrepared once the
                            // player is ready.
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            log.error("Couldn't load media file " + mediaItem.getVideoUrl());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while attaching the surface or starting the download is only logged,
            // and the video does not play.
            log.error("Could not create surface for media player, error: " + e.getMessage());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * A single tap shows or hides the overlay, depending on whether the header is currently
     * visible.
     */
    class MediaGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mediaHeader.getVisibility() == View.VISIBLE) {
                hideOverlay();
            } else {
                mediaHeader.setVisibility(View.VISIBLE);
                likesCommentsContainer.setVisibility(View.VISIBLE);
                if (mediaItem.isVideo()) {
                    playPauseImage.setVisibility(View.VISIBLE);
                }
            }

            // Returning false leaves the tap unmarked as handled; the touch listener returns true
            // regardless.
            return false;
        }
    }

    private class MediaScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous scale event, so it is multiplied
            // into the running scale and then clamped, e.g. 4 x 1.5 = 6 becomes 5, and 1.2 x 0.5 =
            // 0.6 becomes 1.
            scale *= detector.getScaleFactor();
            scale = Math.max(1.f, Math.min(scale, 5.f));
            // Only the content image is scaled; the video view is not zoomed.
            contentImage.setScaleX(scale);
            contentImage.setScaleY(scale);
            return true;
        }
    }
}
