/*
 * Search tab: a text box plus a panel of up to 12 districts of the selected city, laid out in two
 * columns. Tapping a district puts its name in the box and clicks the search button. A search
 * stores the text in params.name, hides the panel, and clears and refreshes the base class's
 * pageable list. Back while the panel is hidden clears the text and shows the panel again.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.property.loc.AreaDistricts;
import avatar.movie.property.loc.District;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class FrontDianpingTabSearch extends FrontDianpingTabBaseActivity implements
		View.OnClickListener {
	/**
	 * Caps how many districts the panel shows.
	 */
	private static final int MAX_DISTRICT_COUNT = 12;
	private DianpinCategory.SearchParams params;

	private LinearLayout llArea;
	private LinearLayout llAreaLeft;
	private LinearLayout llAreaRight;
	private EditText etSearch;
	private ImageButton ibSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set before any base setup runs.
		params = (DianpinCategory.SearchParams) getCategory().getParams();
		super.onCreate(savedInstanceState);
		dianpinList.clear();
	}

	@Override
	protected void onStart() {
		// Unlike the guess tab there is no skipOnStart check here: each start with an empty list
		// shows the panel and clears params.
		if (dianpinList.size() == 0) {
			llArea.setVisibility(View.VISIBLE);
			params.clear();
		}
		super.onStart();
	}

	@Override
	protected void initElement() {
		super.initElement();
		llArea = (LinearLayout) findViewById(R.id.ll_area);
		llAreaLeft = (LinearLayout) findViewById(R.id.ll_area_left);
		llAreaRight = (LinearLayout) findViewById(R.id.ll_area_right);
		etSearch = (EditText) findViewById(R.id.et_search);
		ibSearch = (ImageButton) findViewById(R.id.ib_search);
		ibSearch.setOnClickListener(this);

		// A listener runs the search when Enter is pressed in the text box.
		etSearch.setOnKeyListener(new android.view.View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter runs the same search as the button, once, on key down. Returning true keeps
				// the key from reaching the EditText.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						ibSearch.performClick();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// The box is emptied before the base class loads its data.
		etSearch.setText("");
		super.initData();
	}

	@Override
	protected void initContent() {
		super.initContent();
		initAreas();
	}

	@Override
	public void onClick(View v) {
		if (v == ibSearch) {
			// The typed text, possibly empty, becomes the search name before the list is reloaded.
			params.name = etSearch.getText().toString();
			llArea.setVisibility(View.GONE);
			pListView.clear();
			pListView.refresh();
		}
	}

	private void initAreas() {
		llArea.setVisibility(View.VISIBLE);
		llAreaLeft.removeAllViews();
		llAreaRight.removeAllViews();
		AreaDistricts areas = GlobalValue.getmSelectedCity().getAreas();
		// Districts come ordered by weight, so the cap keeps the highest-weighted ones.
		List<District> districts = areas.getAllDistrictOrderByWeight();

		// Shows fewer rows when the city has fewer districts, e.g. 5 districts give 5 labels, 3 on
		// the left and 2 on the right.
		int len = Math.min(MAX_DISTRICT_COUNT, districts.size());
		for (int i = 0; i < len; i++) {
			TextView textView = new TextView(this);
			// final lets the click listener below capture this district's name.
			final String name = districts.get(i).getName();
			textView.setText(name);
			textView.setTextSize(20f);
			textView.setPadding(10, 10, 10, 10);
			textView.setTextColor(getResources().getColor(R.color.dark_gray));
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					etSearch.setText(name);
					ibSearch.performClick();
				}
			});

			// Alternating columns keeps reading order across rows: indices 0 and 1 form the first
			// row, 2 and 3 the second.
			if (i % 2 == 0) {
				llAreaLeft.addView(textView);
			} else {
				llAreaRight.addView(textView);
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.front_dianping_tab_search;
	}

	@Override
	protected DianpinCategory getCategory() {
		return DianpinCategory.Search;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& llArea.getVisibility() == View.GONE) {
			// Clears the previous query along with showing the panel again.
			etSearch.setText("");
			llArea.setVisibility(View.VISIBLE);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
