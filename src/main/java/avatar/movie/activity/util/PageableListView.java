/*
 * Wraps a ListView with a RefreshBar footer that loads more rows on demand. When the bar needs a
 * task it asks this class, which asks the listener set through setOnGetTaskListenner. On success
 * the adapter is notified, and the result value decides whether the bar stays for the next page.
 * clear empties the list passed in and notifies the adapter.
 */
package avatar.movie.activity.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.RefreshBar;
import avatar.movie.view.RefreshBar.OnGetTaskListenner;

import java.util.List;

public class PageableListView {
	
	private ListView listview;
	private Context context;
	private BaseAdapter adapter = null;
	private List<?> data;
	private OnGetTaskListenner onGetTaskListenner;
	private RefreshBar refreshBar;
	private BackableHandlerTask<Void, Void, Object> task;
	
	public PageableListView(ListView listview, BaseAdapter adapter, List<?> data) {
		this.listview = listview;
		this.adapter = adapter;
		this.data = data;
		// The context is taken from the list view, so the footer bar is built in that same
		// context.
		this.context = listview.getContext();
		init();
	}
	
	private void init() {
		refreshBar = new RefreshBar(context);
		refreshBar.setWaitingText("更多");
		refreshBar.setOnGetTaskListenner(new OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				// If no listener is set, the old task, already interrupted, is returned again.
				if (task != null) {
					task.interrupt();
				}
				refreshBar.setVisibility(View.VISIBLE);
				if (onGetTaskListenner != null) {
					task = onGetTaskListenner.getTask();
				}
				return task;
			}
		});
		refreshBar.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				adapter.notifyDataSetChanged();
				// Integer autoboxing means only an Integer equal to 2 hides the footer. Any other
				// success result leaves it visible for loading the next page.
				if (para.equals(2)) {
					refreshBar.setVisibility(View.GONE);
				}
			}
		});
		refreshBar.setOnExcuteFailHander(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				// Only a failure result equal to Integer 15 hides the bar; other failures keep it
				// visible so the user can try again.
				if (para!=null && para.equals(15)) {
					refreshBar.setVisibility(View.GONE);
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		listview.addFooterView(refreshBar);
		listview.setAdapter(adapter);
	}
	
	public void refresh() {
		// Simulates a tap so the bar runs its own task-loading path.
		refreshBar.performClick();
	}
	
	public void clear() {
		data.clear();
		adapter.notifyDataSetChanged();
	}
	
	public void hideRefreshBar() {
		refreshBar.setVisibility(View.GONE);
	}
	
	public void setOnGetTaskListenner(OnGetTaskListenner onGetTaskListenner) {
		this.onGetTaskListenner = onGetTaskListenner;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		listview.setOnItemLongClickListener(l);
	}
}
