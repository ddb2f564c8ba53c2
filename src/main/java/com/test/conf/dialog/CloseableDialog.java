/*
 * Frames any content layout with a title bar and a close icon. The constructor installs the frame
 * once, and the overridden setContentView and setTitle redirect into that frame.
 */
package com.test.conf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;

/**
 * A dialog with its own title and a close button (dialog_closeable); setContentView puts the
 * content into its board. Close cancels the dialog.
 */
public class CloseableDialog extends Dialog {
	private TextView textViewTitle;
	private LinearLayout linearLayoutBoard;

	public CloseableDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		// The window title is turned off before any content is set, as Android requires. The
		// frame's own TextView shows the title instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls super so that the override below is skipped, since it would use linearLayoutBoard
		// before that field exists.
		super.setContentView(R.layout.dialog_closeable);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		linearLayoutBoard = (LinearLayout) findViewById(R.id.linearLayoutBoard);
		findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call replaces the previous content. setContentView(View) is not redirected and
		// would replace the whole frame.
		linearLayoutBoard.removeAllViews();
		getLayoutInflater().inflate(layoutResID, linearLayoutBoard, true);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		textViewTitle.setText(title);
	}
}
