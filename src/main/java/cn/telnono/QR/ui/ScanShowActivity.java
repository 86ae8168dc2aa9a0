package cn.telnono.QR.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import cn.telnono.QR.R;

/*<--业务类型展示activity-->*/
public class ScanShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_business_show);
        ButterKnife.bind(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // After 3000 ms, without holding the UI thread meanwhile, sets result code 6 for the caller
        // and closes, which hands the result over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(6);
                finish();
            }
        }, 3000);
    }
}
