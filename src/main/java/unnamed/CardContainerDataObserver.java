package unnamed;

import android.database.DataSetObserver;

import net.bridario.core.v2.gallerypush.CardContainer;

/**
 * A {@link DataSetObserver} that rebuilds the card stack when the adapter data changes
 *
 */
public final class CardContainerDataObserver extends DataSetObserver {
    /** The container we are assigned to */
    final CardContainer container;

    /** Creates a new instance of the CardContainerDataObserver */
    public CardContainerDataObserver(CardContainer container) {

        this.container = container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onChanged() {
        super.onChanged();
        // Clearing before filling rebuilds the stack from the current adapter data instead of
        // adding to it.
        CardContainer.clearCards(container);
        CardContainer.fillCards(container);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        // When the data is invalidated the cards are removed and not refilled.
        CardContainer.clearCards(container);
    }
}
