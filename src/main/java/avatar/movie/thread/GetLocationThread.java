/*
 * While the app is showing, asks the server to resolve a position from a JSON parameter, making up
 * to five attempts 200 ms apart. The first reply that parses becomes the global location, and the
 * raw reply is also saved as the last location when its city maps to a known city area.
 */
package avatar.movie.thread;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.location.Location;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.loc.CityArea;
import avatar.movie.util.GlobalValue;

public class GetLocationThread extends Thread{
	private String param;
	private static final int MAX_REPEAT_TIME = 5;
	public GetLocationThread(String jsonParam) {
		this.param = jsonParam;
	}

	@Override
	public void run() {
		if(BaseActivity.isAppShowing()){
			for(int i = 0; i < MAX_REPEAT_TIME; i++){
				String result = HttpsManager.queryPosition(param);
				try {
					Location loc = (Location) JSONParser.parseWithCodeMessage(ServerApi.QueryPosition, result);
					GlobalValue.setmLocation(loc);
					String city = loc.getCity();
					CityArea c = PropertyArray.getCityArea(city);
					if(c != null)
						PropertyArray.writePreference("pre_key_last_location", result);
					// The return ends the retries after the first parsed reply, whether or not
					// that reply was saved.
					return;
				} catch (JSONParseException e) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {} 
				}
			}
		}
	}

}
