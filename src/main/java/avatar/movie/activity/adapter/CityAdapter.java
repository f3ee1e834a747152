/*
 * Lists CityArea entries in listitem_city rows. The first line shows the city followed by its
 * province in parentheses. The second line lists, each in its own colour, the names of the MAType
 * kinds the city has available. getView asks MAType for the types at indices 0 through 4, checks
 * each against the city, and gets the colour for each from ColorUtils.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.ColorUtils;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.loc.CityArea;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private List<CityArea> cities;
	private Activity context;
	
	
	public CityAdapter(Activity context, List<CityArea> cities) {
		super();
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including negative ones, return null instead of failing.
		if(position < cities.size() && position >=0)
			return cities.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		if(position < cities.size() && position >=0)
			return getItem(position).hashCode();
		// An out-of-range position gives id 0; otherwise the id is the city's hashCode.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = context.getLayoutInflater().inflate(R.layout.listitem_city, null);
		
		final CityArea city = cities.get(position);
		// The city is stored as the row's tag, so code that only has the row view can get its
		// CityArea back.
		convertView.setTag(city);
		
		TextView tv0 = (TextView) convertView.findViewById(R.id.tv_0);
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
		tv0.setText(city.getCity() +"("+ city.getProvince() +")");
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int color;
		int start;
		int end;
		MAType type;
		for(int i = 0;i< 5;i++){
			type = MAType.getMAType(i);
			if(city.isAvailable(type)){
				// A space goes before each available type except index 0. If type 0 is unavailable
				// but types 2 and 3 are available, i=2 appends a space first, so the line starts
				// with a space: " name2 name3".
				if(i>0) builder.append(" ");
				// start and end bracket only the name, not the space before it, so the colour span
				// covers just that word.
				start = builder.length();
				builder.append(type.getCnName());
				end = builder.length();
				color = ColorUtils.getColorFromMAType(type);
				builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// When no type is available, the line reads 暂无数据 (no data yet) in the default colour.
		if(builder.length() == 0)
			builder.append("暂无数据");
		tv1.setText(builder);
		
		return convertView;
	}
	
	
}
