/*
 * Stand-in for cn.bingoogolapple.qrcode.zbar.ZBarView of the BGAQRCode library (ZBar decoder),
 * which Maven Central does not serve. It adds nothing to the stand-in QRCodeView: there is no
 * camera and no decoder; see QRCodeView.onCameraScanned.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
