/*
 * Keeps a reference to its RedeemDialogListener but adds no behaviour beyond the inherited
 * fallback image handling.
 */
package unnamed;

/** Loading listener for the redeem dialog product image of RedeemDialogListener; a failed load shows the default image. */
public final class RedeemImageLoadListener extends FallbackImageListener {
    final RedeemDialogListener owner;

    public RedeemImageLoadListener(RedeemDialogListener owner) {
        this.owner = owner;
    }
}
