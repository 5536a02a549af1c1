/*
 * A GridView measured with an effectively unbounded height, so it lays out every row. It takes two
 * optional checks: one marks extra cells, which never pass on long presses, and one allows
 * dragging. Drag is refused whenever no drag guard is set.
 */
package com.yy.iheima.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid that shows all its cells at full height (for grids inside a scrolling page). Cells the
 * end check calls extra (such as the add and remove tiles after the members) have no long
 * press, and a cell can be picked up only if the drag guard allows it.
 */
public class OptimizeGridView extends GridView {

    public interface ItemDragChecker {
        boolean canDrag(int pos);
    }

    public interface ExtraItemChecker {
        /**
         * This view always passes offset as 0.
         */
        boolean isExtraItem(int pos, int offset);
    }

    private ItemDragChecker mDragGuard;
    private ExtraItemChecker mEndCheck;

    public OptimizeGridView(Context context) {
        super(context);
    }

    public OptimizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragGuard(ItemDragChecker guard) {
        mDragGuard = guard;
    }

    public void setEndCheck(ExtraItemChecker check) {
        mEndCheck = check;
    }

    public boolean isExtraItem(int position) {
        return mEndCheck != null && mEndCheck.isExtraItem(position, 0);
    }

    /** Whether the cell at {@code position} may be picked up and moved. */
    public boolean canDrag(int position) {
        // False when no guard is set, and false for extra cells whatever the guard says.
        return mDragGuard != null && mDragGuard.canDrag(position) && !isExtraItem(position);
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // Wraps the listener so a long press on an extra cell is not passed on and reports
        // unhandled. A null listener clears it.
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                return !isExtraItem(position) && listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with that size lets the grid take the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
