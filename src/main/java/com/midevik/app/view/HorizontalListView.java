/*
 * Builds every item of the adapter as a child whenever the data changes, then places the children
 * left to right. The row is moved by shifting those children by mOffset. Drags move the offset
 * directly, while flings run a Scroller that computeScroll reads frame by frame. A tap is matched
 * to the child under it and reported as an item click. The offset always stays within 0 to
 * mMaxOffset, and each layout recomputes that limit.
 */
package com.midevik.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays its items side by side in one row and scrolls it sideways by drag or
 * fling. A tap on an item goes to the OnItemClickListener. Every item of the adapter is a child,
 * so it suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and by the data observer; fillChildren rebuilds the children only while it
     * is true.
     */
    private boolean mDataChanged;
    /**
     * How far the row is scrolled, from 0 to mMaxOffset pixels.
     */
    private int mOffset;
    /**
     * How far the content is wider than the view, or 0 if it fits. For example, three 100-pixel
     * children in a 250-pixel view with no padding give 50.
     */
    private int mMaxOffset;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Any data change marks the children stale and asks for a new layout, which rebuilds them in
     * onMeasure or onLayout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling. Returning true lets the detector go on to see the
                // scroll, fling and tap of this gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag belongs to this row, not to a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so the offset grows and the
                // items move left with the finger.
                moveTo(mOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling, which has negative velocity,
                // should grow the offset. The fling is bounded to 0..mMaxOffset.
                mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
                // Starts the frames in which computeScroll reads the Scroller.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index is the adapter position, because fillChildren adds one
                        // child per item in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter stops any fling and goes back to the start of the row.
        mScroller.forceFinished(true);
        mOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row so that the item at this position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // Before the first layout there are no children, so nothing moves.
        if (position >= 0 && position < getChildCount()) {
            // getLeft is already shifted by the scroll, so adding the offset gives the child's
            // unscrolled position. For example, an offset of 40 and a left of 60 give moveTo(100)
            // with no padding.
            moveTo(mOffset + getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    private void fillChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // The InLayout forms change the children without asking for another layout while one is
        // running.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No view is passed in for reuse, so every item is built anew on each data change.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int maxHeight = 0;
        // The width is unlimited so that each child takes its natural width and the row can be
        // wider than the view.
        int unlimited = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unlimited, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fillChildren();
        int contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        mMaxOffset = Math.max(0, contentWidth - (right - left));
        // If the content shrank, the offset is pulled back so that the last item still ends at the
        // right edge.
        mOffset = Math.min(mOffset, mMaxOffset);
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void moveTo(int offset) {
        offset = Math.max(0, Math.min(offset, mMaxOffset));
        // The children move opposite to the offset: raising it by 10 shifts them 10 pixels left.
        int delta = mOffset - offset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // Shifting the children directly avoids a new measure and layout on every scroll step.
            getChildAt(i).offsetLeftAndRight(delta);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // true while the fling runs, so frames keep coming until it ends.
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        // The detector sees every event before the children, and the event counts as handled if
        // either one used it.
        return super.dispatchTouchEvent(ev) || handled;
    }
}
