package cn.telnono.QR.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板。Strokes drawn by touch are kept on a transparent bitmap; the background colour is
 * painted under it on screen only, so getBitMap holds the strokes alone.
 */
public class LinePathView extends View {

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Path mPath = new Path();
    private final Paint mGesturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private int mBackColor = Color.TRANSPARENT;
    private boolean isTouched = false;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeCap(Paint.Cap.ROUND);
        mGesturePaint.setStrokeJoin(Paint.Join.ROUND);
        mGesturePaint.setStrokeWidth(10);
        mGesturePaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackColor);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The stroke still under the finger.
        canvas.drawPath(mPath, mGesturePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mX = event.getX();
                mY = event.getY();
                mPath.moveTo(mX, mY);
                isTouched = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    touchMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(mPath, mGesturePaint);
                }
                mPath.reset();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * Smooths the stroke with a quadratic curve through the midpoint of the last two points.
     */
    private void touchMove(float x, float y) {
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    /**
     * 清除画板
     */
    public void clear() {
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * @return true once the user has drawn since the last clear
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * The drawn strokes on a transparent ARGB_8888 bitmap the size of the view; null before the
     * view has been laid out.
     */
    public Bitmap getBitMap() {
        return cacheBitmap;
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        invalidate();
    }

    public void setPaintWidth(int mWidth) {
        mGesturePaint.setStrokeWidth(mWidth);
    }

    /**
     * Applies to strokes drawn from now on.
     */
    public void setPenColor(int mPenColor) {
        mGesturePaint.setColor(mPenColor);
    }
}
