/*
 * Shows a dialog with two radio groups that act as a single choice: checking a button in one group
 * clears the other. setCheckList1 and setCheckList2 turn each string into a radio button. Confirm
 * passes the checked button's text to the listener and dismisses, or does nothing when neither
 * group has a checked button. Cancel only dismisses.
 */
package com.kakao.kakaometro.test;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

import java.util.ArrayList;

public class WifiCheckDialog extends Dialog {

	public interface OnClickListener {
		public void onPositiveClick(Dialog dialog, String checkList);

	}

	private TextView mMessage;
	private TextView mPositiveButton;
	private TextView mNegativeButton;
	private Activity mActivity;
	private OnClickListener mListener;
	RadioGroup mRadioGroup1;
	RadioGroup mRadioGroup2;

	public WifiCheckDialog(Activity activity, OnClickListener listener) {

		super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		mActivity = activity;
		mListener = listener;

		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_wificheck);

		mRadioGroup1 = (RadioGroup) findViewById(R.id.dialog_radio_1);
		mRadioGroup2 = (RadioGroup) findViewById(R.id.dialog_radio_2);

		// Field initializers run before the constructor body, so listener1 and listener2 are
		// already set here.
		mRadioGroup1.setOnCheckedChangeListener(listener1);
		mRadioGroup2.setOnCheckedChangeListener(listener2);

		mPositiveButton = (TextView) findViewById(R.id.dialog_confirm_confirm);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, the id is -1 and findViewById returns null.
				RadioButton btn = (RadioButton) findViewById(mRadioGroup1.getCheckedRadioButtonId());
				RadioButton btn2 = (RadioButton) findViewById(mRadioGroup2.getCheckedRadioButtonId());

				if (btn != null || btn2 != null) {
					// Group 1 wins if both groups were somehow checked; the listeners normally
					// keep at most one group checked.
					String checkStr = ((btn == null) ? btn2.getText().toString() : btn.getText().toString());
					mListener.onPositiveClick(WifiCheckDialog.this, checkStr);
					dismiss();
				}

			}
		});
		mNegativeButton = (TextView) findViewById(R.id.dialog_confirm_cancel);
		mNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mMessage = (TextView) findViewById(R.id.dialog_subject);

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

	private ArrayList<String> mCheckList1;
	private ArrayList<String> mCheckList2;

	/**
	 * listener2 is detached during clearCheck because clearing group 2 would otherwise fire it and
	 * clear group 1, wiping the user's new choice.
	 */
	RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mRadioGroup2.setOnCheckedChangeListener(null);
			mRadioGroup2.clearCheck();
			mRadioGroup2.setOnCheckedChangeListener(listener2);
		}
	};

	RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mRadioGroup1.setOnCheckedChangeListener(null);
			mRadioGroup1.clearCheck();
			mRadioGroup1.setOnCheckedChangeListener(listener1);
		}
	};

	/**
	 * Keeps the caller's list by reference and rebuilds the buttons from scratch, one 10dip black
	 * button per entry in list order.
	 */
	public void setCheckList1(ArrayList<String> list) {
		mCheckList1 = list;
		mRadioGroup1.removeAllViews();
		for (int i = 0; i < mCheckList1.size(); i++) {
			RadioButton rb = new RadioButton(mActivity);
			rb.setText(mCheckList1.get(i));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			rb.setTextColor(ContextCompat.getColor(mActivity, android.R.color.black));
			mRadioGroup1.addView(rb);
		}
		mRadioGroup1.invalidate();
	}

	public void setCheckList2(ArrayList<String> list) {
		mCheckList2 = list;
		mRadioGroup2.removeAllViews();
		for (int i = 0; i < mCheckList2.size(); i++) {
			RadioButton rb = new RadioButton(mActivity);
			rb.setText(mCheckList2.get(i));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			rb.setTextColor(ContextCompat.getColor(mActivity, android.R.color.black));
			mRadioGroup2.addView(rb);
		}
		mRadioGroup2.invalidate();
	}
}
