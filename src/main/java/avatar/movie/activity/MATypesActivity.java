/*
 * Runs the main menu, where each text entry and a layout open a different section screen and every
 * click is logged. Each time the screen starts, the topics entry and the extra layout are shown or
 * hidden by remote settings and a visibility check, and the topics entry is given its name. After
 * creation, a one-time dialog suggests downloading another app, and a stored preference keeps it
 * from appearing again.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.newyear.ChooseImg;
import avatar.movie.activity.newyear.NYUtils;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.log.LogManager;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.RemoteProperties;

public class MATypesActivity extends TabBaseActivity implements
		View.OnClickListener {
	private TextView tv0, tv1, tv2, tv3, tv4, tv5;
	private LinearLayout ll6;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the one-time download prompt after a short delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					String key = PropertyArray
							.readPreference("movie_to_buding_27");
					// A missing value means the dialog has not been shown yet; any stored value
					// stops it from appearing again.
					if (key == null) {
						new AlertDialog.Builder(MATypesActivity.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("提示")
								.setMessage(
										Html.fromHtml("亲爱的看电影用户，您好。<br /><br />为了给您提供更多优质的生活资讯，看电影已经和示例系列产品合并，最新版本将更名为“示例生活”。<br /><br />您依然可以使用现有版本，但我们推荐您直接点击下载示例生活，感谢您一直以来对我们的支持。"))
								.setPositiveButton(
										"下载",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												IntentUtil
														.startWeb(
																MATypesActivity.this,
																"http://static.vendor.example/app.apk");
											}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						// The flag is written as soon as the dialog is shown, so it stays hidden
						// on later launches whichever button is pressed, or if neither is.
						PropertyArray.writePreference("movie_to_buding_27",
								"showed");
					}
				} catch (Exception e) {
				}
			}
		}, 300);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running init in onStart instead of onCreate picks up remote setting changes each time
		// the menu comes back into view.
		init();
	}

	@Override
	protected int getLayout() {
		return R.layout.matypes_activity;
	}

	private void init() {
		if (RemoteProperties.isTopicsAvailable()) {
			tv5.setVisibility(View.VISIBLE);
		} else {
			tv5.setVisibility(View.GONE);
		}
		// The name is set whether or not the entry is visible.
		tv5.setText(RemoteProperties.getTopicsName());

		if (NYUtils.isNYVisible()) {
			ll6.setVisibility(View.VISIBLE);
		} else {
			ll6.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initElement() {
		super.initElement();
		tv0 = (TextView) findViewById(R.id.tv_0);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		tv5 = (TextView) findViewById(R.id.tv_5);
		ll6 = (LinearLayout) findViewById(R.id.ll_6);

		tv0.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		ll6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_1:
			intent = new Intent(this, FrontDamaiTabHost.class);
			break;
		case R.id.tv_2:
			intent = new Intent(this, FrontDianpingTabHost.class);
			break;
		case R.id.tv_0:
			intent = new Intent(this, FrontMTimeTabHost.class);
			break;
		case R.id.tv_3:
			intent = new Intent(this, FrontGroupOnTabHost.class);
			break;
		case R.id.tv_4:
			intent = new Intent(this, FrontDoubanTabHost.class);
			break;
		case R.id.ll_6:
			intent = new Intent(this, ChooseImg.class);
			break;
		case R.id.tv_5:
			intent = new Intent(this, FrontTopicsActivity.class);
			break;
		}

		if (intent != null)
			startActivity(intent);
		LogManager.log(v);
	}
}
