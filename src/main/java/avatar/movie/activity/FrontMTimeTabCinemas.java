/*
 * Runs the cinema tab, which shows one shared cinema collection in two ways: a flat list in
 * distance order and an expandable list grouped by area. A spinner switches between them by
 * toggling visibility. Both adapters wrap the lists held in GlobalValue. A refresh empties the
 * flat list and runs a query task whose success handler redraws both views. Tapping a cinema in
 * either view opens its detail screen with the cinema id.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import avatar.movie.R;
import avatar.movie.activity.adapter.CinemaAdapter;
import avatar.movie.activity.adapter.CinemasExpandAdapter;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryCinemasTask;
import avatar.movie.model.AreaCinemas;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

import java.util.List;

public class FrontMTimeTabCinemas extends FrontBaseActivity implements
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
		AdapterView.OnItemSelectedListener {
	private Spinner spSort;
	private ListView listview;
	private ExpandableListView exListview;
	/**
	 * Position 0 shows the flat distance list and position 1 shows the area-grouped expandable
	 * list; onItemSelected depends on this order.
	 */
	private static final String[] sortStrs = { "距离排序模式", "区域选择模式" };

	private BaseAdapter cAdapter;
	private CinemasExpandAdapter cExpandAdapter;

	/**
	 * Shared with GlobalValue, so data loaded once stays available to later instances of this tab.
	 */
	private List<MTimeCinema> cinemas;
	private AreaCinemas areaCinemas;

	private HandlerMessageTask getTask;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listview and exListview are assigned only in initElement, so they must be set by the
		// time super.onCreate returns, since they are used just below.
		super.onCreate(savedInstanceState);
		cinemas = GlobalValue.getCurCinemas();
		areaCinemas = GlobalValue.getCurAreaCinemas();

		cAdapter = new CinemaAdapter(this, cinemas);
		listview.setAdapter(cAdapter);

		cExpandAdapter = new CinemasExpandAdapter(this, areaCinemas);
		exListview.setAdapter(cExpandAdapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only an empty list starts a query, so coming back to this tab keeps data already loaded.
		if (cinemas.size() == 0) {
			refreshCinemas();
		}
	}

	@Override
	protected void initElement() {
		super.initElement();

		spSort = (Spinner) findViewById(R.id.sp_sort);
		listview = (ListView) findViewById(R.id.listview);
		exListview = (ExpandableListView) findViewById(R.id.ex_listview);

		listview.setOnItemClickListener(this);
		exListview.setOnChildClickListener(this);
		spSort.setOnItemSelectedListener(this);

		ArrayAdapter<String> ada1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sortStrs);
		spSort.setAdapter(ada1);
		ada1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	private void refreshCinemas() {
		// When the current city is not available, only a toast is shown and the existing data
		// stays as it is.
		if (!isCurCityAvailable()) {
			MyToast.makeText(this, R.string.currently_not_available).show();
		} else {
			// The old entries are removed and both views redrawn before the query starts, so stale
			// cinemas are not shown during loading.
			cinemas.clear();
			cAdapter.notifyDataSetChanged();
			cExpandAdapter.notifyDataSetChanged();

			getTask = new QueryCinemasTask(this);
			getTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					// Both adapters are notified because either view may be the visible one when
					// the query finishes.
					cAdapter.notifyDataSetChanged();
					cExpandAdapter.notifyDataSetChanged();
				}
			});
			getTask.execute();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == spSort)
			if (position == 0) {
				listview.setVisibility(View.VISIBLE);
				exListview.setVisibility(View.GONE);
				// Only the adapter of the view being shown is notified, so it picks up any data
				// that changed while it was hidden.
				cAdapter.notifyDataSetChanged();
			} else if (position == 1) {
				listview.setVisibility(View.GONE);
				exListview.setVisibility(View.VISIBLE);
				cExpandAdapter.notifyDataSetChanged();
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listview) {
			Intent intent = new Intent(this, SlideMTimeCinema.class);
			intent.putExtra("extra_cinema_id", cinemas.get(position).getCinemaId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (parent == exListview) {
			Intent intent = new Intent(this, SlideMTimeCinema.class);
			intent.putExtra(
					"extra_cinema_id",
					areaCinemas.getChildren(groupPosition, childPosition)
							.getCinemaId());
			startActivity(intent);
		}
		// Returning true marks the child click as handled, whichever list sent it.
		return true;
	}

	@Override
	protected int getLayout() {
		return R.layout.front_mtime_tab_cinemas;
	}

	@Override
	protected MAType getMAType() {
		return MAType.MTime;
	}
}
