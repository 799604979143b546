/*
 * Two-button confirmation dialog drawn over a transparent window from a layout in the library
 * resources. The positive button reports to the listener given in the constructor and then closes
 * the dialog, while the negative button only closes it. The message and button labels are filled
 * in through the setters after construction.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class ConfirmDialog extends Dialog {

    public interface OnClickListener {
        void onPositiveClick(Dialog dialog);
    }

    private Activity mActivity;
    private TextView mPositiveButton, mNegativeButton;
    private TextView mMessage;

    private OnClickListener mListener;

    public ConfirmDialog(Activity activity, OnClickListener listener) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        mActivity = activity;
        mListener = listener;

        // Clearing the default window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The content view must be set before the findViewById calls below, which search this
        // content.
        setContentView(R.layout.dialog_confirm);

        mPositiveButton = (TextView) findViewById(R.id.dialog_confirm_confirm);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this dialog and runs before dismiss; a null listener passed to
                // the constructor would throw here.
                mListener.onPositiveClick(ConfirmDialog.this);
                dismiss();
            }
        });

        mNegativeButton = (TextView) findViewById(R.id.dialog_confirm_cancel);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mMessage = (TextView) findViewById(R.id.dialog_confirm_message);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setPositiveButtonName(String name) {
        mPositiveButton.setText(name);
    }

    public void setNegativeButtonName(String name) {
        mNegativeButton.setText(name);
    }
}
