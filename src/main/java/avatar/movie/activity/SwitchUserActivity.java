/*
 * Lists accounts the user can switch to. onCreate starts GetSwitchUserListTask, and only on its
 * success does initContent take the task's profiles, put the current user's profile first and
 * attach the adapter, so until then the list has no adapter. A text view opens a help overlay that
 * is built on the first tap and reused afterwards.
 */
package avatar.movie.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.ProfileAdapter;
import avatar.movie.asynctask.GetSwitchUserListTask;
import avatar.movie.model.Profile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.RefreshBar;
import avatar.movie.view.Shade;

import java.util.List;

/**
 * 帐号列表
 */
public class SwitchUserActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Kept in a field because initContent reads the fetched profiles from it after success.
	 */
	private GetSwitchUserListTask task;
	
	private List<Profile> list;
	
	private BaseAdapter adapter;
	
	private ListView listview;
	
	private Shade helpShade;
	
	private TextView tvSlide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		task = new GetSwitchUserListTask(this);
		task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				initContent();
			}
		}).execute();
	}
	
	private void initContent(){
		list = task.getProfiles();
		// The current profile is inserted at index 0, so fetched account n ends up in row n + 1.
		list.add(0,GlobalValue.getMyProfile());
		adapter = new ProfileAdapter(this,list);
		RefreshBar rb = new RefreshBar(this);
		// The footer is added before setAdapter and kept invisible.
		listview.addFooterView(rb);
		rb.setVisibility(View.INVISIBLE);
		listview.setAdapter(adapter);
	}
	

	@Override
	protected int getLayout() {
		return R.layout.switch_user_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
		tvSlide = (TextView) findViewById(R.id.tv_slide);
		tvSlide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == tvSlide){
			// Built only on the first tap; later taps show the same overlay again.
			if(helpShade == null){
				helpShade = new Shade(this);
				helpShade.setBanner(Shade.BANNER_WHITE);
				helpShade.setTitleText("帮助");
				helpShade.setTitleTextColor(Color.BLACK);
				View view = getLayoutInflater().inflate(R.layout.switch_user_help, null);
				TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
				tv1.setText("本页面中所列的账号是布丁系统根据您手机之前的操作记录检查出来您之前使用过的布丁账号列表。\n\n" +
						"您可以自由选择切换到某个你之前使用的账号，切换后您的资料、好友关系等均会以该账号为准。\n\n" +
						"切换后您依然可以再次切换到当前的账号。");
				helpShade.setView(view);
			}
			helpShade.show();
		}
	}
}
