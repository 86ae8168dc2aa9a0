/*
 * Asks the user to redraw their saved gesture pattern before a certificate update, and on a match
 * sets result code 2 and closes. initView reads the stored hash from shared preferences and
 * installs the pattern listener. Each completed pattern is hashed with LockPatternUtil and
 * compared with that hash. updateStatus then turns the outcome into a message, a text color and a
 * pattern view state. The back button finishes the screen without calling setResult.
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

/**
 * 更新证书手势密码验证
 */
public class UpdateCertVerifyGestureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 手势滑动底线
     */
    private static final int MINLINECOUNT = 4;
    /**
     * Delay in milliseconds before the pattern view clears itself. Only the CONFIRMERROR branch of
     * updateStatus posts this clear.
     */
    private static final long DELAYTIME = 600L;

    /**
     * Stored gesture hash, read in initView. It must be non-null once a pattern of four or more
     * cells completes, because equals is called on it.
     */
    String gesturePassword;
    /**
     * Both checks in onPatternComplete require this to be null before they react to a pattern.
     */
    private List<LockPatternView.Cell> mChosenPattern = null;

    RelativeLayout rlBack;
    TextView messageTv;
    LockPatternView lockPatternView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_verify_geature;
    }

    @Override
    protected void initView() {
        // Read once during setup, so a hash saved while this screen is open is not seen.
        gesturePassword = MySPUtils.getString(this, MySPConfig.GESTUREPASSWORD);
        rlBack.setOnClickListener(this);
        lockPatternView.setOnPatternListener(patternListener);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }


    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any pending clear so that a new gesture drawn within the delay is not wiped
            // mid-stroke, then resets the display mode.
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // Example: a 3-cell pattern skips hashing and takes the LESSERROR branch below. A
            // 4-cell pattern is hashed and compared, which leads to VERIFYSUCCESS or VERIFYFAIL.
            if (mChosenPattern == null && pattern.size() >= MINLINECOUNT) {
                String gestureHash = LockPatternUtil.patternToHash(pattern);
                if (gesturePassword.equals(gestureHash)){
                    updateStatus(Status.VERIFYSUCCESS, pattern);
                }else{
                    updateStatus(Status.VERIFYFAIL, pattern);
                }
            } else if (mChosenPattern == null && pattern.size() < MINLINECOUNT) {
                updateStatus(Status.LESSERROR, pattern);
            }
        }
    };


    /**
     * Pairs each outcome with a string resource for messageTv and a color resource. One color is
     * shared by the neutral outcomes, and the other by LESSERROR, CONFIRMERROR and VERIFYFAIL.
     */
    private enum Status {
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5),

        VERIFYSUCCESS(R.string.verify_gesture, R.color.grey_a5a5a5),
        VERIFYFAIL(R.string.verify_gesture_fail, R.color.red_f4333c);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        // Text and color are set first for every status. The switch below then only adjusts the
        // pattern view and, on success, ends the screen.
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
                // Result code 2 tells the launching activity that the gesture matched. It is set
                // before finish so that the caller receives it.
                setResult(2);
                finish();
                break;
            case VERIFYFAIL:
                // On a mismatch the screen stays open and the user can draw again.
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            default:
                break;
        }
    }
}
