/*
 * Builds a fixed-layout confirm dialog from resource ids and routes both button taps through
 * onClick to the listener.
 */
package com.test.conf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.test.conf.R;

/**
 * A title, an optional message and OK/Cancel buttons. Either button tells the listener and closes
 * the dialog. A resource id of -1 means none: no message, or no Cancel button.
 */
public class AlertViewDialog extends Dialog implements View.OnClickListener {
	public interface AlertViewDialogListener {
		void onOkClick();

		void onCancelClick();
	}

	private AlertViewDialogListener mListener;
	private TextView textViewTitle;
	private TextView textViewMessage;
	private Button buttonOk;
	private Button buttonCancel;

	public AlertViewDialog(Context context, int titleResID, int msgResID, AlertViewDialogListener listener) {
		super(context, R.style.alertViewDialog);
		mListener = listener;
		setContentView(R.layout.dialog_alertview);
		textViewTitle = (TextView) findViewById(R.id.dialog_title);
		textViewMessage = (TextView) findViewById(R.id.dialog_message);
		buttonOk = (Button) findViewById(R.id.btnOk);
		buttonCancel = (Button) findViewById(R.id.btnCancel);
		buttonOk.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		// The -1 rule covers only the message, so titleResID must be a real string resource.
		textViewTitle.setText(titleResID);
		if (msgResID == -1) {
			textViewMessage.setVisibility(View.GONE);
		} else {
			textViewMessage.setText(msgResID);
		}
	}

	/**
	 * Shows the message even when the dialog was built with -1.
	 */
	public void setMessageText(String text) {
		textViewMessage.setText(text);
		textViewMessage.setVisibility(View.VISIBLE);
	}

	public void setOKButtonText(int resID) {
		buttonOk.setText(resID);
	}

	public void setCancelButtonText(int resID) {
		if (resID == -1) {
			buttonCancel.setVisibility(View.GONE);
		} else {
			buttonCancel.setText(resID);
			buttonCancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog closes even when there is no listener.
		dismiss();
		if (mListener == null) {
			return;
		}
		// Any view other than OK counts as Cancel. Back closes the dialog without calling the
		// listener, because only onClick reaches it.
		if (v == buttonOk) {
			mListener.onOkClick();
		} else {
			mListener.onCancelClick();
		}
	}
}
