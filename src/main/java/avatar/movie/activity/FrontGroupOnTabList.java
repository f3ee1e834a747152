/*
 * Runs the list tab of the group-buy screen, where two spinners pick the category filter and the
 * sort order. Both spinners share one selection listener, which writes the chosen value into the
 * ListParams object for this category and then asks for a reload. initData holds back loading
 * until those params report themselves initialised. A successful city switch puts both spinners
 * back on their first entries and loads again.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import avatar.movie.R;
import avatar.movie.log.LogManager;
import avatar.movie.model.enumeration.GroupOnCategory;
import avatar.movie.property.MyPair;
import avatar.movie.property.PropertyArray;

public class FrontGroupOnTabList extends FrontGroupOnTabActivity {
	private Spinner spCategory, spSort;

	private int spinnerRes = android.R.layout.simple_spinner_dropdown_item;
	private int spinnerItemRes = android.R.layout.simple_spinner_item;

	/**
	 * Filter parameters for this category, fetched once in the constructor; the spinner callbacks
	 * write type and order into it.
	 */
	private GroupOnCategory.ListParams lParam;

	public FrontGroupOnTabList() {
		lParam = (GroupOnCategory.ListParams) GroupOnCategory.List.getParams();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The category is set before super.onCreate so that it is already in place while the base
		// class creates the screen.
		category = GroupOnCategory.List;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.front_groupon_tab_list;
	}

	@Override
	protected void initElement() {
		super.initElement();

		// Starting from cleared params means initData loads nothing until the spinner callbacks
		// have filled them again.
		lParam.clear();
		spCategory = (Spinner) findViewById(R.id.sp_category);
		spSort = (Spinner) findViewById(R.id.sp_sort);

		initSpinner();
	}

	private void initSpinner() {
		// 团购类型和人数
		ArrayAdapter<MyPair<String, Integer>> ada1 = new ArrayAdapter<MyPair<String, Integer>>(
				this, spinnerItemRes, PropertyArray.getGroupOnTypes());
		spCategory.setAdapter(ada1);

		// 排序方式
		ArrayAdapter<MyPair<String, Integer>> ada2 = new ArrayAdapter<MyPair<String, Integer>>(
				this, spinnerItemRes, PropertyArray.getGroupOnOrders());
		spSort.setAdapter(ada2);

		// One listener serves both spinners; onSpinnerChanged tells them apart by the parent view.
		AdapterView.OnItemSelectedListener spListenner = new AdapterView.OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				onSpinnerChanged(parent, position);
				LogManager.log(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		ada1.setDropDownViewResource(spinnerRes);
		ada2.setDropDownViewResource(spinnerRes);

		spCategory.setOnItemSelectedListener(spListenner);
		spSort.setOnItemSelectedListener(spListenner);
		// Selecting position 0 on both spinners sets the starting filter through the listener, not
		// by writing the params directly.
		resetSpinner();
	}

	private void resetSpinner() {
		spCategory.setSelection(0);
		spSort.setSelection(0);
	}

	@Override
	protected void initData() {
		// Each spinner callback calls this again, so the first load that passes the check is the
		// one that follows the selection that completes the params.
		if (lParam.isInited())
			super.initData();
	}

	// 选择团购类型和人数Spinner
	@SuppressWarnings("unchecked")
	private void onSpinnerChanged(View v, int index) {
		// The index is looked up in the same PropertyArray list the adapter was built from, so a
		// spinner position matches its entry; for example, picking position 2 on spSort sets order
		// to the Integer of getGroupOnOrders().get(2).
		if (v == spCategory)
			lParam.type = PropertyArray.getGroupOnTypes().get(index).b;
		else if (v == spSort)
			lParam.order = PropertyArray.getGroupOnOrders().get(index).b;
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_SWITCH_CITY with RESULT_OK resets the filter to the first entries; other
		// results pass straight to the base class. A spinner already at its first entry fires no
		// callback, so its value is set here.
		if (requestCode == REQUEST_SWITCH_CITY && resultCode == RESULT_OK) {
			lParam.clear();
			if (spCategory.getSelectedItemPosition() == 0)
				lParam.type = PropertyArray.getGroupOnTypes().get(0).b;
			if (spSort.getSelectedItemPosition() == 0)
				lParam.order = PropertyArray.getGroupOnOrders().get(0).b;
			resetSpinner();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The base class has emptied the list: a started list loads it again now, a stopped one
		// when it starts.
		if (requestCode == REQUEST_SWITCH_CITY && resultCode == RESULT_OK && isAlive)
			initData();
	}
}
