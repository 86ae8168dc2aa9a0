/*
 * Shows a status line and a cancel button, builds both in code, and starts a sensor scan on each
 * resume while the stage is FINGERPRINT. Each pause stops the scan. mSelfCancelled separates a
 * cancel caused by onPause from a real sensor error, so only real outcomes reach report(). Call
 * setStage and setCryptoObject before the dialog resumes, because onResume and startListening read
 * them.
 */
package cn.telnono.QR.view.fingerprint;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnono.QR.utils.FingerPrint;

/**
 * 指纹验证弹框。Listens to the sensor while shown and reports the outcome through
 * FingerPrint.onPurchased: true on a recognised finger, false on a sensor error or when the user
 * cancels.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    private FingerprintManager.CryptoObject mCryptoObject;
    private Stage mStage = Stage.FINGERPRINT;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;
    private TextView mStatusView;

    public enum Stage {
        /**
         * 等待指纹验证
         */
        FINGERPRINT,
        /**
         * The key was invalidated because a new fingerprint was enrolled; no scan is possible.
         */
        NEW_FINGERPRINT_ENROLLED
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    public void setStage(Stage stage) {
        mStage = stage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("指纹验证");
        Context context = getActivity();
        // Converts 24dp to pixels. At density 3.0 this gives 72 px, and the bottom padding and the
        // button's top margin are half of that, 36 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        mStatusView = new TextView(context);
        mStatusView.setGravity(Gravity.CENTER);
        root.addView(mStatusView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onCancel, which reports the failure.
                getDialog().cancel();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = padding / 2;
        root.addView(cancelButton, buttonParams);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In NEW_FINGERPRINT_ENROLLED no scan is started, so the only way out is cancel, which
        // reports false.
        if (mStage == Stage.FINGERPRINT) {
            mStatusView.setText("请验证指纹");
            startListening();
        } else {
            mStatusView.setText("检测到新录入的指纹，请重新绑定指纹");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the sensor while the dialog is hidden. The next onResume starts a new scan with a
        // new CancellationSignal.
        stopListening();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs for the cancel button and for any other cancel of the dialog, and each time it
        // reports false.
        report(false);
    }

    private void startListening() {
        FingerprintManager fingerprintManager =
                (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        // Clears the flag left by an earlier pause so that real errors of this scan are not
        // ignored.
        mSelfCancelled = false;
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(mCryptoObject, mCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        report(true);
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A finger that does not match does not end the scan. Only the message
                        // changes and the user can try again.
                        mStatusView.setText("指纹不匹配，请重试");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Shows the system's hint text as it is given.
                        mStatusView.setText(helpString);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancelling on pause also ends here; that is not an outcome.
                        if (mSelfCancelled) {
                            return;
                        }
                        report(false);
                        dismiss();
                    }
                }, null);
    }

    private void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            // The cancel comes back through onAuthenticationError. The flag is set first so that
            // callback returns without reporting.
            mCancellationSignal.cancel();
            // Cleared so a second stopListening, or one after a scan that never started, does
            // nothing.
            mCancellationSignal = null;
        }
    }

    private void report(boolean withFingerprint) {
        FingerPrint.getInstance(getActivity(), null).onPurchased(withFingerprint);
    }
}
