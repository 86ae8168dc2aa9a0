/*
 * Checks a drawn lock pattern against the stored gesture hash and, on a match, closes with result
 * 101, which MyCenterActivity reads as permission to turn gesture protection on. initView loads
 * the stored hash and attaches the pattern listener. Each completed pattern is passed to
 * updateStatus, which sets the message text and colour from Status and resets the pattern view.
 * Leaving with the back row closes without setting a result.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.utils.LockPatternUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.LockPatternView;

import java.util.List;

public class MyCenterVerifyGestureActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Milliseconds an error-marked pattern stays visible before it is cleared; only the
     * CONFIRMERROR case uses it.
     */
    private static final long DELAYTIME = 600L;
    RelativeLayout rlBack;
    TextView messageTv;
    private List<LockPatternView.Cell> mChosenPattern = null;
    LockPatternView lockPatternView;
    String gesturePassword;

    public MyCenterVerifyGestureActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_verify_geature;
    }

    @Override
    protected void initView() {
        // Holds the stored hash that each drawn pattern's hash is compared with.
        gesturePassword = MySPUtils.getString(this, MySPConfig.GESTUREPASSWORD);
        rlBack.setOnClickListener(this);
        lockPatternView.setOnPatternListener(patternListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // A new stroke cancels any pending clear and resets the display, so a delayed clear
            // cannot wipe the pattern being drawn.
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // Patterns of four or more cells are hashed with LockPatternUtil.patternToHash and
            // compared with the stored string. A three-cell pattern is not hashed and shows the
            // LESSERROR message in red.
            if (mChosenPattern == null && pattern.size() >= 4) {
                String gestureHash = LockPatternUtil.patternToHash(pattern);
                if(gesturePassword.equals(gestureHash)){
                    updateStatus(Status.VERIFYSUCCESS, pattern);
                }else {
                    updateStatus(Status.VERIFYFAIL, pattern);
                }
            } else if(mChosenPattern == null && pattern.size() < 4) {
                updateStatus(Status.LESSERROR, pattern);
            }

        }


    };

    /**
     * From this activity's listener only VERIFYSUCCESS, VERIFYFAIL and LESSERROR arrive.
     * VERIFYSUCCESS is the only case that sets a result and finishes.
     */
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case VERIFYSUCCESS:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setResult(101);
                finish();
                break;
            case VERIFYFAIL:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
        }
    }

    /**
     * Each state pairs a message string with a text colour: red for the error states, grey for the
     * others.
     */
    private enum Status {
        //默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        //密码输入正确
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        //连接的点数小于4
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        //与第一次绘制的图案不一致
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        //确认密码输入正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct,R.color.grey_a5a5a5),
        //验证手势密码
        VERIFYSUCCESS(R.string.verify_gesture,R.color.grey_a5a5a5),
        //手势密码验证失败
        VERIFYFAIL(R.string.verify_gesture_fail,R.color.red_f4333c);
        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }
        private int strId;
        private int colorId;
    }
}
