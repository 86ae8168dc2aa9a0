/*
 * Lets the user replace the gesture lock by driving two LockPatternView widgets, each with its own
 * listener and its own status routine. Each listener turns a finished draw into a Status, and
 * updateOneStatus or updateStatus applies it: the message text and colour in messageTv, then the
 * display mode of its view. The two listeners share mChosenPattern and gesturePassword. The second
 * view is made visible only after the verify view matches. Saving and the SDK call happen only
 * from updateStatus on CONFIRMCORRECT, and the callback moves to HomeActivity whether the call
 * works or not.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.LockPatternUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.LockPatternView;
import cn.telnono.QR.view.LockPatternView.Cell;
import cn.telnono.QR.view.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-stage screen. The drawing on lockPatternViewVerify must first match the stored gesture hash.
 * Then lockPatternView takes a new pattern twice. On a matching second draw, the new hash is saved
 * and sent with the old one to changeUserPinWithOriginPin.
 */
public class ChangeGestureActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.messageTv)
    TextView messageTv;
    @BindView(R.id.lockPatternView_verify)
    LockPatternView lockPatternViewVerify;
    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;
    /**
     * Null while the new pattern's first draw is awaited. It then holds a copy of that draw until
     * the second draw matches, or it is reset to null on a mismatch. The verify listener also acts
     * only while it is null.
     */
    List<LockPatternView.Cell> mChosenPattern = null;
    /**
     * Milliseconds an ERROR-mode pattern stays on screen before postClearPatternRunnable clears
     * it.
     */
    static final long DELAYTIME = 600L;
    /**
     * Set by saveChosenPattern and read by setLockPatternSuccess, so the save has to run before
     * the SDK call.
     */
    private String newPassword;
    /**
     * Hash of the current gesture. Verify draws are compared with it, and it is passed as the old
     * value to changeUserPinWithOriginPin.
     */
    String gesturePassword = null;


    @Override
    protected void initView() {
        // Read once here, so every verify draw and the rollback on SDK failure use this snapshot
        // and not a value saved later.
        gesturePassword = MySPUtils.getString(this, MySPConfig.GESTUREPASSWORD);
        rlBack.setOnClickListener(this);//返回按钮
        lockPatternViewVerify.setOnPatternListener(verifyPatternListener);//验证原始密码监听
        lockPatternView.setOnPatternListener(patternListener);//设置新手势密码
    }

    private LockPatternView.OnPatternListener verifyPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from an earlier draw, so it cannot wipe the draw that
            // is just starting.
            lockPatternViewVerify.removePostClearPatternRunnable();
            //设置显示模式
            lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<Cell> pattern) {
            // Patterns need at least 4 cells. For example, a 3-cell draw takes the LESSERROR
            // branch and is never hashed, while a 4-cell draw is hashed and compared.
            if (mChosenPattern == null
                    && pattern.size() >= 4) {
                String gestureHash = LockPatternUtil.patternToHash(pattern);
                if (gesturePassword.equals(gestureHash)) {
                    updateOneStatus(Status.VERIFYSUCCESS, pattern);
                    // Swapping visibility hands input to the new-pattern view, which ends the
                    // verify stage.
                    lockPatternView.setVisibility(View.VISIBLE);
                    lockPatternViewVerify.setVisibility(View.GONE);
                } else {
                    updateOneStatus(Status.VERIFYFAIL, pattern);
                }
            } else if (mChosenPattern == null
                    && pattern.size() < 4) {
                updateOneStatus(Status.LESSERROR, pattern);
            }

        }
    };

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
            //设置显示模式
            lockPatternView.setPattern(DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<Cell> pattern) {

            // A first valid draw is copied, so the list the view passes in can change later
            // without affecting the stored choice.
            if (mChosenPattern == null
                    && pattern.size() >= 4) {
                mChosenPattern = new ArrayList<Cell>(pattern);
                updateStatus(Status.CORRECT, pattern);
            } else if (mChosenPattern == null
                    && pattern.size() < 4) {
                updateStatus(Status.LESSERROR, pattern);
            } else if (mChosenPattern != null) {
                // List.equals compares the cells in order, so the same cells drawn in another
                // order count as a mismatch.
                if (mChosenPattern.equals(pattern)) {
                    updateStatus(Status.CONFIRMCORRECT, pattern);
                } else {
                    updateStatus(Status.CONFIRMERROR, pattern);
                    // Resetting means the next draw is taken as a new first draw. For example, A
                    // then B shows an error and clears after 600 ms, and a following A is stored
                    // as the first draw again.
                    mChosenPattern = null;
                }
            }
        }

    };


    /**
     * Each constant pairs a message string with a text colour. The error states use red and the
     * rest use grey.
     */
    private enum Status {
        //默认的状态
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        //第一次输入正确的状态
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        //输入有误，请重新输入
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        //与上一次绘制不一致，请重新绘制
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        //确认输入正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5),

        //验证原始密码成功
        VERIFYSUCCESS(R.string.verify_gesture_success, R.color.grey_a5a5a5),
        //验证原始密码失败
        VERIFYFAIL(R.string.verify_gesture_fail, R.color.red_f4333c),
        //验证原始密码
        VERIFYORIGINPASSWORD(R.string.verify_origin_gesture, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    /**
     * Applies a Status to the verify view. The verify listener only passes VERIFYSUCCESS,
     * VERIFYFAIL and LESSERROR, and all three leave the view in DEFAULT mode.
     */
    private void updateOneStatus(Status status, List<Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            case CORRECT:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternViewVerify.setPattern(DisplayMode.ERROR);
                lockPatternViewVerify.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            case VERIFYFAIL:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            case VERIFYSUCCESS:
                lockPatternViewVerify.setPattern(DisplayMode.DEFAULT);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a Status to the new-pattern view. CONFIRMERROR shows ERROR mode and schedules a
     * clear, and CONFIRMCORRECT also saves and submits the pattern.
     */
    private void updateStatus(Status status, List<Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                break;
            case CORRECT:
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                // Must run before setLockPatternSuccess, which sends newPassword.
                saveChosenPattern(pattern);
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
            case VERIFYFAIL:
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                break;
            case VERIFYSUCCESS:
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                break;
            default:
                break;
        }
    }

    /**
     * 保存绘制好的解锁图案
     */
    private void saveChosenPattern(List<Cell> pattern) {
        // 加密绘制图案
        newPassword = LockPatternUtil.patternToHash(pattern);
        // The local value is replaced before the SDK call; setLockPatternSuccess puts the old
        // one back if the call fails.
        MySPUtils.saveString(this, MySPConfig.GESTUREPASSWORD, newPassword);
    }


    /**
     * 设置手势密码
     */
    private void setLockPatternSuccess() {
        // Old hash first, then new. Both outcomes go to HomeActivity; on failure the old hash is
        // stored again, as the key keeps it, and the toast adds the error code.
        SFQRCodeSignSDK.changeUserPinWithOriginPin(gesturePassword, newPassword, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e == null) {
                    Toast.makeText(ChangeGestureActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                    jumpActivity(HomeActivity.class);
                } else {
                    // gesturePassword still holds the hash read in initView, so this puts the
                    // stored value back as it was before saveChosenPattern.
                    MySPUtils.saveString(ChangeGestureActivity.this, MySPConfig.GESTUREPASSWORD, gesturePassword);
                    Toast.makeText(ChangeGestureActivity.this, "手势密码设置失败" + e.getErrCode(), Toast.LENGTH_SHORT).show();
                    jumpActivity(HomeActivity.class);
                }
            }
        });
    }

    /**
     * Only the back row is handled, and it closes the screen without changing anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_gesture;
    }
}
