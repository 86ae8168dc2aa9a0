/*
 * Shows a confirmation screen with the action bar hidden, its views bound by ButterKnife through
 * DialogScanActivity_ViewBinding. Yes closes it and returns result code 5 to the caller. Cancel
 * closes it without setting a result, so the caller gets the default cancelled result.
 */
package cn.telnono.QR.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.telnono.QR.R;

public class DialogScanActivity extends AppCompatActivity {
    TextView dialogTvMsg;
    TextView tvYes;
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_show);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so the calling activity receives 5.
                setResult(5);
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
