/*
 * Callback interface an app supplies to be told the text of a tag the user clicked.
 */
package im.getsocial.sdk.ui;

public interface TagClickListener {
    void onTagClicked(String tag);
}
