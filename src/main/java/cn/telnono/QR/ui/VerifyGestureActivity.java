/*
 * Checks a drawn gesture against the saved one and opens HomeActivity on a match. initView reads
 * the stored hash from shared preferences and installs the pattern listener. Each completed
 * pattern is hashed with LockPatternUtil and compared with that hash. updateStatus then maps the
 * outcome to a message, a text color and a pattern view state. The back button simply finishes the
 * screen.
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
 * 手势密码验证
 */
public class VerifyGestureActivity extends BaseActivity implements View.OnClickListener {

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
     * Stored gesture hash. It must be non-null when a pattern of four or more cells completes,
     * because equals is called on it.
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
            // Cancels any pending clear so that a gesture started within the delay is not wiped
            // mid-stroke.
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // Example: 3 cells gives LESSERROR without any hashing. 4 or more cells are hashed and
            // give VERIFYSUCCESS on an exact hash match, otherwise VERIFYFAIL.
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
     * Pairs each outcome with a message string and a color resource. One color is shared by the
     * neutral outcomes, and the other by LESSERROR, CONFIRMERROR and VERIFYFAIL.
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
        // Message and color are applied for every status before the switch adjusts the pattern
        // view.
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
                // Success opens the home screen instead of returning a result, and this class does
                // not call finish itself.
                jumpActivity(HomeActivity.class);
                break;
            case VERIFYFAIL:
                // On a mismatch the user stays on this screen and can draw again.
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            default:
                break;
        }
    }
}
