/*
 * Shows a paged list of topics held in GlobalValue. PageableListView drives loading through a
 * factory that builds a new GetTopicsTask for each fetch. A tap on a topic opens its link in a
 * web-style activity. The list is cleared and reloaded when the screen is created and whenever a
 * started activity returns RESULT_OK.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.TopicAdapter;
import avatar.movie.activity.custom.CustomActivity;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.GetTopicsTask;
import avatar.movie.model.Topic;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.RefreshBar;

import java.util.List;

public class FrontTopicsActivity extends FrontBaseActivity {
	private List<Topic> list;
	private BaseAdapter adapter;

	private ListView listview;
	private PageableListView pListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = GlobalValue.getMThemes();
		adapter = new TopicAdapter(this, list);

		initListView();
		refreshContent();
	}

	@Override
	protected void onRestart() {
		// The shared list may have changed while this screen was stopped, so the adapter redraws
		// before the screen is shown again.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected int getLayout() {
		return R.layout.front_topics_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
	}

	@SuppressWarnings("unchecked")
	private void initListView() {
		// The pageable wrapper gets the same list the adapter shows, so the entries it loads show
		// up in the view.
		pListview = new PageableListView(listview, adapter, list);
		pListview
				.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
					@Override
					public BackableHandlerTask<Void, Void, Object> getTask() {
						// Each fetch gets a fresh task instance instead of reusing one.
						return new GetTopicsTask(FrontTopicsActivity.this);
					}
				});

		pListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside the list, such as -1 or list.size(), are ignored instead of
				// raising an index error.
				if (position >= 0 && position < list.size()) {
					Topic theme = list.get(position);
					Intent intent = new Intent(FrontTopicsActivity.this,
							CustomActivity.class);
					intent.putExtra("extra_url", theme.getLink());
					startActivity(intent);
				}
			}
		});
	}

	protected void refreshContent() {
		// Clearing before refresh means the reload starts from the first page with no old entries.
		pListview.clear();
		pListview.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns RESULT_OK triggers a reload, whatever the request code.
		if (resultCode == RESULT_OK)
			refreshContent();
	}

	@Override
	protected MAType getMAType() {
		return null;
	}
}
