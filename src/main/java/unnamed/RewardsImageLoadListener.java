/*
 * Holds its RewardsAdapter but relies wholly on the inherited fallback handling for failed loads.
 */
package unnamed;

/** Loading listener for the reward product images of RewardsAdapter; a failed load shows the default image. */
public final class RewardsImageLoadListener extends FallbackImageListener {
    final RewardsAdapter owner;

    public RewardsImageLoadListener(RewardsAdapter owner) {
        this.owner = owner;
    }
}
