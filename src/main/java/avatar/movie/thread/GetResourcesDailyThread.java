/*
 * Once a day, after a 5 second delay, stores the properties reply and downloads any missing
 * loading images. A date-stamped preference acts as the daily flag: the fetch runs only while
 * readPreferenceDaily returns it empty, and the flag is written afterwards. The flow rate passed
 * to DownloadManager is 15 on Wi-Fi and 5 otherwise.
 */
package avatar.movie.thread;

import android.content.Context;

import avatar.movie.file.DownloadManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.NetUtil;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GetResourcesDailyThread extends Thread{
	private static final String PRE_KEY_GET_RESOURCES_DAILY = "pre_key_get_resources_daily";
	private static int MAX_FLOW_RATE_WIFI = 15;
	private static int MAX_FLOW_RATE = 5;
	public static final int ConnectTimeOutTime = 10 * 1000;
	private int flowRate;
	private Context mContext;

	public GetResourcesDailyThread(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {}
		
		String flag = PropertyArray.readPreferenceDaily(PRE_KEY_GET_RESOURCES_DAILY);
		
		if(flag == null || flag.length() <= 0){
			if(NetUtil.isNetworkWifi(mContext))
				flowRate = MAX_FLOW_RATE_WIFI;
			else
				flowRate = MAX_FLOW_RATE;

			getProperties();
			getLoadingImgs();
			
			// The flag is written after both fetches whatever their outcome, because errors in
			// getLoadingImgs are swallowed, so a failed download still sets the flag.
			PropertyArray.writePreferenceWithDate(PRE_KEY_GET_RESOURCES_DAILY, "{}");
		}
	}

	private void getLoadingImgs() {
		String result = HttpsManager.getLoadingImgs();
		try {
			List<String> files = (List<String>) JSONParser.parseWithCodeMessage(ServerApi.GetLoadingImgs, result);
			// Any exception, such as a failed connection for one url, ends the loop and leaves the
			// remaining urls unloaded.
			for(String url : files){
				File f = DownloadManager.getFile(url);
				// Images already on disk are skipped, so only the missing ones are downloaded at
				// the flow rate.
				if(f != null && f.exists())
					continue;
				
				InputStream is = getIntputStream(url);
				DownloadManager.writeFile(url, is, flowRate);
				is.close();
				
				LogUtils.Logd(LogTag.THREAD, "LoadingImg: "+url+" loaded.");
			}
		} catch (Exception e) {}
	}

	private void getProperties() {
		String result = HttpsManager.getProperties();
		PropertyArray.writePreference("pre_key_properties", result);
	}

	private InputStream getIntputStream(String url) throws IOException {
		URL mUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
		conn.setConnectTimeout(ConnectTimeOutTime);
		conn.setDoInput(true);
		conn.connect();
		return conn.getInputStream();
	}
	
}
