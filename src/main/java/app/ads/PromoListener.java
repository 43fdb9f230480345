/*
 * Declares callbacks for a promo being shown, clicked, dismissed or failing.
 */
package app.ads;

public interface PromoListener {
    void onClicked();

    void onDismissed();

    void onFailed();

    void onShown();
}
