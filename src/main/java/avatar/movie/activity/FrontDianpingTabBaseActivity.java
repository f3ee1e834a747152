/*
 * Base for Dianping list tabs: the subclass names a DianpinCategory, and the list held for it in
 * GlobalValue is shown through a PageableListView that fetches with GetDianpinListTask. Loading
 * runs initData, then initCityAreaDistricts, then initContent, which refreshes only if the city is
 * available and the category's params are inited. A tap opens SlideDianpinActivity for the item,
 * and a switch-city result clears the category params.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.DianpinListAdapter;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.GetCityAreaDistrictTask;
import avatar.movie.asynctask.GetDianpinListTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.loc.CityArea;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;
import avatar.movie.view.RefreshBar;

import java.util.List;

public abstract class FrontDianpingTabBaseActivity extends FrontBaseActivity {

	protected ListView listview;
	protected BaseAdapter adapter;

	protected PageableListView pListView;
	protected List<DianpinActivity> dianpinList;
	protected DianpinCategory category;

	/* Boolean value to help the controlling of the onStart()/onResume() about whether skipping the logic contained once */
	protected boolean skipOnStart = false;

	protected abstract DianpinCategory getCategory();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		category = getCategory();
		// The same list instance is later handed to the adapter and the pager, so all three share
		// what is held for this category.
		dianpinList = GlobalValue.getMShops(category);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// A set flag consumes exactly one onStart and is then reset; otherwise a load starts only
		// when the list is empty.
		if(skipOnStart){
			skipOnStart = false;
		} else if (dianpinList.size() == 0) {
			initData();
		}
	}

	@Override
	protected void initElement() {
		super.initElement();
		
		listview = (ListView) findViewById(R.id.listview);

		// A layout without R.id.listview leaves pListView null, which initData and initContent
		// check before use.
		if (listview != null) {
			adapter = new DianpinListAdapter(this, dianpinList);
			pListView = new PageableListView(listview, adapter, dianpinList);
			
			pListView.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
				@Override
				public HandlerMessageTask getTask() {
					return new GetDianpinListTask(FrontDianpingTabBaseActivity.this,category);
				}
			});
			
			pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps at positions with no item in dianpinList are ignored.
					if (position < dianpinList.size()) {
						int did = dianpinList.get(position).getId();
						Intent intent = new Intent(FrontDianpingTabBaseActivity.this, SlideDianpinActivity.class);
						intent.putExtra("extra_id", did);
						intent.putExtra("extra_category", category);
						intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
						startActivity(intent);
					}
				}
			});
		}
	}

	protected void initData() {
		if(pListView != null){
			pListView.clear();
		}
		
		//Sequence: First get areas & districts -> then get dianping activities
		initCityAreaDistricts();
	}

	/**
	 * If the cityAreaDistricts have not been initialized, get them first.
	 * This method would check cityAreaDistricts before initiating the list of dianping activities
	 */
	private void initCityAreaDistricts() {
		CityArea city = GlobalValue.getmSelectedCity();
		// An empty city still needs its areas and districts, so they are fetched first: on failure
		// the screen closes, and on success initContent runs. A filled city goes straight to
		// initContent.
		if(city.isEmpty()){
			GetCityAreaDistrictTask task = new GetCityAreaDistrictTask(
					this, 
					city.getCity(), 
					true);		//need areaList
			
			task.setOnExecuteFailHander(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					finish();
				}
			});
			
			task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {	
				@Override
				public void process(Object para) {
					initContent();
				}
			});
			task.execute();
		} else {
			initContent();
		}
	}
	
	protected void initContent(){
		if (!isCurCityAvailable()) {
			MyToast.makeText(this, R.string.currently_not_available).show();
			finish();
		} else if(category.getParams().isInited()){
			if(pListView != null){
				pListView.refresh();
			}
		}
	}
	
	@Override
	protected MAType getMAType() {
		return MAType.Dianpin;
	}

	/* Result of activity "SwitchCityActivity"
	 * @see avatar.movie.activity.FrontBaseActivity#onActivityResult(int, int, android.content.Intent) */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case REQUEST_SWITCH_CITY:
			// Cleared for any result code of the switch-city request, before the parent clears M
			// activities on RESULT_OK.
			category.getParams().clear();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
