package cn.telnono.QR.ui;

import android.content.Intent;
import android.os.SystemClock;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;

public class GuideActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.act_show;
    }

    @Override
    protected void initView() {
        // Stores false under ISFRIST before the delay.
        MySPUtils.saveBoolean(this, MySPConfig.ISFRIST,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; after 3 s it opens RealNameActivity and closes this
                // screen, unless the user has left it or a rotation has replaced it.
                SystemClock.sleep(3000);
                if (!isFinishing() && !isDestroyed()) {
                    startActivity(new Intent(GuideActivity.this,RealNameActivity.class));
                    finish();
                }
            }
        }).start();
    }
}
