/*
 * Grid for drawing a lock pattern. Touch events feed detectAndAddHit, which maps each point to a
 * cell through the grid geometry helpers and records it both in mPattern, in drawing order, and in
 * mPatternDrawLookup; onDraw reads both to draw the connecting lines and the circles. When the
 * finger lifts, the listener gets a copy of the pattern, and the caller may then switch to ERROR
 * display with setPattern and schedule a clear with postClearPatternRunnable. A listener has to be
 * set before the first touch that hits a cell, because addCell calls it without a null check.
 */
package cn.telnono.QR.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格。The user draws a pattern through the 3×3 grid; the cells hit by the finger are
 * collected in order and handed to the OnPatternListener when the finger lifts.
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    private static final int COLOR_NORMAL = 0xffa5a5a5;
    private static final int COLOR_SELECTED = 0xff00aaee;
    private static final int COLOR_ERROR = 0xfff4333c;

    private final List<Cell> mPattern = new ArrayList<Cell>();
    /**
     * Mirrors mPattern by [row][column], so checking whether a cell is used is a direct lookup,
     * and onDraw uses it to pick the highlighted circles.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];
    private DisplayMode mPatternDisplayMode = DisplayMode.DEFAULT;
    private OnPatternListener mOnPatternListener;
    private boolean mPatternInProgress = false;
    /**
     * The last finger position, used as the loose end of the line while a pattern is in progress.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCurrentPath = new Path();

    /**
     * Held as one instance so removeCallbacks can cancel exactly this pending clear.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 九宫格中的一格。Two cells are equal when row and column are equal.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell cell = (Cell) o;
            return row == cell.row && column == cell.column;
        }

        @Override
        public int hashCode() {
            // Gives 0 to 8 for cells inside the grid, one value per cell, consistent with equals.
            return row * SIZE + column;
        }
    }

    /**
     * How the current pattern is shown: DEFAULT in the normal colour, ERROR in red.
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        /**
         * The first cell of a new pattern was hit.
         */
        void onPatternStart();

        /**
         * The finger lifted; the cells are in drawing order.
         */
        void onPatternComplete(List<Cell> pattern);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * Shows the current pattern in the given mode.
     */
    public void setPattern(DisplayMode mode) {
        mPatternDisplayMode = mode;
        invalidate();
    }

    /**
     * Clears the pattern after delay milliseconds, replacing any clear already pending.
     */
    public void postClearPatternRunnable(long delay) {
        removeCallbacks(mClearPatternRunnable);
        postDelayed(mClearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(mClearPatternRunnable);
    }

    private void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternDisplayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 280dp per side; resolveSize lets an exact spec override this and caps it at an
        // at-most bound.
        int minSide = (int) (280 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(minSide, widthMeasureSpec), resolveSize(minSide, heightMeasureSpec));
    }

    /**
     * Side of the square grid area, centred within the padding.
     */
    private float gridSide() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The grid is the largest square that fits inside the padding; if the padding leaves no
        // room, the side is 0, and checkForNewHit then finds no hits.
        return Math.max(0, Math.min(w, h));
    }

    private float gridLeft() {
        // Centres the square in the spare width, e.g. width 600, height 400, no padding gives side
        // 400 and left edge 100.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gridSide()) / 2f;
    }

    private float gridTop() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - gridSide()) / 2f;
    }

    private float cellSize() {
        return gridSide() / SIZE;
    }

    private float centerXForColumn(int column) {
        // Centres sit half a cell in, e.g. side 300 gives cells of 100 and centres at 50, 150 and
        // 250 past the grid edge.
        return gridLeft() + cellSize() * (column + 0.5f);
    }

    private float centerYForRow(int row) {
        return gridTop() + cellSize() * (row + 0.5f);
    }

    /**
     * The cell whose hit circle contains the point, or null.
     */
    private Cell checkForNewHit(float x, float y) {
        float cellSize = cellSize();
        if (cellSize <= 0) {
            return null;
        }
        // floor rather than a cast, so a point left of or above the grid gives -1 and is rejected
        // instead of rounding toward zero into cell 0.
        int column = (int) Math.floor((x - gridLeft()) / cellSize);
        int row = (int) Math.floor((y - gridTop()) / cellSize);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return null;
        }
        float dx = x - centerXForColumn(column);
        float dy = y - centerYForRow(row);
        // Only a circle of 0.35 cells around each centre counts, e.g. a cell of 100 gives a radius
        // of 35, so a stroke through a cell's corner hits nothing.
        float hitRadius = cellSize * 0.35f;
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        // A used cell is never returned again, so no cell appears twice in the pattern.
        if (mPatternDrawLookup[row][column]) {
            return null;
        }
        return new Cell(row, column);
    }

    /**
     * Adds the cell under the point, together with a cell the stroke jumped over on its way from
     * the last cell (e.g. the middle of a row).
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // This passes only when each of dRow and dColumn is 0 or ±2, that is a straight or
            // diagonal jump over exactly one cell; (0,0)→(2,2) gives the middle (1,1), while a
            // knight move such as (0,0)→(1,2) adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                // A middle cell that is already used is not added again.
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    // The middle goes in before the hit cell, so mPattern keeps the order the
                    // stroke crossed them.
                    addCell(new Cell(midRow, midColumn));
                }
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        if (mPattern.isEmpty()) {
            // The first cell of a pattern marks it as in progress, so onDraw draws the line on to
            // the finger, and tells the listener that a pattern has started.
            mPatternInProgress = true;
            mOnPatternListener.onPatternStart();
        }
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pending delayed clear is cancelled first, so it cannot wipe the new pattern
                // mid-stroke; each touch-down then starts from an empty grid.
                removePostClearPatternRunnable();
                clearPattern();
                detectAndAddHit(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are checked in order too, so a fast swipe
                // still hits cells it passed between two reports.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                detectAndAddHit(event.getX(), event.getY());
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    // The listener gets a copy, so a later clearPattern does not empty the list it
                    // holds.
                    mOnPatternListener.onPatternComplete(new ArrayList<Cell>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern without calling the listener.
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = cellSize();
        // ERROR mode recolours both the lines and the selected circles; unselected circles stay
        // grey.
        int activeColor = mPatternDisplayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;

        // Lines between the chosen cells, then to the finger while drawing.
        if (!mPattern.isEmpty()) {
            // rewind empties the path but keeps its storage for reuse on the next frame.
            mCurrentPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float x = centerXForColumn(cell.getColumn());
                float y = centerYForRow(cell.getRow());
                if (i == 0) {
                    mCurrentPath.moveTo(x, y);
                } else {
                    mCurrentPath.lineTo(x, y);
                }
            }
            if (mPatternInProgress) {
                mCurrentPath.lineTo(mInProgressX, mInProgressY);
            }
            mPathPaint.setColor(activeColor);
            canvas.drawPath(mCurrentPath, mPathPaint);
        }

        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float x = centerXForColumn(j);
                float y = centerYForRow(i);
                boolean selected = mPatternDrawLookup[i][j];
                int color = selected ? activeColor : COLOR_NORMAL;
                mCirclePaint.setColor(color);
                // The ring has a radius of 0.3 cells, inside the 0.35 hit radius; the centre dot
                // grows from 0.06 to 0.12 cells when its cell is selected.
                canvas.drawCircle(x, y, cellSize * 0.3f, mCirclePaint);
                mDotPaint.setColor(color);
                canvas.drawCircle(x, y, cellSize * (selected ? 0.12f : 0.06f), mDotPaint);
            }
        }
    }
}
