/*
 * A Button that acts like a spinner: each click builds a fresh single-choice dialog from the
 * adapter, with selectionIndex pre-checked (-1 checks nothing). Picking an item stores its index,
 * sets the button text to the item's toString, forwards the choice to the optional listener and
 * closes the dialog.
 */
package avatar.movie.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * 空白的Spinner，根据提供的adapter生成固定的Text
 * 
 * 
 */
public class EmptySpinner extends Button {
	private BaseAdapter adapter;
	private AlertDialog alertDialog;
	private int selectionIndex = -1;
	private DialogInterface.OnClickListener listenner;

	public EmptySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setSingleChoiceItems(adapter, selectionIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectionIndex = which;
								setText(adapter.getItem(which).toString());
								if (listenner != null)
									listenner.onClick(dialog, which);
								alertDialog.dismiss();
							}
						});
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnItemClickListenner(
			DialogInterface.OnClickListener listenner) {
		this.listenner = listenner;
	}

	public void setSelection(int index) {
		// Ignored when there is no adapter or the index lies outside 0 to getCount()-1; the
		// listener is not called from here.
		if (adapter != null && index < adapter.getCount() && index >= 0) {
			selectionIndex = index;
			this.setText(adapter.getItem(index).toString());
		}
	}
}
