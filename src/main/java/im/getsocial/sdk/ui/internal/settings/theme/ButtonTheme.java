/*
 * Holds the values read from the config's iconTheme section; the image paths stay as given and the
 * padding becomes pixels only when a styler applies it.
 */
package im.getsocial.sdk.ui.internal.settings.theme;

/**
 * A button's images in the app's assets, and its padding in dp.
 */
public final class ButtonTheme {
    private final String normalImage;
    private final String pressedImage;
    /**
     * In dp; 0 when the config leaves it out.
     */
    private final int padding;

    public ButtonTheme(final String normalImage, final String pressedImage, final int padding) {
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
        this.padding = padding;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getPressedImage() {
        return pressedImage;
    }

    public int getPadding() {
        return padding;
    }
}
