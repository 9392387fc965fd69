/*
 * The window transitions a config's windowStyle.transitionType can name.
 */
package im.getsocial.sdk.ui.internal.settings.animation;

public enum TransitionType {
    NONE, FADE, SCALE, FADE_AND_SCALE
}
