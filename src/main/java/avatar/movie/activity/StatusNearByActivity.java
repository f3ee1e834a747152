/*
 * Shows the shared nearby-status list, with a refresh bar above the rows and a load-more bar below
 * them. The header bar asks for statuses newer than the first row, or for the newest page when
 * nothing is loaded yet. The footer bar asks for statuses older than the last row. On success,
 * both bars redraw the adapter, which reads the same list object. A tap on a row opens that
 * status, and the title button opens the upload screen.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.StatusAdapter;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryStatusesNearByTask;
import avatar.movie.asynctask.QueryStatusesSomeoneTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.RefreshBar;

import java.util.Date;
import java.util.List;

public class StatusNearByActivity extends TabBaseActivity {
	/**
	 * Comes from GlobalValue rather than being owned here, and the adapter reads this same object
	 * directly.
	 */
	private List<StatusWithProfile> list;
	private BaseAdapter adapter;
	private ListView listview;
	private RefreshBar headerRefresh, footerRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = GlobalValue.getStatusesNearBy();
		initListView();
		// On an empty first show, clicking the header starts the first load as if the user had
		// tapped it.
		if (list.size() == 0) {
			headerRefresh.performClick();
		}
		// With no rows there is nothing to page past, so the footer stays hidden until a header
		// load succeeds and shows it.
		if (list.size() < 1) {
			footerRefresh.setVisibility(View.GONE);
		} else {
			footerRefresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws on each return to the screen, since the rows live in a list obtained from
		// GlobalValue.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayout() {
		return R.layout.status_nearby_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
		btTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatusNearByActivity.this.startActivity(new Intent(
						StatusNearByActivity.this, StatusUploadActivity.class));
				LogManager.log(v);
			}
		});
	}

	/**
	 * Needs listview from initElement and list from onCreate; the listeners read adapter and
	 * footerRefresh only when they fire, after both are assigned here.
	 */
	private void initListView() {
		headerRefresh = new RefreshBar(this);
		headerRefresh
				.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
					@Override
					public BackableHandlerTask<Void, Void, Object> getTask() {
						HandlerMessageTask task;
						// Empty list: no lower bound and MAX_DATE as the upper bound. Otherwise
						// ask only for statuses after the first row's last time.
						if (list.size() == 0) {
							task = new QueryStatusesNearByTask(
									StatusNearByActivity.this, null,
									QueryStatusesNearByTask.MAX_DATE);
						} else {
							task = new QueryStatusesNearByTask(
									StatusNearByActivity.this,
									getSinceTime(), null);
						}
						// Result code 15 is given the no-new-statuses message.
						task.setCodeMsg(
								15,
								"暂时没有新动态。。。");
						return task;
					}
				});
		headerRefresh
				.setOnExecuteSuccessHandler(new MethodHandler<Object>() {

					@Override
					public void process(Object para) {
						footerRefresh.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				});
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listview.addHeaderView(headerRefresh);

		footerRefresh = new RefreshBar(this);
		footerRefresh.setWaitingText(R.string.more);
		footerRefresh.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				return new QueryStatusesNearByTask(
						StatusNearByActivity.this, null,
						getMaxTime());
			}
		});
		footerRefresh.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				adapter.notifyDataSetChanged();
			}

		});
		// A failure result equal to 15, the code the header maps to its no-new-statuses message,
		// hides the footer so paging stops.
		footerRefresh.setOnExcuteFailHander(new MethodHandler<Object>() {
			@Override
			public void process(Object result) {
				if (result != null
						&& result.equals(15)) {
					footerRefresh.setVisibility(View.GONE);
				}
			}
		});
		listview.addFooterView(footerRefresh);

		adapter = new StatusAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header takes position 0, so row p is list index p-1. With 3 items, positions
				// 1 to 3 open items 0 to 2, and position 4 is the footer and returns.
				if (list == null
						|| position >= (list.size() + 1)
						|| (position > 0 && (position > list.size()))) {
					return;
				}
				Intent intent = new Intent(StatusNearByActivity.this,
						StatusActivity.class);
				intent.putExtra("extra_status_id", list
						.get(position - 1).getStatusId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Precondition: the list is non-empty, which the header listener checks before calling.
	 */
	private Date getSinceTime() {
		return list.get(0).getLastTime();
	}

	/**
	 * Uses the last row's last time as the upper bound for the older page. An empty list falls
	 * back to QueryStatusesSomeoneTask.MAX_DATE.
	 */
	private Date getMaxTime() {
		return list.size() > 0 ? list.get(list.size() - 1).getLastTime()
				: QueryStatusesSomeoneTask.MAX_DATE;
	}
}
