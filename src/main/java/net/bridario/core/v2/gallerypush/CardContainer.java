/*
 * Shows adapter items as a stack of at most four centred cards. fillCards takes views from the
 * adapter in order and inserts each beneath the existing ones, so the earliest remaining item is
 * the last child and becomes topCard. Touches are intercepted only after the finger passes the
 * touch slop. onTouchEvent first lets the GestureDetector (with CardFlingListener) claim flings;
 * otherwise it drags and tilts the top card and animates it back on release. Helper classes reach
 * the private state through the static accessors and call fillCards to refill the stack after a
 * card leaves.
 */
package net.bridario.core.v2.gallerypush;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import unnamed.CardContainerDataObserver;
import unnamed.CardFlingListener;

/**
 * Pila de tarjetas de la galeria (una por notificacion). La tarjeta de arriba se arrastra con el
 * dedo; lanzarla hacia un lado la saca de la pila (CardFlingListener) y aparece la siguiente. Si
 * se suelta sin lanzarla vuelve a su sitio.
 */
public class CardContainer extends AdapterView<ListAdapter> {
    /** Tarjetas que se mantienen creadas a la vez. */
    private static final int MAX_VISIBLE = 4;
    /**
     * A single observer instance, so setAdapter can unregister exactly the one it registered
     * earlier.
     */
    private final DataSetObserver dataSetObserver = new CardContainerDataObserver(this);
    private final Rect boundsRect = new Rect();
    private final GestureDetector gestureDetector;
    /**
     * touchSlop is a distance in pixels used to decide when a drag starts. flingSlop is the
     * minimum fling velocity in pixels per second, exposed for the fling listener.
     */
    private final int touchSlop, flingSlop;
    private ListAdapter adapter;
    private View topCard;
    /**
     * Index of the next adapter item to turn into a card. It only moves forward until clearCards
     * resets it to 0.
     */
    private int nextAdapterPosition;
    private float lastX, lastY, downX, downY;
    /**
     * True only after an ACTION_MOVE has moved the top card, so a release animates the card back
     * only when it was actually dragged.
     */
    private boolean dragging;

    public CardContainer(Context context) {
        this(context, null);
    }

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        flingSlop = config.getScaledMinimumFlingVelocity();
        gestureDetector = new GestureDetector(context, new CardFlingListener(this, (byte) 0));
    }

    // accesos usados por CardFlingListener, FlingAnimatorListener y CardContainerDataObserver
    public static View getTopCard(CardContainer c) { return c.topCard; }
    /**
     * Returns the card it stores, so callers can assign and use the value in one expression.
     */
    public static View setTopCard(CardContainer c, View card) { c.topCard = card; return card; }
    public static int getTouchSlop(CardContainer c) { return c.touchSlop; }
    public static int getFlingSlop(CardContainer c) { return c.flingSlop; }
    public static Rect getBoundsRect(CardContainer c) { return c.boundsRect; }

    /** Completa la pila con las siguientes tarjetas del adapter; la ultima agregada queda arriba. */
    public static void fillCards(CardContainer c) {
        // Stops at whichever comes first: no adapter, adapter exhausted, or four children present.
        // For example, with 10 items and 1 card left it adds items 4, 5 and 6 when
        // nextAdapterPosition is 4. Passing null as convertView means every card is a fresh view.
        while (c.adapter != null && c.nextAdapterPosition < c.adapter.getCount() && c.getChildCount() < MAX_VISIBLE) {
            View card = c.adapter.getView(c.nextAdapterPosition++, null, c);
            // Cards below the top use a software layer; only the top card is switched to a
            // hardware layer further down, since it is the one that moves.
            card.setLayerType(LAYER_TYPE_SOFTWARE, null);
            LayoutParams params = card.getLayoutParams();
            // las nuevas van debajo de las que ya estan
            c.addViewInLayout(card, 0, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        // The last child is the top card. With no children, getChildAt(-1) returns null, so
        // topCard becomes null and touch handling stops.
        c.topCard = c.getChildAt(c.getChildCount() - 1);
        if (c.topCard != null) c.topCard.setLayerType(LAYER_TYPE_HARDWARE, null);
        c.requestLayout();
    }

    /** Vacia la pila y vuelve a la primera posicion del adapter. */
    public static void clearCards(CardContainer c) {
        // Resetting to 0 means the next fillCards starts again from the adapter's first item.
        c.nextAdapterPosition = 0;
        c.removeAllViewsInLayout();
        c.topCard = null;
        c.requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter must be released before the field is overwritten; otherwise it would
        // keep notifying this container.
        if (adapter != null) adapter.unregisterDataSetObserver(dataSetObserver);
        adapter = newAdapter;
        // The stack is cleared even when newAdapter is null, so a null adapter leaves an empty
        // container.
        clearCards(this);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            fillCards(this);
        }
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        // Cards are reached only by removing the top one, so jumping to an adapter position is
        // rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The space inside the padding is the AT_MOST bound for each card, so a card can be
        // smaller than the container but not larger.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // todas las tarjetas centradas, una encima de otra
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            // Each card is centred on the container's full width and height. Cards stack exactly
            // over each other because they share the same centre.
            int left = (getWidth() - card.getMeasuredWidth()) / 2;
            int top = (getHeight() - card.getMeasuredHeight()) / 2;
            card.layout(left, top, left + card.getMeasuredWidth(), top + card.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no card there is nothing to drag, so every event passes through to the children.
        if (topCard == null) return false;
        // The down event is recorded and also fed to the gesture detector, so a later fling has
        // its start point. Returning false lets the card under the finger receive the down too.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
            gestureDetector.onTouchEvent(event);
            return false;
        }
        // los toques simples siguen llegando a la tarjeta (p. ej. abrir la imagen)
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) return false;
        // A fling handled by CardFlingListener consumes the event. dragging is cleared so the UP
        // branch does not also animate the card back.
        if (gestureDetector.onTouchEvent(event)) {
            dragging = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The finger's movement since the last event is added to the current translation,
                // so the card follows the finger from wherever it already sits.
                topCard.setTranslationX(topCard.getTranslationX() + event.getX() - lastX);
                topCard.setTranslationY(topCard.getTranslationY() + event.getY() - lastY);
                // The tilt is proportional to horizontal offset: up to 40 degrees at an offset
                // equal to the container width. For example, width 1000 and translationX 250 give
                // 10 degrees.
                topCard.setRotation(40 * topCard.getTranslationX() / getWidth());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An unflung, dragged card returns to its resting position and angle over 200 ms.
                // A tap without movement leaves the card untouched.
                if (dragging) topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                dragging = false;
                break;
        }
        return true;
    }
}
