/*
 * Lets the user view or draw a handwritten signature and store it through the signing SDK. On
 * start, initView asks the SDK for the stored signature image. A non-empty Base64 reply is decoded
 * and shown in place of the drawing pad and sets isHasSign; an empty reply or an error leaves the
 * pad visible. Clearing switches back to the pad and resets isHasSign. Saving either just closes
 * the screen while the stored image is still shown, or runs save(), which puts the drawing on
 * white, encodes it as Base64 JPEG and uploads it; both success paths finish the screen after 200
 * ms through the one Timer that onDestroy cancels.
 */
package cn.telnono.QR.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRSignCodeCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.view.LinePathView;

import com.zyao89.view.zloading.Z_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HandSignActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlTop;
    RelativeLayout rlBottom;
    TextView tvSave;
    ImageView ivClear;
    TextView txtClearFont;
    LinePathView linePathView;
    RelativeLayout rlBack;
    Button btnBlack;
    Button btnBlue;
    ImageView handSignImg;

    /**
     * Pen colour choice, kept so that clear() can restore blue or black ink after wiping the pad.
     */
    Boolean blue = false;
    /**
     * One Timer serves every delayed finish; it is created in initView and cancelled in onDestroy,
     * and after cancel() it accepts no more tasks.
     */
    Timer timer;
    //判断是否有签名
    boolean isHasSign = false;


    @Override
    protected int getLayoutId() {
        return R.layout.act_hand_sign;
    }

    @Override
    protected void initView() {
        // Configured before the first show() below, so the spinner uses these settings while the
        // stored signature loads.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");

        rlBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        btnBlack.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        txtClearFont.setOnClickListener(this);
        timer = new Timer();

        /*
         * 获取手写签名
         */
        zLoadingDialog.show();
        SFQRCodeSignSDK.getHandSignImg(new QRSignCodeCallBack() {
            @Override
            public void onResult(String data, CertApiException error) {
                // The spinner is dismissed first, so it closes on success, empty and error replies
                // alike.
                zLoadingDialog.cancel();
                if (error == null){
                    // An empty reply is handled as no stored signature: the image stays hidden and
                    // the pad is shown for drawing.
                    if (!data.isEmpty()) {
                        isHasSign = true;
                        handSignImg.setVisibility(View.VISIBLE);
                        // base64ToBitmap can return null for bytes that are not an image, which
                        // leaves the ImageView empty.
                        handSignImg.setImageBitmap(base64ToBitmap(data));
                        linePathView.setVisibility(View.GONE);

                    } else {
                        handSignImg.setVisibility(View.GONE);
                        linePathView.setVisibility(View.VISIBLE);

                    }

                }else {
                    handSignImg.setVisibility(View.GONE);
                    linePathView.setVisibility(View.VISIBLE);
                    // 11000054: 登录失效，需要重新登录
                    if (error.getErrCode() == 11000054){
                        showAginLoginDialog();
                    }else {
                        toast("获取手写签名失败："+SSErrorMsg.getErrorMsg(error.getErrCode()));
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Back opens the home screen explicitly and then finishes this one.
                jumpActivity(HomeActivity.class);
                finish();
                break;
            case R.id.btn_black:
                // Black mode sets a white pad with black ink and clears the flag that clear()
                // reads.
                linePathView.setBackColor(Color.WHITE);
                linePathView.setPenColor(Color.BLACK);
                blue = false;
                break;
            case R.id.btn_blue:
                // Blue ink on the white pad, as in black mode and after clear(); the upload is put
                // on white too.
                linePathView.setBackColor(Color.WHITE);
                linePathView.setPenColor(getResources().getColor(R.color.blue_00aaee));
                blue = true;
                break;

            case R.id.iv_clear:
                // Both clear controls do the same; resetting isHasSign makes the next save upload
                // a new drawing instead of just closing.
                isHasSign = false;
                clear();
                break;

            case R.id.txt_clearFont:
                isHasSign = false;
                clear();
                break;

            case R.id.tv_save:
                // While the stored image is still shown nothing is uploaded; the screen reports
                // success and finishes 200 ms later from the Timer's thread.
                if (isHasSign){
                    toast("上传成功");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);
                }else {
                    save();
                }

                break;
        }
    }

    /**
     * Hides the stored image, wipes the pad, then sets the white background and the ink chosen by
     * blue again.
     */
    private void clear() {
        handSignImg.setVisibility(View.GONE);
        linePathView.setVisibility(View.VISIBLE);
        linePathView.clear();
        linePathView.setBackColor(Color.WHITE);
        if (blue)
            linePathView.setPenColor(getResources().getColor(R.color.blue_00aaee));
        else
            linePathView.setPenColor(Color.BLACK);
    }

    private void save() {
        // getTouched() gates the upload, so an untouched pad leads to the toast at the end rather
        // than an empty image.
        if (linePathView.getTouched()) {
            try {
                Bitmap bitMap = linePathView.getBitMap();
                if (bitMap == null) {
                    toast("您没有签名");
                    return;
                }

                //添加背景
                String myBase64Img = bitmapToBase64(drawBg4Bitmap(Color.WHITE, bitMap));
                if (myBase64Img == null || TextUtils.isEmpty(myBase64Img)) {
                    toast("您没有签名");
                    return;
                } else {
                    zLoadingDialog.show();
                    // The spinner covers the network call, and the reply dismisses it before
                    // anything else.
                    SFQRCodeSignSDK.uploadHandSignImage(myBase64Img, new QRCommonCallBack() {
                        @Override
                        public void onResult(CertApiException error) {
                            zLoadingDialog.cancel();
                            if (error == null) {
                                toast("上传成功");
                                // A screen left before the reply came has cancelled its timer.
                                if (!isDestroyed()) {
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    },200);
                                }


                            } else {
                                // Same login-expiry code as in initView, answered with the
                                // re-login dialog; any other code is turned into text by
                                // SSErrorMsg.
                                if (error.getErrCode() == 11000054){
                                    showAginLoginDialog();
                                }else {
                                    toast("上传失败：" + SSErrorMsg.getErrorMsg(error.getErrCode()));
                                }

                            }
                        }
                    });

                }

            } catch (Exception e) {
                // Any exception while building or sending the image is only printed, and the user
                // sees no message.
                e.printStackTrace();
            }
        } else {
            // Reached when the pad was never touched.
            Toast.makeText(this, "您没有签名~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the Base64 text to bytes and then to a Bitmap; Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public Bitmap base64ToBitmap(String base64) {
        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * bitmap转为base64
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap or an IOException, which save() treats like an empty
        // result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting; the bytes are then encoded with
                // Base64.DEFAULT, which breaks its output into lines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
            // close above, and repeating it here changes nothing.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    //画布
    public static Bitmap drawBg4Bitmap(int color, Bitmap originBitmap) {
        // One Paint both fills the background and draws the source; its colour only matters for
        // the fill, as the bitmap draw uses the source's own pixels.
        Paint paint = new Paint();
        paint.setColor(color);

        // The result matches the source's size and pixel config: a 600×300 drawing gives a 600×300
        // bitmap, filled with color before the strokes are drawn over it at 0,0.
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(),
                originBitmap.getHeight(),
                originBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, originBitmap.getWidth(), originBitmap.getHeight(), paint);
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // The Timer's thread ends with the screen.
        timer.cancel();
        super.onDestroy();
    }

}
