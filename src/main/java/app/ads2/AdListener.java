/*
 * Callbacks reporting when an ad is shown, closed or clicked.
 */
package app.ads2;

public interface AdListener {
    void onShow();

    void onClose();

    void onClick();
}
