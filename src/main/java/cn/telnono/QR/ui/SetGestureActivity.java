/*
 * Creates a gesture password by having the user draw a pattern of at least four cells twice. The
 * pattern listener drives a two-step state held in mChosenPattern. The first valid drawing is
 * stored; the next one is compared with it, and a mismatch clears the stored pattern so the user
 * starts over. Every outcome goes through updateStatus, which sets the hint text and colour and
 * the view's display mode. On a match it hashes and stores the pattern, then starts
 * ApplyCertActivity with that hash.
 */
package cn.telnono.QR.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.utils.LockPatternUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.LockPatternView;
import cn.telnono.QR.view.LockPatternView.Cell;
import cn.telnono.QR.view.LockPatternView.DisplayMode;
import cn.telnono.QR.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码界面
 */
public class SetGestureActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.messageTv)
    TextView messageTv;

    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * Null while waiting for the first drawing and holds a copy of it while waiting for
     * confirmation.
     */
    private List<LockPatternView.Cell> mChosenPattern = null;
    /**
     * Milliseconds a mismatched pattern stays shown in error mode before the view clears it.
     */
    private static final long DELAYTIME = 600L;

    /**
     * 当前手势密码状态
     */
    private enum Status {
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);
        private int strId;
        private int colorId;


        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }
    }

    @Override
    protected void initView() {

        lockPatternView.setOnPatternListener(patternListener);

        rlBack.setOnClickListener(this);
    }

    private OnPatternListener patternListener = new OnPatternListener() {

        @Override
        public void onPatternStart() {
            //开始绘制
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<Cell> pattern) {
            //完成绘制时回调
            if (mChosenPattern == null && pattern.size() >= 4) {
                // The list is copied, so later changes to the passed-in list cannot alter the
                // stored first pattern.
                mChosenPattern = new ArrayList<Cell>(pattern);
                updateStatus(Status.CORRECT, pattern);
                return;
            }

            // A first drawing of 1 to 3 cells is rejected; mChosenPattern stays null, so the next
            // check below does nothing.
            if (mChosenPattern == null && pattern.size() < 4) {
                updateStatus(Status.LESSERROR, pattern);
            }

            if (mChosenPattern != null) {
                // The list comparison is element by element and in order, so the same cells drawn
                // in another order do not match.
                if (mChosenPattern.equals(pattern)) {
                    updateStatus(Status.CONFIRMCORRECT, pattern);
                } else {
                    updateStatus(Status.CONFIRMERROR, pattern);
                    // Reset after a mismatch means the next drawing counts as a new first pattern,
                    // not a second try at confirming.
                    mChosenPattern = null;
                }
            }

        }
    };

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
            // saveChosenPattern must run before setLockPatternSuccess, because it sets password,
            // which is sent as the "pin" extra.
            case CONFIRMCORRECT:
                saveChosenPattern(pattern);
                lockPatternView.setPattern(DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
        }
    }

    /**
     * 保存手势密码成功
     */
    private void setLockPatternSuccess() {
        Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, ApplyCertActivity.class);
        intent.putExtra("pin", password);
        startActivity(intent);
    }

    private String password;

    private void saveChosenPattern(List<Cell> cells) {
        // Only the hash from LockPatternUtil is kept, both in preferences and in password.
        password = LockPatternUtil.patternToHash(cells);
        MySPUtils.saveString(SetGestureActivity.this, MySPConfig.GESTUREPASSWORD, password);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:

                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_gesture;
    }
}
