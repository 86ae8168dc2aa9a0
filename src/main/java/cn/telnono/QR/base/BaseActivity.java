/*
 * Base class for screens. Subclasses supply a layout id and their view setup. onCreate sets the
 * layout, registers the activity with AppManager, binds views with ButterKnife and then calls
 * initView, and onDestroy hands the activity back to AppManager. The class also offers short
 * toasts, plain activity starts, and a re-login dialog whose button leads to RealNameActivity.
 */
package cn.telnono.QR.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.telnono.QR.R;
import cn.telnono.QR.ui.RealNameActivity;
import cn.telnono.QR.utils.ToastUtils;

import com.zyao89.view.zloading.ZLoadingDialog;

public abstract class BaseActivity extends Activity {

    protected abstract int getLayoutId();

    protected abstract void initView();

    public ZLoadingDialog zLoadingDialog = new ZLoadingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind because binding looks up views
        // inside it, and initView runs after binding so the bound fields are already filled.
        setContentView(getLayoutId());
        AppManager.getAppManager().addActivity(this);
        ButterKnife.bind(this);
        initView();
        zLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    public void toast(String string) {
        ToastUtils.Short(this, string);
    }

    public void jumpActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Shows a dialog with a transparent background; its button first calls jumpLogin and then
     * dismisses the dialog.
     */
    public void showAginLoginDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_agin_login, null);
        view.findViewById(R.id.tv_agin_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpLogin();
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The window attributes are changed after show, which shifts the shown dialog 200 pixels
        // vertically from its default position.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = -200;
        dialog.getWindow().setAttributes(params);
    }

    public void jumpLogin() {
        // The work is posted to the UI thread, so it can be called from any thread. It calls
        // AppManager's AppExit with this activity and then starts RealNameActivity with request
        // code 1.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppManager.getAppManager().AppExit(BaseActivity.this);
                Intent intent = new Intent(BaseActivity.this, RealNameActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

}
