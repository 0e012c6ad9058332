package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells; each child sits in the cell its {@link LayoutParams} name.
 */
public class CellLayout extends ViewGroup {

    /**
     * Both counts must stay above 0, because the cell sizes divide by them.
     */
    private int mCountX = 1;

    private int mCountY = 1;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts must be above 0. Children keep their cells even when those fall outside the new grid.
     */
    public void setGridSize(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
        requestLayout();
    }

    public void addViewToCellLayout(View child, int cellX, int cellY) {
        addView(child, new LayoutParams(cellX, cellY));
    }

    private int cellWidth() {
        // Integer division leaves spare pixels at the right edge: 1000 px over 3 columns gives 333
        // px cells.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mCountX;
    }

    private int cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size it is offered, ignoring the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // Must come after setMeasuredDimension, because the cell sizes are read from the measured
        // size.
        int cellWidth = MeasureSpec.makeMeasureSpec(cellWidth(), MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(cellHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child needs this class's LayoutParams, or the cast throws; addViewToCellLayout
            // supplies them.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellWidth();
            int top = getPaddingTop() + lp.cellY * cellHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /**
     * The straight-line distance between two points of the layout.
     */
    public float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The child in the cell that holds the point (in this layout's coordinates), or null.
     */
    public View getChildAtPoint(float x, float y) {
        // floor, not a cast: a point above or left of the padding gives a negative cell, which
        // matches no child. A cast would round it to cell 0.
        int cellX = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int cellY = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // If several children share the cell, the first one added wins.
            if (lp.cellX == cellX && lp.cellY == cellY) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The free cell whose centre is nearest the point (in this layout's coordinates), or null
     * when every cell is taken. {@code ignore}, the child being moved, leaves its cell free.
     */
    public CellCenter findNearestVacantCell(float x, float y, View ignore) {
        boolean[][] occupied = new boolean[mCountX][mCountY];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children with cells outside the grid are skipped rather than indexed.
            if (child != ignore && lp.cellX >= 0 && lp.cellX < mCountX
                    && lp.cellY >= 0 && lp.cellY < mCountY) {
                occupied[lp.cellX][lp.cellY] = true;
            }
        }
        java.util.List<CellCenter> vacant = new java.util.ArrayList<>();
        // Cells are listed column by column. List.sort is stable, so cells the comparator ranks
        // equal keep this order.
        for (int cellX = 0; cellX < mCountX; cellX++) {
            for (int cellY = 0; cellY < mCountY; cellY++) {
                if (!occupied[cellX][cellY]) {
                    vacant.add(new CellCenter(cellX, cellY,
                            getPaddingLeft() + (cellX + 0.5f) * cellWidth(),
                            getPaddingTop() + (cellY + 0.5f) * cellHeight()));
                }
            }
        }
        if (vacant.isEmpty()) {
            return null;
        }
        @SuppressWarnings("unchecked")
        java.util.Comparator<CellCenter> nearestFirst = new DistanceComparator(this, x, y);
        vacant.sort(nearestFirst);
        return vacant.get(0);
    }

    /**
     * A cell and its centre in the layout's coordinates.
     */
    public static class CellCenter {
        public final int cellX;
        public final int cellY;
        public final float centerX;
        public final float centerY;

        public CellCenter(int cellX, int cellY, float centerX, float centerY) {
            this.cellX = cellX;
            this.cellY = cellY;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    /**
     * A child sliding (and scaling) from where it was shown to its cell; {@code mode} 0 is a
     * preview of a move, 1 the move itself.
     */
    public static class AnimatedItem {
        public final View view;
        public final int mode;
        /** In mode 0: the child shows at its end place at once, only its scale animates. */
        public boolean immediate;
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float startScale = 1f;
        public float endScale = 1f;

        public AnimatedItem(View view, int mode) {
            this.view = view;
            this.mode = mode;
        }
    }

    /**
     * The cell a child sits in.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int cellX;
        public final int cellY;

        public LayoutParams(int cellX, int cellY) {
            // The MATCH_PARENT sizes are never read here, because onMeasure gives every child
            // exactly one cell.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }
}
