/*
 * Lists Douban events for one category, which comes from the launching intent. The list object is
 * taken from GlobalValue for that category and shared by the adapter and PageableListView, whose
 * refreshes each run a new GetDoubanListTask. onStart loads data only while the list is empty, and
 * tapping an item opens SlideDoubanActivity for it.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.DoubanListAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.GetDoubanListTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.model.DoubanActivity;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;
import avatar.movie.view.RefreshBar;

import java.util.List;

/**
 * 豆瓣标签页
 */
public class FrontDoubanTabActivity extends FrontBaseActivity
		implements AdapterView.OnItemClickListener {
	public static final String EXTRA_CATEGORY = "extra_category";
	private DoubanCategory category;
	private List<DoubanActivity> dataList;

	private ListView listview;
	private PageableListView pListView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; initElement, the task factory and getLogData all use it.
		category = (DoubanCategory) getIntent()
				.getSerializableExtra(EXTRA_CATEGORY);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while the shared list is empty, so returning to a tab that already has
		// entries reuses them.
		if (dataList.size() == 0) {
			initData();
		}
	}

	@Override
	protected void initElement() {
		listview = (ListView) findViewById(R.id.listview);
		// The same list object goes to the adapter and the pager, so items the task adds show up
		// in both.
		dataList = GlobalValue.getMEvents(category); 
		adapter = new DoubanListAdapter(this, dataList);
		pListView = new PageableListView(listview, adapter, dataList);
		pListView.setOnItemClickListener(this);
		pListView.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			// A fresh task is built for each refresh, carrying this tab's category.
			public HandlerMessageTask getTask() {
				return new GetDoubanListTask(
						FrontDoubanTabActivity.this,
						category);
			}
		});
	}

	private void initData() {
		// In a city without this service the tab shows a toast and closes itself.
		if (!isCurCityAvailable()) {
			MyToast.makeText(this,
					R.string.currently_not_available).show();
			finish();
		} else {
			pListView.clear();
			pListView.refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the end of dataList are ignored.
		if (position < dataList.size()) { 
			int did = dataList.get(position).getId();
			Intent intent = new Intent(this, SlideDoubanActivity.class);
			intent.putExtra("extra_id", did);
			// Passes the item's own category, not the tab's.
			intent.putExtra("extra_category",
					dataList.get(position).getCategory());
			intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
			startActivity(intent);
		}
	}

	@Override
	protected MAType getMAType() {
		return MAType.Douban;
	}

	@Override
	protected int getLayout() {
		return R.layout.front_tab_activity; 
	}

	@Override
	protected String getLogData() {
		// Logs the category by its type name.
		return "{category:" + category.getTypeName() + "}";
	}
}
