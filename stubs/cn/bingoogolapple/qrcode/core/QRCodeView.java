/*
 * Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView of the BGAQRCode library (1.3.x
 * delegate), which Maven Central does not serve. There is no camera here: the view keeps the
 * camera and recognition states the screen sets, draws the scan frame while it is shown, and
 * onCameraScanned plays the camera's part by handing a decoded text to the delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    private Delegate mDelegate;
    private boolean mCameraOpened;
    private boolean mSpotAble;
    private boolean mShowRect;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Opens the (absent) camera: preview only, recognition stays as it was.
     */
    public void startCamera() {
        mCameraOpened = true;
        invalidate();
    }

    /**
     * Closes the camera, which also ends recognition and hides the frame.
     */
    public void stopCamera() {
        mCameraOpened = false;
        mSpotAble = false;
        mShowRect = false;
        invalidate();
    }

    /**
     * Starts recognition of the preview frames.
     */
    public void startSpot() {
        mSpotAble = true;
    }

    /**
     * Shows the scan frame and starts recognition.
     */
    public void startSpotAndShowRect() {
        mShowRect = true;
        startSpot();
        invalidate();
    }

    /**
     * Releases the view: the camera is closed and the delegate dropped.
     */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Plays the camera: a code whose text is result was decoded from the preview. It reaches the
     * delegate only while the camera is open and recognition is on; recognition then pauses until
     * startSpot is called again, as after a real decode.
     *
     * @return whether the text was handed to the delegate
     */
    public boolean onCameraScanned(String result) {
        if (!mCameraOpened || !mSpotAble || mDelegate == null) {
            return false;
        }
        mSpotAble = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCameraOpened && mShowRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, mRectPaint);
        }
    }

    public interface Delegate {
        /**
         * 处理扫描结果
         */
        void onScanQRCodeSuccess(String result);

        /**
         * 摄像头环境亮度发生变化
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /**
         * 处理打开相机出错
         */
        void onScanQRCodeOpenCameraError();
    }
}
