/*
 * Lists group-buy deals for one category, taken from the intent unless already set. The list comes
 * from GlobalValue for that category and is shared by the adapter and PageableListView, whose
 * refreshes each run a new GetGroupOnListTask. The adapter type depends on the category. onStart
 * loads only while the list is empty, and tapping an item opens SlideGroupOnActivity. The
 * protected fields and initData let subclasses reuse this flow.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.GroupOnListAdapter;
import avatar.movie.activity.adapter.GroupOnLocalListAdapter;
import avatar.movie.activity.adapter.GroupOnRecommendAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.GetGroupOnListTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.model.enumeration.GroupOnCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;
import avatar.movie.view.RefreshBar;

import java.util.List;

/**
 * 团购标签Activity基类
 */
public class FrontGroupOnTabActivity extends FrontBaseActivity
		implements AdapterView.OnItemClickListener {
	public static final String EXTRA_CATEGORY = "extra_category";
	protected GroupOnCategory category;
	protected List<GroupOnActivity> dataList;

	protected ListView listview;
	protected PageableListView pListView;
	protected BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is read only while category is still null, so a subclass that sets category
		// first keeps its own value.
		if (category == null) {
			category = (GroupOnCategory) getIntent()
					.getSerializableExtra(EXTRA_CATEGORY);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while the shared list is empty, so a tab that already has entries is not
		// reloaded.
		if (dataList.size() == 0) {
			initData();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.front_tab_activity; 
	}

	@Override
	protected void initElement() {
		listview = (ListView) findViewById(R.id.listview);
		// The same list object is handed to the adapter and the pager, so both see what the task
		// adds.
		dataList = GlobalValue.getMGroupOns(category);
		adapter = getAdapter(dataList);
		pListView = new PageableListView(listview, adapter, dataList);
		pListView.setOnItemClickListener(this);
		pListView.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			// Each refresh builds a new task for the current category.
			public HandlerMessageTask getTask() {
				return new GetGroupOnListTask(
						FrontGroupOnTabActivity.this,
						category);
			}
		});
	}

	protected void initData() {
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
			Intent intent = new Intent(this, SlideGroupOnActivity.class);
			intent.putExtra("extra_id", did);
			// Passes the tab's category, not one read from the item.
			intent.putExtra("extra_category", category);
			intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
			startActivity(intent);
		}
	}

	private BaseAdapter getAdapter(List<GroupOnActivity> list) {
		BaseAdapter adapter = null;
		// Recommend, List and Local each get their own row layout; any other category leaves the
		// adapter null.
		switch (category) {
		case Recommend:
			adapter = new GroupOnRecommendAdapter(this, list);
			break;
		case List:
			adapter = new GroupOnListAdapter(this, list);
			break;
		case Local:
			adapter = new GroupOnLocalListAdapter(this, list);
			break;
		}
		return adapter;
	}

	@Override
	protected MAType getMAType() {
		return MAType.GroupOn;
	}

	@Override
	protected String getLogData() {
		// Logs the category by its str() name.
		return "{category:" + category.str() + "}";
	}
}
