/*
 * Inflates its own layout in the constructor and keeps the message TextView. That is why
 * setMessage works at any time after construction.
 */
package avatar.movie.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import avatar.movie.R;

/**
 * Loading dialog: a spinner beside a message.
 */
public class MyProgressDialog extends Dialog {
	private TextView message;

	public MyProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.my_progress_dialog);
		message = (TextView) findViewById(R.id.message);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
