/*
 * Stand-in for com.zyao89.view.zloading.ZLoadingDialog of the ZLoading library, which Maven
 * Central does not serve: a plain loading dialog (spinner plus hint text) built on show() from the
 * settings made before it.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ZLoadingDialog {

    private final WeakReference<Context> mContext;
    private Z_TYPE mLoadingBuilderType;
    private int mLoadingBuilderColor = Color.BLACK;
    private String mHintText;
    private boolean mCanceledOnTouchOutside = true;
    private Dialog mZLoadingDialog;

    public ZLoadingDialog(Context context) {
        this.mContext = new WeakReference<Context>(context);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.mLoadingBuilderType = type;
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
     * Builds the dialog from the current settings and shows it. Every loading type is drawn as a
     * spinner in the loading colour.
     */
    public void show() {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        cancel();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(mLoadingBuilderColor));
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(mHintText)) {
            TextView hint = new TextView(context);
            hint.setText(mHintText);
            hint.setTextColor(mLoadingBuilderColor);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.topMargin = padding / 2;
            content.addView(hint, hintParams);
        }

        mZLoadingDialog = new Dialog(context);
        mZLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mZLoadingDialog.setContentView(content);
        if (mZLoadingDialog.getWindow() != null) {
            mZLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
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
