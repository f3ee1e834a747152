/*
 * Builds the alert that offers a new app version. All texts, buttons and listeners are set inside
 * create(). The download button posts the downloads to the activity's handler and logs which
 * downloads were started. Any cancel of the dialog sets a static flag that isNeverShow() reports
 * for every instance in the process.
 */
package avatar.movie.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import avatar.movie.activity.BaseActivity;
import avatar.movie.log.LogManager;
import avatar.movie.update.YYHUpdateApk;

public class NewVersionDialogBuilder extends AlertDialog.Builder {
	private BaseActivity context;
	private static boolean neverShowNewVersionDialogAgain=false;
	private boolean yyhChecked=false;

	public NewVersionDialogBuilder(BaseActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	public AlertDialog create() {
		LogManager.log(3,"NewVersionDialog");
		this.setTitle("提醒");
		this.setIcon(android.R.drawable.ic_dialog_alert);

		this.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Posting defers the downloads to the handler's thread, after the click callback
				// has returned.
				context.getHandler().post(new Runnable() {
					@Override
					public void run() {
						YYHUpdateApk.getSingleInstance().downloadAvatarApk();
						String log="[{download:avatar}";
						// The log becomes "[{download:avatar}]", or
						// "[{download:avatar},{download:evnelia}]" when the second download is
						// also started.
						if(yyhChecked){
							YYHUpdateApk.getSingleInstance().downloadYYHMarketApk();
							log+=",{download:evnelia}]";
						}else{
							log+="]";
						}

						LogManager.log(1, "Download", log);
					}
				});

				// cancel() also fires the cancel listener below, so choosing download sets the
				// flag as well.
				dialog.cancel();
			}
		});

		this.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		this.setMessage("布丁爱生活有新版本，是否下载？");
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Static, so once set it stays true for the rest of the process, across all
				// builder instances.
				neverShowNewVersionDialogAgain=true;
			}
		});

		return super.create();
	}

	public static boolean isNeverShow() {
		return neverShowNewVersionDialogAgain;
	}
}
