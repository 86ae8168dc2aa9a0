/*
 * Connects AboutScanSignActivity's @BindView fields to views. The constructor looks up each id
 * under a root view, the window's decor view by default, and assigns the view found, failing if a
 * required view is absent or of another type. unbind sets every bound field back to null.
 */
package cn.telnono.QR.ui.personacenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class AboutScanSignActivity_ViewBinding implements Unbinder {
    private AboutScanSignActivity target;

    @UiThread
    public AboutScanSignActivity_ViewBinding(AboutScanSignActivity target) {
        // Uses the decor view as root, so setContentView must already have run before this
        // constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutScanSignActivity_ViewBinding(AboutScanSignActivity target, View source) {
        this.target = target;

        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.logoImg = Utils.findRequiredViewAsType(source, R.id.scan_sign_logo, "field 'logoImg'", ImageView.class);
        target.versionNumber = Utils.findRequiredViewAsType(source, R.id.scan_sign_version_tv, "field 'versionNumber'", TextView.class);
        target.updateVersionBtn = Utils.findRequiredViewAsType(source, R.id.update_version_btn, "field 'updateVersionBtn'", TextView.class);
        target.protocolBtn = Utils.findRequiredViewAsType(source, R.id.protocol_content_btn, "field 'protocolBtn'", TextView.class);
        target.yinsiBtn = Utils.findRequiredViewAsType(source, R.id.protocol_yinsi, "field 'yinsiBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutScanSignActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.logoImg = null;
        target.versionNumber = null;
        target.updateVersionBtn = null;
        target.protocolBtn = null;
        target.yinsiBtn = null;
    }
}
