/*
 * Adds three filter buttons (area, cook style, order) over the shared Dianping list screen for the
 * All category. Each button opens ExpandListChoiceActivity with its choice data. The returned
 * group and child indexes are then written into the category's AllParams and the button label, and
 * the list is cleared and reloaded. initContent loads the choice data and applies default
 * selections before the base class decides whether to fetch.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import avatar.movie.R;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.Property;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.dianping.CookStyles;
import avatar.movie.property.dianping.OrderByChoices;

public class FrontDianpingTabAll extends FrontDianpingTabBaseActivity implements View.OnClickListener {

	public static final int REQUEST_AREA = 100;
	public static final int REQUEST_COOKSTYLE = 101;
	public static final int REQUEST_ORDERBY = 102;
	
	private Button btArea, btCookStyle, btOrderBy;
	private ExpandListChoiceActivity.ExpandListData<Property, Property> locations;
	private CookStyles cookStyles;
	private OrderByChoices orderbys;
	
	private DianpinCategory.AllParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so it is set before any content initialization runs.
		params = (DianpinCategory.AllParams) getCategory().getParams();
		super.onCreate(savedInstanceState);
		
		// onStart loads only when the list is empty, so for a list already held in GlobalValue the
		// filter data and button labels are set up here instead.
		if(dianpinList.size() > 0){
			initContent();
		}
	}
	
	@Override
	protected void initElement() {
		super.initElement();
		btArea = (Button) findViewById(R.id.bt_area);
		btCookStyle = (Button) findViewById(R.id.bt_cookstyle);
		btOrderBy = (Button) findViewById(R.id.bt_orderby);
		btArea.setOnClickListener(this);
		btCookStyle.setOnClickListener(this);
		btOrderBy.setOnClickListener(this);
	}
	
	private void initBtSpinner(){
		// Defaults: area is child 1 of group 0, cook style is child 0 of group 0, and order is
		// child 2 of group 0.
		setBtSpinner(REQUEST_AREA, 0, 1);
		setBtSpinner(REQUEST_COOKSTYLE, 0, 0);
		setBtSpinner(REQUEST_ORDERBY, 0, 2);
	}
	
	/**
	 * Looks up the chosen entry by group and child, shows its name on the matching button and
	 * stores it in params. An unknown request code changes nothing.
	 */
	private void setBtSpinner(int requestCode, int group, int child){
		switch(requestCode){
		case REQUEST_AREA:
			Property location = locations.getChildren(group, child);
			btArea.setText(location.getName());
			params.area = location;
			break;
		case REQUEST_COOKSTYLE:
			Property cookStyle = cookStyles.getChildren(group, child);
			btCookStyle.setText(cookStyle.getName());
			params.cookStyle = cookStyle;
			break;
		case REQUEST_ORDERBY:
			Property orderby = orderbys.getChildren(group, child);
			btOrderBy.setText(orderby.getName());
			params.orderBy = orderby;
			break;
		}
	}
	
	@Override
	protected void initContent() {
		locations = PropertyArray.getDianpinDistancesAndArea();
		cookStyles = PropertyArray.getDianpinCookStyles();
		orderbys = PropertyArray.getDianpinOrderBy();
		initBtSpinner();
		
		// Called after the defaults are in place, so the base class sees filled params when
		// checking whether to refresh.
		super.initContent();
	}

	@Override
	protected int getLayout() {
		return R.layout.front_dianping_tab_all;
	}
	
	@Override
	protected MAType getMAType() {
		return MAType.Dianpin;
	}

	@Override
	public void onClick(View v) {
		int requestCode = 0;

		Intent intent = new Intent(this, ExpandListChoiceActivity.class);
		if(v == btArea){
			requestCode = REQUEST_AREA;
			intent.putExtra("extra_data", locations);
			intent.putExtra("extra_title", "选择商区");
		} else if(v == btCookStyle){
			requestCode = REQUEST_COOKSTYLE;
			intent.putExtra("extra_data", cookStyles);
			intent.putExtra("extra_title", "选择菜系");
		} else if(v == btOrderBy){
			requestCode = REQUEST_ORDERBY;
			intent.putExtra("extra_data", orderbys);
			intent.putExtra("extra_title", "选择排序");
		}
		// Keeps the onStart that follows the chooser's return from reloading through initData; the
		// result handler reloads instead.
		skipOnStart = true;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_AREA:
			case REQUEST_COOKSTYLE:
			case REQUEST_ORDERBY:
				// Missing extras fall back to index 0.
				int groupId = data.getIntExtra("result_extra_group_id", 0);
				int childId = data.getIntExtra("result_extra_child_id", 0);
				setBtSpinner(requestCode, groupId, childId);
				pListView.clear();
				pListView.refresh();
				break;
			}
		}
		// Passed on so the base classes can handle REQUEST_SWITCH_CITY.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//---------------
	//from super
	//---------------
	@Override
	protected DianpinCategory getCategory() {
		return DianpinCategory.All;
	}
}
