/*
 * Shows a city picker: a list header holds the located city, the earlier selected city and a
 * section label, and the rows below hold either the first covered cities or the cities that match
 * the text typed into the search box. onCreate reads the optional service type from the intent,
 * then refreshContent fills the header and builds the adapter over the shared cities list. The
 * search watcher and the two loaders refill that same list in place and notify the adapter.
 * Tapping a city goes through onCitySelected, which stores it globally, returns RESULT_OK and
 * finishes, unless the city lacks the requested type.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.CityAdapter;
import avatar.movie.activity.util.ColorUtils;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.loc.CityArea;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 更换城市列表。
 */
public class SwitchCityActivity extends BaseActivity {

	/**
	 * 用户选择的城市id。
	 */
	public static final String EXTRA_CITY_ID = "extra_city_id";

	/**
	 * Intent extra holding a serializable MAType; when it is present, onCitySelected can refuse
	 * cities that do not offer that type.
	 */
	public static final String EXTRA_MATYPE = "extra_matype";

	/**
	 * 热门城市最大显示个数
	 */
	private static final int MAX_HOT_CITIES_COUNT = 30;

	/**
	 * Backing list of the adapter, cleared and refilled in place by setCoveredCityAreas and
	 * setCityAreasByFilter, so the adapter keeps the same reference and only needs
	 * notifyDataSetChanged.
	 */
	private List<CityArea> cities = new ArrayList<CityArea>();

	/**
	 * Fetched when the activity instance is constructed, before onCreate runs.
	 */
	private List<CityArea> coveredCity = PropertyArray
			.getCoveredCityAreas();

	private BaseAdapter adapter;

	/**
	 * Added to the list as its first row, so every list position is one more than its index in
	 * cities.
	 */
	private View header;

	private TextView tv1;

	private TextView tvLocatedCity;

	private TextView tvLocatedCityData;

	private TextView tvSelectedCity;

	private TextView tvSelectedCityData;

	private EditText et1;

	private ListView listview;

	private LinearLayout ll1;

	private LinearLayout ll2;
	
