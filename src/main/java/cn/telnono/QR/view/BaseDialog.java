/*
 * Wraps a Dialog whose content view is inflated from the given layout resource at construction.
 */
package cn.telnono.QR.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    private int res;

    public BaseDialog(Context context, int themeResId,int res) {
        super(context, themeResId);
        setContentView(res);
        this.res=res;
    }


}
