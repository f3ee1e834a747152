/*
 * Base for front screens that offer a switch-city options item. Choosing it opens
 * SwitchCityActivity with the subclass's MAType, and an OK result clears every M activity held in
 * GlobalValue. Subclasses supply getMAType and use isCurCityAvailable to decide whether their
 * content can be shown for the selected city.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.loc.CityArea;
import avatar.movie.util.GlobalValue;

public abstract class FrontBaseActivity extends BaseActivity {
	private static final int MENU_GROUP_SWITCH_CITY = 0;
	
	private static final int MENU_ID_SWITCH_CITY = Menu.FIRST;
	protected static final int REQUEST_SWITCH_CITY = 10; // To request for switch cities

	protected boolean showMenuSwitchCity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initElement() {
		super.initElement();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added in group 0, the same value as MENU_GROUP_SWITCH_CITY, which is why the
		// next line can enable or disable it through showMenuSwitchCity.
		menu.add(0, MENU_ID_SWITCH_CITY, 0, "切换城市").setIcon(android.R.drawable.ic_menu_add);
		menu.setGroupEnabled(MENU_GROUP_SWITCH_CITY, showMenuSwitchCity);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_SWITCH_CITY:
			Intent intent = new Intent(this, SwitchCityActivity.class);
			intent.putExtra("extra_matype", getMAType());
			startActivityForResult(intent, REQUEST_SWITCH_CITY);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	

	protected abstract MAType getMAType();

	/**
	 * Returns true while covered cities are not ready yet. Once they are ready, it returns false
	 * when no city is selected; otherwise it returns the city's availability for this MAType, or
	 * true when getMAType returns null.
	 */
	protected boolean isCurCityAvailable() {
		boolean ans;
		if(PropertyArray.isReadyCoverdCities()){
			CityArea city = GlobalValue.getmSelectedCity();
			if(city == null){
				ans = false;
			} else {
				MAType ma = getMAType();
				ans = (ma != null) ? city.isAvailable(ma) : true;
			}
		} else {
			ans = true;
		}
		return ans;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SWITCH_CITY:
			if (resultCode == RESULT_OK) {
				GlobalValue.clearAllMActivities();
			}
		}
	}
}
