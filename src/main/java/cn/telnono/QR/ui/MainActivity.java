/*
 * Hosts a signature pad: onCreate styles the drawing view, the clear button wipes it, and the save
 * button hands the drawing back to the caller as PNG bytes. Saving only goes ahead once the pad
 * reports it has been touched. Otherwise a toast asks for a signature and the screen stays open.
 */
package cn.telnono.QR.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LinePathView;

import java.io.ByteArrayOutputStream;

public class MainActivity extends AppCompatActivity {
    private LinePathView mPathView;
    private Button mBtnClear;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        mPathView = findViewById(R.id.view);
        mBtnClear = findViewById(R.id.btn_clear);
        btnSave = findViewById(R.id.btn_save);
        // 背景颜色
        mPathView.setBackColor(Color.WHITE);
        //画笔宽度
        mPathView.setPaintWidth(20);
        //画笔颜色
        mPathView.setPenColor(Color.BLACK);
        // clear() is followed by the same three settings as onCreate, so background, pen width and
        // colour after a clear match those of the first stroke.
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPathView.clear();
                //背景颜色
                mPathView.setBackColor(Color.WHITE);
                //画笔宽度
                mPathView.setPaintWidth(20);
                //画笔颜色
                mPathView.setPenColor(Color.BLACK);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getTouched keeps an untouched, blank pad from being returned as a signature.
                if(mPathView.getTouched()){
                    Bitmap bitmap = mPathView.getBitMap();//获取签字的图片
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    // Result 100 carries the signature as PNG bytes under "signature", and the
                    // screen closes to hand it over.
                    setResult(100, new Intent().putExtra("signature", png.toByteArray()));
                    finish();
                }else{
                    Toast.makeText(MainActivity.this,"您没有签名~" ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
