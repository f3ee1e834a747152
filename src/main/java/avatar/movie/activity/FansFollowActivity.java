/*
 * Shows either the fans or the follows of one user in a paged list, chosen by EXTRA_FANS_OR_FOLLOW
 * and EXTRA_USER_ID. The rows live in a list obtained from GlobalValue. onCreate clears that list
 * and hands it to both the adapter and the PageableListView. Pages are fetched by a
 * GetFansFollowListTask built on demand. Static fields remember the user and flag last shown, so
 * onStart reloads only when they change or the list is empty, while onRestart just redraws.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.ProfileWithStatusAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.GetFansFollowListTask;
import avatar.movie.model.Profile;
import avatar.movie.model.ProfileWithStatus;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.RefreshBar;

import java.util.List;

public class FansFollowActivity extends BaseActivity {

	public static final String EXTRA_FANS_OR_FOLLOW = "extra_fans_or_follow";
	public static final String EXTRA_USER_ID = "extra_user_id";

	public static final int FLAG_FANS = 0;
	public static final int FLAG_FOLLOW = 1;

	private ListView listview;
	private PageableListView pListview;
	private List<ProfileWithStatus> list;
	private BaseAdapter adapter;

	private int fansFollowFlag; // 0代表是粉丝列表，1代表是关注列表

	private int userId;
	private Profile profile;
	/**
	 * Static, so the value outlives each instance and is compared by the next one in onStart.
	 */
	private static int curUserId=0;
	/** Which of the user's two lists was last shown; fans and follows share one list. */
	private static int curFansFollowFlag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fansFollowFlag = this.getIntent().getIntExtra(EXTRA_FANS_OR_FOLLOW, 0);
		userId = this.getIntent().getIntExtra(EXTRA_USER_ID, 0);
		profile = GlobalValue.getProfile(userId);
		// If no profile is found, list, adapter and pListview stay null; refreshContent checks
		// profile before it touches pListview.
		if (profile != null) {
			list = GlobalValue.getCurProfileList();
			// Cleared because the list object comes from GlobalValue, so rows from an earlier use
			// of it are not shown here.
			list.clear();
			adapter = new ProfileWithStatusAdapter(this, list);
			initContent();
		}
	}

	@Override
	protected void onStart() {
		// Reload only when the user or the list differs from the last one shown or nothing is
		// loaded. Both are updated after the check, so the comparison uses the previous values.
		if (curUserId!=userId||curFansFollowFlag!=fansFollowFlag||list == null||list.size() == 0)
			refreshContent();
		curUserId=userId;
		curFansFollowFlag=fansFollowFlag;
		super.onStart();
	}

	@Override
	protected void onRestart() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected int getLayout() {
		return R.layout.fans_follow_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) this.findViewById(R.id.listview);
	}

	private void initContent() {
		// The pager is given the same list instance that the adapter displays.
		pListview = new PageableListView(listview, adapter, list);
		pListview
				.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
					public BackableHandlerTask<Void, Void, Object> getTask() {
						return new GetFansFollowListTask(FansFollowActivity.this,
								userId, fansFollowFlag);
					}
				});
		// The title reads "<name>的粉丝" for FLAG_FANS and "<name>的关注" for anything else.
		if (fansFollowFlag == FLAG_FANS) {
			tvTitle.setText(profile.getName() + "的粉丝");
		} else {
			tvTitle.setText(profile.getName() + "的关注");
		}
	}

	protected void refreshContent() {
		if (profile != null) {
			pListview.clear();
			// No request is sent when the profile's count for the chosen list is zero, so the list
			// stays cleared. For example, FLAG_FOLLOW with getFollowCount() 0 leaves it empty.
			if ((fansFollowFlag == FLAG_FANS && profile.getFansCount() > 0)
					|| (fansFollowFlag == FLAG_FOLLOW && profile
							.getFollowCount() > 0))
				pListview.refresh();
		}
	}
}