	private MAType maType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the caller sets no type; TabBaseActivity's menu starts this screen without the
		// extra, and then any city is accepted.
		maType = (MAType) getIntent().getSerializableExtra(EXTRA_MATYPE);
		// Uses views and the list bound in initElement, so those must already be set when
		// super.onCreate returns.
		refreshContent();
	}

	@Override
	protected int getLayout() {
		return R.layout.switch_city_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		// Inflated without a parent and later added as a list header, so its child views are
		// looked up on header, not through the activity.
		header = getLayoutInflater().inflate(R.layout.list_header_city, null);
		et1 = (EditText) findViewById(R.id.et_1);
		ll1 = (LinearLayout) header.findViewById(R.id.ll_1);
		ll2 = (LinearLayout) header.findViewById(R.id.ll_2);
		tv1 = (TextView) header.findViewById(R.id.tv_1);
		tvLocatedCity = (TextView) header.findViewById(R.id.tv_located_city);
		tvLocatedCityData = (TextView) header
				.findViewById(R.id.tv_located_city_data);
		tvSelectedCity = (TextView) header.findViewById(R.id.tv_selected_city);
		tvSelectedCityData = (TextView) header
				.findViewById(R.id.tv_selected_city_data);
		listview = (ListView) findViewById(R.id.listview);
		// Added before setAdapter is called in refreshContent; the header takes position 0.
		listview.addHeaderView(header);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, which picks the located city; while location is still
				// unknown the tap does nothing.
				if (position == 0) {
					CityArea city = GlobalValue.getmLocatedCity();
					if (city != null) {
						onCitySelected(city);
					}
				}
				if (position  > 0) {
					// Subtracts one for the header row: position 3 maps to cities index 2.
					onCitySelected(cities.get(position - 1));
				}
			}
		});

		et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the header rows and the hot-city list again; any other text
				// hides those rows and lists the prefix matches instead.
				if (s.length() == 0) {
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					tv1.setText("热门城市");
					setCoveredCityAreas(MAX_HOT_CITIES_COUNT);
					adapter.notifyDataSetChanged();
					// Scrolls back to the top, because the row under the old scroll position now
					// holds different content.
					listview.setSelection(0);
					listview.invalidate();
				} else {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					tv1.setText("搜索结果");
					setCityAreasByFilter(s.toString());
					adapter.notifyDataSetChanged();
					listview.setSelection(0);
					listview.invalidate();
					
				}
			}
		});

	}

	/**
	 * Fills the header once from the global located and selected cities, shows a waiting text
	 * while location is pending, then loads the hot cities and attaches the adapter.
	 */
	private void refreshContent() {
		CityArea city = GlobalValue.getmLocatedCity();
		if (city != null) {
			tvLocatedCity.setText(city.getCity());
			tvLocatedCityData.setText(getAvailableString(city));
		} else {
			tvLocatedCity.setText("正在定位...");
		}

		CityArea selectedCity = GlobalValue.getmSelectedCity();
		// The selected-city row is hidden when nothing is selected or when it equals the located
		// city, so the same city is not shown twice.
		if (selectedCity == null || selectedCity.equals(city)) {
			ll1.setVisibility(View.GONE);
		}
		if (selectedCity != null) {
			tvSelectedCity.setText(selectedCity.getCity());
			tvSelectedCityData.setText(getAvailableString(selectedCity));
		}

		setCoveredCityAreas(MAX_HOT_CITIES_COUNT);

		// The adapter wraps the cities list itself, which later searches change in place.
		adapter = new CityAdapter(this, cities);
		listview.setAdapter(adapter);

	}

	/**
	 * For each type index 0 to 4 the city supports, appends the type's name in that type's colour;
	 * a space goes before every name except the one for index 0.
	 */
	private SpannableStringBuilder getAvailableString(CityArea city) {
		SpannableStringBuilder sb = new SpannableStringBuilder();

		for (int i = 0; i < 5; i++) {
			MAType type = MAType.getMAType(i);
			if (city.isAvailable(type)) {
				if (i > 0) {
					sb.append(" ");
				}
				// start and end bracket only the name just appended, so each span colours one type
				// name.
				int start = sb.length();
				sb.append(type.getCnName());
				int end = sb.length();
				int color = ColorUtils.getColorFromMAType(type);
				sb.setSpan(new ForegroundColorSpan(color), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// A city that supports no type leaves the builder empty, so a fallback text is shown
		// instead.
		if (sb.length() == 0) {
			sb.append("暂无数据");
		}

		return sb;
	}

	private void onCitySelected(CityArea city) {
		// Refuses only when a type was requested, the city lacks it, and the covered-city data is
		// ready; otherwise the city becomes the global selection and the caller gets RESULT_OK
		// with no extras.
		if (maType != null && !city.isAvailable(maType) && PropertyArray.isReadyCoverdCities()) {
			MyToast.makeText(this, R.string.currently_not_available).show();
		}else{
			GlobalValue.setmSelectedCity(city);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Keeps every city whose full spelling, first-letter spelling or name starts with the filter,
	 * matched case-sensitively, then sorts the matches by name with String.compareTo, which is
	 * code-point order.
	 */
	private void setCityAreasByFilter(String filter) {
		cities.clear();
		List<CityArea> allCityAreas = PropertyArray
				.getAllCityAreas();
		for (CityArea cityArea : allCityAreas) {
			String fullSpell = cityArea.getCitySpell().getFullSpell();
			String firstSpell = cityArea.getCitySpell().getFirstSpell();
			String city = cityArea.getCity();
			if (fullSpell.startsWith(filter) || firstSpell.startsWith(filter)
					|| city.startsWith(filter)) {
				cities.add(cityArea);
			}
		}
		Collections.sort(cities, new Comparator<CityArea>() {
			@Override
			public int compare(CityArea lhs, CityArea rhs) {
				String lcity = lhs.getCity();
				String rcity = rhs.getCity();
				return lcity.compareTo(rcity);
			}
		});
	}

	/**
	 * Copies at most count cities from the start of the covered list; for example count 30 with 12
	 * covered cities copies all 12. The section label is hidden while covered cities are not
	 * ready.
	 */
	private void setCoveredCityAreas(int count) {
		cities.clear();
		int totalCount = coveredCity.size();
		for (int i = 0; i < count && i < totalCount; i++) {
			cities.add(coveredCity.get(i));
		}
		if(!PropertyArray.isReadyCoverdCities()){
			tv1.setVisibility(View.GONE);
		}
	}
}
