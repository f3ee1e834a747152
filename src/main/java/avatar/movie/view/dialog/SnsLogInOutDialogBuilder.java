/*
 * Builds and shows confirmation dialogs for a BaseActivity that bind or unbind a social-network
 * account. The logout dialog starts an SNSLogoutTask when confirmed. The login dialog collects an
 * email and password and starts an SNSLoginTask, except for the qq category, where it opens the
 * QQVerify activity and waits for that activity's verify callback. In every path, the caller's
 * successHandler is the hook that gets notified. Each create method ends by calling show(), so one
 * builder instance produces one dialog.
 */
package avatar.movie.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.QQVerify;
import avatar.movie.asynctask.SNSLoginTask;
import avatar.movie.asynctask.SNSLogoutTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

/**
 * 绑定/取消绑定对话框创建类
 * 
 */
public class SnsLogInOutDialogBuilder extends AlertDialog.Builder {
	/**
	 * Request code passed to startActivityForResult when QQVerify is launched.
	 */
	private static final int REQUEST_QQVERIFY = 10091;
	private BaseActivity ctx;

	public SnsLogInOutDialogBuilder(BaseActivity context) {
		super(context);
		ctx = context;
	}

	public void createLogoutDialog(final SNSCategory category,
			final MethodHandler<Object> successHandler) {
		setTitle(R.string.important);
		setMessage(ctx.getString(R.string.confirm_unbind));
		setPositiveButton(ctx.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final SNSLogoutTask task = new SNSLogoutTask(ctx,
								category);
						task.setOnExecuteSuccessHandler(successHandler);
						task.setCodeMsg(1, "取消成功");
						task.execute();

						// The unbind event is logged as soon as the task is started, before its
						// outcome is known.
						LogManager.log(1, "UnBind", "{type:" + category.str()
								+ "}");
					}
				}).setNegativeButton(ctx.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		show();
	}

	public void createLoginDialog(final SNSCategory category,
			final MethodHandler<Object> successHandler) {
		// The email/password layout is inflated for every category, but it is only attached to the
		// dialog for categories other than qq.
		View view = ctx.getLayoutInflater().inflate(R.layout.sns_login, null);
		final EditText etEmail = (EditText) view.findViewById(R.id.et_email);
		final EditText etPassword = (EditText) view
				.findViewById(R.id.et_password);
		// A category without a case here leaves the title unset on a fresh builder.
		switch (category) {
		case qq:
			setTitle("绑定到腾讯微博");
			break;
		case sn:
			setTitle("绑定到新浪微博");
			break;
		case kx:
			setTitle("绑定到开心");
			break;
		case rr:
			setTitle("绑定到人人");
			break;
		}
		// qq binding goes through a browser-based verification activity instead of credentials
		// typed into this dialog.
		if (category != SNSCategory.qq) {
			setView(view);
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					final String email = etEmail.getText().toString();
					final String password = etPassword.getText().toString();
					SNSLoginTask snsLoginTask = new SNSLoginTask(ctx, email,
							password, category);
					snsLoginTask.setOnExecuteSuccessHandler(successHandler);
					snsLoginTask.setCodeMsg(1, "绑定成功");
					snsLoginTask.execute();

					// As with unbinding, the bind event is logged when the task starts, not when
					// it succeeds.
					LogManager.log(1, "Bind", "{type:" + category.str() + "}");
				}
			});
		} else {
			setMessage("系统将会打开腾讯QQ网页设置同步，请您选择默认浏览器，并在打开后的网页中填入您的帐号和密码。");
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					final Intent intent = new Intent(ctx, QQVerify.class);
					ctx.startActivityForResult(intent, REQUEST_QQVERIFY);
					// The listener is registered through a static setter after the activity is
					// started. On success it shows a toast and calls successHandler, which may be
					// null and is checked before the call.
					QQVerify.setVerifySuccessListener(new QQVerify.OnVerifySuccessListener() {
						@Override
						public void onVerifySuccess() {
							MyToast.makeText(ctx, "绑定成功").show();
							if (successHandler != null) {
								successHandler.process(null);
							}
						}
					});
				}
			});
		}
		setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		show();

	}

}
