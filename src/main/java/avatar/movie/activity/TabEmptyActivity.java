/*
 * Placeholder tab screen shown while a tab's content loads: it reads the tab's radio-button id
 * from EXTRA_INDEX, marks the matching tab and sets the title, and its retry button asks the tab
 * bar to perform the current tab again.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import avatar.movie.R;
import avatar.movie.log.LogManager;
import avatar.movie.view.BottomTabs;

/**
 * 等待4个标签页加载时进入的过渡页面。
 */
public class TabEmptyActivity extends TabBaseActivity implements
		View.OnClickListener {

	/**
	 * 要显示的标签页对应的id
	 */
	public static final String EXTRA_INDEX = "extra_index";

	private Button btRetry;

	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0; resource ids are never 0, so a missing extra matches no case below and
		// leaves the tab index and title unchanged.
		id = getIntent().getIntExtra(EXTRA_INDEX, 0);

		btRetry = (Button) findViewById(R.id.bt_retry);
		btRetry.setOnClickListener(this);

		switch (id) {
		case R.id.rb_map:
			bottomTabs.setIndex(BottomTabs.INDEX_MAP);
			tvTitle.setText("身边地图");
			break;
		case R.id.rb_friend:
			bottomTabs.setIndex(BottomTabs.INDEX_FRIENDS);
			tvTitle.setText("好友互动");
			break;
		case R.id.rb_nearby:
			bottomTabs.setIndex(BottomTabs.INDEX_NEARBY);
			tvTitle.setText("身边同趣");
			break;
		case R.id.rb_profile:
			bottomTabs.setIndex(BottomTabs.INDEX_PROFILE);
			tvTitle.setText("我的资料");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_retry:
				bottomTabs.performCurTab();
				break;
		}
		// Every click is logged, whether or not it was the retry button.
		LogManager.log(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomTabs.setCurrentTab(true);
	}

	@Override
	protected int getLayout() {
		return R.layout.tab_empty_activity;
	}
}
