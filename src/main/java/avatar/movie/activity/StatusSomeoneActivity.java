/*
 * Lists the statuses of one user, whose id arrives in the intent under EXTRA_USER_ID, in a paged
 * list over a list object taken from GlobalValue. The static curUserId remembers which user was
 * last shown, so onStart clears and reloads only when the user changes or the list is empty. A
 * long press records the row position for the context menu. That menu offers delete for the user's
 * own statuses and a view option for others. Delete runs a task, then redraws the list and lowers
 * the profile's feed count.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.StatusAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.DeleteStatusTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryStatusesSomeoneTask;
import avatar.movie.model.Profile;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.RefreshBar;

import java.util.Date;
import java.util.List;

public class StatusSomeoneActivity extends BaseActivity {
	public static final String EXTRA_USER_ID = "extra_user_id";
	private List<StatusWithProfile> list;
	private Profile profile;
	private BaseAdapter adapter;
	private int userId;// 要显示的用户id
	/**
	 * Static, so it outlives this instance and lets the next one see whose statuses the shared
	 * list was last loaded for.
	 */
	private static int curUserId = 0;
	private ListView listview;
	private PageableListView pListview;
	private int onLongClickPosition;// 长按事件发生的位置
	public static final int CONTEXT_MENU_DELETE = 0, CONTEXT_MENU_VIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0. If no profile is found the screen finishes and the list is
		// never set up.
		userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
		profile = GlobalValue.getProfile(userId);
		if (profile == null) {
			finish();
		} else {
			list = GlobalValue.getStatusOfSomeone();
			adapter = new StatusAdapter(this, list, true);
			setView();
			initListView();
		}
	}

	@Override
	protected void onStart() {
		// The list object from getStatusOfSomeone is reused for every user, so switching users
		// must clear and reload it. The id is recorded after the check.
		if (curUserId != userId||list.size()==0) {
			refreshContent();
		}
		curUserId = userId;
		super.onStart();
	}

	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected int getLayout() {
		return R.layout.status_someone_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
	}

	private void setView() {
		tvTitle.setText(profile.getName() + "的动态");
	}

	private void initListView() {
		// The pager is given the same list and adapter, so its refreshes and the adapter share one
		// data source.
		pListview = new PageableListView(listview, adapter, list);
		pListview
				.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
					@Override
					public BackableHandlerTask<Void, Void, Object> getTask() {
						HandlerMessageTask task;
						// After refreshContent clears the list this branch runs, and getMaxTime
						// then returns MAX_DATE. Otherwise only statuses created after the first
						// row are asked for.
						if (list.size() == 0) {
							task = new QueryStatusesSomeoneTask(
									StatusSomeoneActivity.this, profile, null,
									getMaxTime());
						} else {
							task = new QueryStatusesSomeoneTask(
									StatusSomeoneActivity.this, profile,
									getSinceTime(), null);
						}
						task.setCodeMsg(
								15,
								"暂时没有新动态。。。");
						return task;
					}
				});
		pListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header offset is applied here: the position is the list index, and positions
				// at or past the size are ignored.
				if (list == null || position >= list.size()) {
					return;
				}
				Intent intent = new Intent(StatusSomeoneActivity.this,
						StatusActivity.class);
				intent.putExtra("extra_status_id", list
						.get(position).getStatusId());
				startActivity(intent);
			}
		});
		pListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the press unconsumed, so the context menu registered on
				// listview still opens with this position.
				onLongClickPosition = position;

				return false;
			}
		});
		registerForContextMenu(listview);
	}

	protected void refreshContent() {
		pListview.clear();
		pListview.refresh();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Adds menu items only for a recorded position inside the list; otherwise the menu gets no
		// items.
		if (onLongClickPosition >= 0
				&& onLongClickPosition < list.size()) {
			menu.setHeaderTitle("操作");
			menu.setHeaderIcon(getResources().getDrawable(
					R.drawable.ic_dialog_menu_generic));
			Profile p = list.get(onLongClickPosition).getProfile();
			if (p.isMineProfile()) {
				menu.add(0, CONTEXT_MENU_DELETE, 0, "删除动态");
			}else{
				menu.add(0, CONTEXT_MENU_VIEW, 0, "查看用户详情");
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE:
			// The status id comes from the position recorded by the last long press.
			HandlerMessageTask task = new DeleteStatusTask(
					StatusSomeoneActivity.this,
					list.get(onLongClickPosition).getStatusId());
			task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {

				@Override
				public void process(Object para) {
					adapter.notifyDataSetChanged();
					profile.decreaseFeedCount();
				}
			});
			task.setCodeMsg(1, "删除成功");
			task.setCodeMsg(-1, "删除失败，请稍候重试");
			task.execute();
			return true;
		case CONTEXT_MENU_VIEW:
			// Replays a tap at the recorded position, so it reaches the list view's item click
			// handler.
			listview.performItemClick(null, onLongClickPosition, 0);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private Date getSinceTime() {
		// Create time is the paging key for this user's list.
		return list.get(0).getCreateTime();
	}

	private Date getMaxTime() {
		return list.size() > 0 ? list.get(list.size() - 1).getCreateTime()
				: QueryStatusesSomeoneTask.MAX_DATE;
	}
}
