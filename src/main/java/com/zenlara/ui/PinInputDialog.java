package com.zenlara.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Modal PIN entry: a password field and an OK button that hands the typed text to the listener.
 * The listener decides when to dismiss the dialog.
 */
public class PinInputDialog extends Dialog {

    public interface OnPinListener {
        void onPinInput(String pin);
    }

    private OnPinListener listener;

    public PinInputDialog(Context context) {
        super(context);
        final EditText pinText = new EditText(context);
        pinText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPinInput(pinText.getText().toString());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pinText);
        layout.addView(okButton);
        setContentView(layout);
    }

    public void setOnPinListener(OnPinListener listener) {
        this.listener = listener;
    }
}
