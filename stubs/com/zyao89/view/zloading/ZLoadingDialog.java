/*
 * Stand-in for com.zyao89.view.zloading.ZLoadingDialog of the ZLoading library, which Maven
 * Central does not serve: a plain loading dialog (spinner plus hint text) built on show() from the
 * settings made before it.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {

    private final Context mContext;
    private int mLoadingBuilderColor = Color.BLACK;
    private String mHintText;
    private boolean mCanceledOnTouchOutside = true;
    private Dialog mZLoadingDialog;

    public ZLoadingDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Every loading type is drawn as a spinner, so the type is not kept.
     */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.mLoadingBuilderColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.mHintText = text;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        if (mZLoadingDialog != null) {
            mZLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * Builds the dialog from the current settings and shows it: a spinner in the loading colour.
     */
    public void show() {
        cancel();
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(mLoadingBuilderColor, PorterDuff.Mode.SRC_IN);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(mHintText)) {
            TextView hint = new TextView(mContext);
            hint.setText(mHintText);
            hint.setTextColor(mLoadingBuilderColor);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.topMargin = padding / 2;
            content.addView(hint, hintParams);
        }

        mZLoadingDialog = new Dialog(mContext);
        mZLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mZLoadingDialog.setContentView(content);
        mZLoadingDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mZLoadingDialog.show();
    }

    /**
     * Closes the dialog if one is showing. Safe to call from any thread.
     */
    public void cancel() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.cancel();
        }
        mZLoadingDialog = null;
    }
}
