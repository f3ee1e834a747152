/*
 * Lists Damai items for the single DamaiCategory passed in its intent, through a PageableListView
 * that obtains a GetDamaiListTask for that category on each fetch. The list is taken from
 * GlobalValue per category, so it is loaded on start only when empty. A tap opens
 * SlideDamaiActivity for the tapped item.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.DamaiListAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.GetDamaiListTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.model.DamaiActivity;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;
import avatar.movie.view.RefreshBar;

import java.util.List;

public class FrontDamaiTabActivity extends FrontBaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_CATEGORY = "extra_category";

	private ListView listview;
	private BaseAdapter adapter;

	private PageableListView pListView;
	private List<DamaiActivity> dataList;
	private DamaiCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate so it is already set if the superclass runs initElement
		// during creation, where both the list lookup and the task depend on it.
		category = (DamaiCategory) getIntent().getSerializableExtra(
				EXTRA_CATEGORY);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		dataList = GlobalValue.getMShows(category);
		adapter = new DamaiListAdapter(this, dataList);
		pListView = new PageableListView(listview, adapter, dataList);
		pListView.setOnItemClickListener(this);
		pListView.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public HandlerMessageTask getTask() {
				return new GetDamaiListTask(FrontDamaiTabActivity.this, category);
			}
		});
	}

	private void initData() {
		// When the selected city does not offer this type, a toast is shown and the screen closes
		// instead of loading.
		if (!isCurCityAvailable()) {
			MyToast.makeText(this, R.string.currently_not_available).show();
			finish();
		} else {
			pListView.clear();
			pListView.refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on positions with no matching item in dataList are ignored.
		if(position < dataList.size()){
			int did = dataList.get(position).getId();
			Intent intent = new Intent(this, SlideDamaiActivity.class);
			intent.putExtra("extra_id", did);
			intent.putExtra("extra_category", category);
			intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
			startActivity(intent);
		}
	}

	@Override
	protected MAType getMAType() {
		return MAType.Damai;
	}

	@Override
	protected String getLogData() {
		// For example, a category whose str() is X is logged as {category:X}.
		return "{category:" + category.str() + "}";
	}
}
