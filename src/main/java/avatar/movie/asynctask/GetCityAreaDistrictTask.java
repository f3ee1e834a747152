/*
 * Loads a city's areas and districts into its CityArea, trying the cached preference first and
 * then the server, for at most three attempts in all.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.json.JArea;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.loc.AreaDistricts;
import avatar.movie.property.loc.CityArea;

import java.util.List;

public class GetCityAreaDistrictTask extends HandlerMessageTask {

	private static final int MAX_REPEAT_TIME = 3;

	private String city;

	public GetCityAreaDistrictTask(BaseActivity context, String city,
			boolean showProgress) {
		super(context);
		this.city = city;
		this.showDialog = showProgress;
	}

	public GetCityAreaDistrictTask(BaseActivity context, String city) {
		super(context);
		this.city = city;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Attempt 0 reads the cache and attempts 1 and 2 ask the server, so an empty cache means
		// two network tries. A failed parse or unusable list waits 100 ms before the next attempt.
		for (int i = 0; i < MAX_REPEAT_TIME; i++) {
			String result;
			// 先在缓存查询
			if (i == 0) {
				result = PropertyArray.readPreferenceMonthly("pre_key_city_area_district_"
						+ city);
				if (result == null || result.length() == 0)
					continue;
			} else {
				result = HttpsManager.getCiytAreaDistrict(city);
			}
			try {
				List<JArea> list = JSONParser
						.parseWithCodeMessage(ServerApi.GetCityAreaDistrict,
								result);
				AreaDistricts areas = new AreaDistricts(list);
				CityArea area = PropertyArray.getCityArea(city);
				// A parsed but empty list, or a city with no CityArea, counts as a failure and
				// leads to another attempt.
				if (area != null && list != null && list.size() > 0) {
					area.setAreas(areas);
					// Only server replies are written back, so a cache hit does not rewrite the
					// stored entry.
					if (i > 0) {
						// save to cache
						PropertyArray
								.writePreferenceWithDate(
										"pre_key_city_area_district_"
												+ city, result);
					}
					return 1;
				}
			} catch (JSONParseException e) {
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		return -1;
	}
}
