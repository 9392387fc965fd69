/*
 * Holds the process-wide UI config and the screen density used to turn its dp sizes into pixels.
 * load reads a JSON asset, keeps only its "theme" object, and builds the nested Theme,
 * WindowStyle, Images and Buttons from it. updateActivity must run before getImage, and before px
 * gives more than the raw dp value. getConfig returns null until a load succeeds.
 */
package im.getsocial.sdk.ui.internal.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.image.download.UrlBitmapLoader;
import im.getsocial.sdk.ui.internal.settings.animation.TransitionType;
import im.getsocial.sdk.ui.internal.settings.theme.ButtonTheme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The UI config: a JSON file in the app's assets, the SDK's own by default. One for the process.
 */
public final class UiSettings {
    private static final Logger logger = LoggerFactory.getLogger(UiSettings.class);
    private static final UiSettings INSTANCE = new UiSettings();
    /**
     * Asset path loaded by loadDefault.
     */
    private static final String DEFAULT = "sdk-ui/default.json";

    /**
     * Volatile because load replaces the whole Config at once; readers on other threads see either
     * the old or the new one.
     */
    private volatile Config config;
    /**
     * Stays 1 until updateActivity, so px returns the dp value unchanged before then.
     */
    private float density = 1;
    private Activity activity;

    private UiSettings() {
    }

    public static UiSettings getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return config != null;
    }

    public Config getConfig() {
        return config;
    }

    public boolean loadDefault(final Context context) {
        return load(context, DEFAULT);
    }

    /**
     * False, with the settings as they were, when the file can not be read.
     */
    public boolean load(final Context context, final String path) {
        try (InputStream stream = context.getAssets().open(path); ByteArrayOutputStream json = new ByteArrayOutputStream()) {
            UrlBitmapLoader.copyStream(stream, json);
            // config is assigned only after the whole theme parsed, so any failure above leaves
            // the previous config in place.
            config = new Config(new JSONObject(json.toString("UTF-8")).getJSONObject("theme"));
            return true;
        } catch (Exception e) {
            logger.warn("Could not load UI config " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Sizes in the config are in dp of the Activity the screens show in.
     */
    public void updateActivity(final Activity activity) {
        this.activity = activity;
        // Every later px call uses this Activity's density.
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * An image in the assets of the Activity the screens show in; null when missing.
     */
    public Bitmap getImage(final String path) {
        // Needs updateActivity to have run first, as activity is null until then.
        try (InputStream stream = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            logger.warn("No image at " + path);
            return null;
        }
    }

    public int px(final int dp) {
        // Rounds to the nearest pixel; for example 15 dp at density 1.5 is 22.5 and becomes 23.
        return Math.round(dp * density);
    }

    public static final class Config {
        private final Theme theme;

        Config(final JSONObject theme) {
            this.theme = new Theme(theme);
        }

        public Theme getTheme() {
            return theme;
        }
    }

    public static final class Theme {
        private final WindowStyle windowStyle;
        private final Images images;
        private final Buttons buttons;

        Theme(final JSONObject theme) {
            // The windowStyle, images, buttons and iconTheme sections must all be present;
            // optJSONObject gives null for a missing one and the call after it throws, which load
            // reports as a failed load.
            final JSONObject window = theme.optJSONObject("windowStyle");
            // Names are upper-cased with Locale.ROOT so the device language cannot change the
            // letters; "fade_and_scale" becomes FADE_AND_SCALE, a missing value becomes NONE, and
            // a missing margin becomes 0.
            windowStyle = new WindowStyle(TransitionType.valueOf(window.optString("transitionType", "none").toUpperCase(Locale.ROOT)),
                    window.optInt("margin"));
            // A missing errorImage becomes the empty string.
            images = new Images(new Image(theme.optJSONObject("images").optString("errorImage")));
            final JSONObject icon = theme.optJSONObject("buttons").optJSONObject("iconTheme");
            // A missing padding becomes 0 dp.
            buttons = new Buttons(new ButtonTheme(icon.optString("normalImage"), icon.optString("pressedImage"), icon.optInt("padding")));
        }

        public Buttons getButtons() {
            return buttons;
        }

        public WindowStyle getWindowStyle() {
            return windowStyle;
        }

        public Images getImages() {
            return images;
        }
    }

    public static final class WindowStyle {
        private final TransitionType transitionType;
        private final int margin;

        WindowStyle(final TransitionType transitionType, final int margin) {
            this.transitionType = transitionType;
            this.margin = margin;
        }

        public TransitionType getTransitionType() {
            return transitionType;
        }

        /**
         * Around the screens, in dp.
         */
        public int getMargin() {
            return margin;
        }
    }

    public static final class Buttons {
        private final ButtonTheme iconTheme;

        Buttons(final ButtonTheme iconTheme) {
            this.iconTheme = iconTheme;
        }

        public ButtonTheme getIconTheme() {
            return iconTheme;
        }
    }

    public static final class Images {
        private final Image errorImage;

        Images(final Image errorImage) {
            this.errorImage = errorImage;
        }

        public Image getErrorImage() {
            return errorImage;
        }
    }

    /**
     * An image in the app's assets.
     */
    public static final class Image {
        private final String path;

        Image(final String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
