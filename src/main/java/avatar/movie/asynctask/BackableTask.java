/*
 * Base AsyncTask that keeps the calling BaseActivity and its Resources, opens the activity's
 * loading dialog before the work when showDialog is true, and asks the activity to dismiss it
 * afterwards. Subclasses must set showDialog in their constructor, since onPreExecute reads it.
 */
package avatar.movie.asynctask;

import android.content.res.Resources;
import android.os.AsyncTask;

import avatar.movie.activity.BaseActivity;

public abstract class BackableTask<A, B, C> extends AsyncTask<A, B, C> {
	protected BaseActivity context;

	protected boolean showDialog = false;

	protected boolean finishCurActivityOnBack;

	protected Resources res;

	public BackableTask(BaseActivity curContext, boolean finishCurActivityOnBack) {
		this.finishCurActivityOnBack = finishCurActivityOnBack;
		context = curContext;
		res = context.getResources();
	}

	public BackableTask(BaseActivity curContext) {
		this(curContext, false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			showDialog();
		}
	}

	@Override
	protected void onPostExecute(C result) {
		// Dismissal errors are swallowed so a closed activity cannot crash the result path.
		try {
			dismissDialog();
		} catch (Exception e) {
		}
	}

	public void dismissDialog() {
		try {
			context.postDismissDialog(0);
		} catch (Exception e) {
		}
	}

	private void showDialog() {
		context.showLoadingDialog(finishCurActivityOnBack);
	}
}
