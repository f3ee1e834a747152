/*
 * Collects positioning signals from the network location provider, Wi-Fi scans, cell towers and,
 * optionally, GPS, and turns them into a loose JSON-like request that GetLocationThread sends. The
 * constructor runs getLocation: initLocation seeds GlobalValue's location and selected city, then
 * the network listener, the Wi-Fi receiver and the telephony listeners are registered. Those
 * callbacks write into shared fields (mGoogleLocation, jsonWifiInfo, jsonGPS, the cell fields and
 * signalStrength), which getPositionInfoJsonString reads. A cell-location change drives
 * getPhoneInfo, which refreshes the cell data and starts a query at most once per interval.
 * RegisterGpsInfo is not part of getLocation and must be called separately.
 */
package avatar.movie.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import avatar.movie.activity.util.SDKManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.loc.CityArea;
import avatar.movie.thread.GetLocationThread;
import avatar.movie.util.GlobalValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationService {
	private Context context;
	private TelephonyManager manager;
	private WifiManager wifimanager;
	private WifiReceiver wifiR;
	private LocationManager locationServiceManager = null;
	private String mLocationProvider = LocationManager.GPS_PROVIDER;
	
	/**
	 * Compared against TelephonyManager.getPhoneType in setCellLocationInfo.
	 */
	public static int PHONE_TYPE_CDMA = 2;
	/**
	 * Passed to requestLocationUpdates as milliseconds between updates and metres of movement.
	 */
	public static final int gpsUpdateMinTime = 60000; 
	public static final int gpsUpdateMinDistance = 100; 
	public static final int googleLocationUpdateMinTime = 80000; 
	public static final int googleLocationUpdateMinDistance = 100; 
	public static final boolean googleLoationInited = false;
	private Location mGoogleLocation;
	
	private String mccmnc;
	private int mainCi;
	private int mainLac;
	/**
	 * Neighbor cell ids and area codes, kept as parallel arrays of equal length, with index i
	 * describing the same neighbor.
	 */
	private int[] ci;
	private int[] lac;

	private int baseStationId;
	private double baseStationLatitude;
	private double baseStationLongitude;

	private int networkId;
	private int systemId;
	private int signalStrength;

	/**
	 * Stays empty until the first scan arrives, which gives "wifiinfo:[]" in the request.
	 */
	private String jsonWifiInfo = "";
	/**
	 * Stays empty until a GPS fix arrives, which gives "gpsinfo:{}".
	 */
	private String jsonGPS = "";
	private boolean googleServiceEnable = false;
	private boolean wifiIsEnabled;
	private Date lastQueryTime = null;
	/**
	 * 3 * 60 * 1000 = 180000 ms between server queries.
	 */
	private final int minQueryInterval = 3 * 60 * 1000;
	
	private LocationListener GoogleLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		// Each network fix becomes a TYPE_GOOGLE location and replaces the global location through
		// setLocation.
		@Override
		public void onLocationChanged(android.location.Location location) {
			setLocation(new Location(location.getLongitude(), location.getLatitude(), Location.TYPE_GOOGLE));
		}
	};
	
	public final LocationListener gpsLocationChangedListener = new LocationListener() {

		@Override
		public void onLocationChanged(android.location.Location location) {
		    new Location(location);
		    // Builds the gpsinfo fragment with every value in single quotes, replacing any earlier
		    // fix.
		    jsonGPS = "name:'" + mLocationProvider + "',latitude:'" 
		    	+ location.getLatitude() + "',longitude:'" + location.getLongitude() 
		    	+ "',accuracy:'" + location.getAccuracy() + "'";
		}

		@Override
		public void onProviderDisabled(String provider) {
		
		}

		@Override
		public void onProviderEnabled(String provider) {
		    
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		    
		}
	    };
	
	/**
	 * initLocation runs first so the global location and city exist before any listener callback
	 * can overwrite them. googleServiceEnable is only ever set to true here.
	 */
	public void getLocation() {
		initLocation();
		if (RegisterGooglePos()){
			googleServiceEnable = true;
		}
		RegisterWifiInfo();
		RegisterTelInfoL();
	}
	
	public LocationService(Context context) {
		super();
		this.context = context;
		getLocation();
	}
	
	/**
	 * Returns false when no LocationManager is available or when requestLocationUpdates throws.
	 */
	public boolean RegisterGooglePos() {
		boolean googleLocOpen = false;
		if (locationServiceManager == null) {
			locationServiceManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		if (locationServiceManager == null){
			LogUtils.Logv(LogTag.LOCATION, "Location service unavailable");
			googleLocOpen = false;
		} else {
			try {
				locationServiceManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
						googleLocationUpdateMinTime, googleLocationUpdateMinDistance,
						GoogleLocationListener);
				googleLocOpen = true;
			} catch (Exception e) {
				googleLocOpen = false;
			}
		}
		return googleLocOpen;
	}
	
	/**
	 * Falls back in three steps: the location saved under the preference key, then the last known
	 * network fix, then EMPTY_LOCATION. If getLastKnownLocation returns null, reading its
	 * coordinates throws, the exception is swallowed, and the empty location is used.
	 */
	private void initLocation(){ 
		Location loc = null;
		String lastlocStr = PropertyArray.readPreference("pre_key_last_location");
		if(lastlocStr!=null){
			try{
				loc = (Location) JSONParser.parseWithCodeMessage(
						ServerApi.QueryPosition,lastlocStr);
			}catch(Exception e){
			}
		}
		if (loc == null) {
			if (locationServiceManager == null)
				locationServiceManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			try {
				android.location.Location ggloc = 
						locationServiceManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				loc = new Location(ggloc.getLongitude(), ggloc.getLatitude(), Location.TYPE_GOOGLE);
			} catch (Exception e) {
			}
		}
		if (loc == null) {
			loc = Location.EMPTY_LOCATION;
		}
		GlobalValue.setmLocation(loc);
		CityArea city = GlobalValue.getmLocatedCity();
		// Without a located city, the first entry of all city areas becomes the selected city.
		if (city == null) {
			city = PropertyArray.getAllCityAreas().get(0);
		}
		GlobalValue.setmSelectedCity(city);
	}
	
	/**
	 * A null argument is ignored, so the previous location stays in place.
	 */
	private void setLocation(Location cll) {
		if (cll != null) {
			mGoogleLocation = cll;
			GlobalValue.setmLocation(cll);
		}
	}
	
	public void RegisterTelInfoL() {
		manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener signalListener = new PhoneStateListener() {
		    @Override
		    public void onSignalStrengthChanged(int sig) {
		      signalStrength = sig;
		    }
		};
		// Only cell-location changes trigger a refresh and a server query; signal changes just
		// update signalStrength.
		PhoneStateListener celllocationListener = new PhoneStateListener() {
			    @Override
			    public void onCellLocationChanged(CellLocation location) {
			    	getPhoneInfo();
			    }
		};
		manager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		manager.listen(celllocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
	}
	
	public void RegisterWifiInfo() {
		wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiR = new WifiReceiver();
		context.registerReceiver(wifiR, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}
	
	/**
	 * The timestamp moves only when a request is actually sent. The first call always sends, and a
	 * call 120000 ms after the last send is dropped because 120000 < 180000.
	 */
	private void executeGetLocationTask() {
		// control query freq
		Date currentTime = new Date();
		if (lastQueryTime != null) {
			long period = currentTime.getTime() - lastQueryTime.getTime();
			if (period < minQueryInterval) {
				return;
			}
		}
		lastQueryTime = currentTime;
		
		String reqStr = getPositionInfoJsonString();
		GetLocationThread thread = new GetLocationThread(reqStr);
		thread.start();
	}

	private void getPhoneInfo(){
	    GetTelInfo();
	    GetWifiInfo();
	    executeGetLocationTask();
	}
	
	public void GetTelInfo() {
		mccmnc = manager.getNetworkOperator();
		CellLocation location = manager.getCellLocation();
		setCellLocationInfo(location);
	}
	
	public void GetWifiInfo(){
	}

	/**
	 * For GSM, a negative cell id returns before the neighbor scan, so the main cell and neighbor
	 * fields keep their old values. For CDMA the getters are called by reflection, and the fields
	 * are assigned in order, so an exception partway through leaves the earlier ones updated.
	 */
	private void setCellLocationInfo(CellLocation location) {
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM &&
				location != null) {
			GsmCellLocation gsmL = (GsmCellLocation) location;
			if (gsmL.getCid() < 0) {
				return;
			}
			mainCi = gsmL.getCid();
			mainLac = gsmL.getLac();
		} else if (manager.getPhoneType() == PHONE_TYPE_CDMA) {
			// CDMA cell data is read via reflection
			Class  cdmaCellLocation = null;
			try {
				cdmaCellLocation = Class.forName("android.telephony.cdma.CdmaCellLocation");
				Method getBaseStationId = cdmaCellLocation.getMethod("getBaseStationId");
				Method getBaseStationLatitude = cdmaCellLocation.getMethod("getBaseStationLatitude");
				Method getBaseStationLongitude = cdmaCellLocation.getMethod("getBaseStationLongitude");
				Method getNetworkId = cdmaCellLocation.getMethod("getNetworkId");
				Method getSystemId = cdmaCellLocation.getMethod("getSystemId");
				baseStationId = Integer.valueOf(getBaseStationId.invoke(location, null).toString());
				baseStationLatitude = Double.valueOf(getBaseStationLatitude.invoke(location, null).toString());
				baseStationLongitude = Double.valueOf(getBaseStationLongitude.invoke(location, null).toString());
				networkId = Integer.valueOf(getNetworkId.invoke(location, null).toString());
				systemId = Integer.valueOf(getSystemId.invoke(location, null).toString());
			} catch (Exception e) {
				LogUtils.Loge(LogTag.LOCATION, "Error in getting CDMA para");
			}
		}

		List<NeighboringCellInfo> list = manager.getNeighboringCellInfo();
		// Both arrays are filled locally and assigned together, so readers never see ci and lac of
		// different lengths.
		int[] ci = new int[list.size()];
		int[] lac = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			NeighboringCellInfo nci = list.get(i);
			lac[i] = SDKManager.NeighboringCellInfo_getlac(nci);
			ci[i] = nci.getCid();
		}
		this.ci = ci;
		this.lac = lac;
	}
	
	/**
	 * Registers nothing when the GPS provider is disabled, in which case jsonGPS keeps its
	 * previous value.
	 */
	public void RegisterGpsInfo(){
	   	if (locationServiceManager==null)
	    	locationServiceManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    if (locationServiceManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	    	locationServiceManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
	    			, gpsUpdateMinTime, gpsUpdateMinDistance
	    			, gpsLocationChangedListener
	    	);
	    }
	}

	/*
	 * JSON String format will be:
	 * 
	 * {imei:...,imsi:...,
	 * googleservice:{latitude:123.456,longitude:123.456},
	 * teleinfo:{mccmnc:'',phonetype:0,maincellid:123,mainlac:234,
	 *   neighbors:[{cellid:123,lac:234},{},...],
	 * 	  basestationid:1234,basestationlat:123.45,basestationlgt:124.45,networkid:123,systemid:345
	 * },
	 * wifiinfo:[{BSSID:"MAC address",SSID:"ssid",capabilities:'capability',level:'1',frequency:'2412'}],
	 * gpsinfo:{name:'provider name',latitude:'123.456',longitude:'123.456',accuracy:'10.0'}
	 * }
	 */
	public String getPositionInfoJsonString(){
		// Keys are unquoted and quotes are mixed, so the output is not strict JSON. Missing data
		// is written as zeros: latitude:0,longitude:0 when there is no network fix, mccmnc '0'
		// when the operator is empty, and the numeric cell fields keep their default 0.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("imei:"+GlobalValue.getIMEI()+",imsi:"+GlobalValue.getIMSI());
		sb.append(",googleservice:{");
		if (mGoogleLocation != null) {
			sb.append("latitude:" + mGoogleLocation.getLatitude() + ",longitude:" + mGoogleLocation.getLongitude());
		} else {
			sb.append("latitude:0,longitude:0");
		}
		sb.append("},");
		
		sb.append("teleinfo:{mccmnc:'");
		if (mccmnc != null && mccmnc.length() > 0) {
			sb.append(mccmnc);
		} else {
			sb.append("0");
		}
		sb.append("',phonetype:");
		// phonetype is always written as 0, whatever the real phone type is.
		sb.append(0);
		sb.append(",maincellid:");
		sb.append(mainCi);
		sb.append(",mainlac:");
		sb.append(mainLac);
		sb.append(",neighbors:[");
		if (ci != null) {
			for (int i = 0; i < ci.length; i++) {
				sb.append("{cellid:");
				sb.append(ci[i]);
				sb.append(",lac:");
				sb.append(lac[i]);
				sb.append("},");
			}
			// Removes the trailing comma: neighbors (1,2) and (3,4) give
			// [{cellid:1,lac:2},{cellid:3,lac:4}]. A null ci gives [].
			if (ci.length > 0) {
				// delete last ","
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		sb.append("],basestationid:");
		sb.append(baseStationId);
		sb.append(",basestationlat:");
		sb.append(baseStationLatitude);
		sb.append(",basestationlgt:");
		sb.append(baseStationLongitude);
		sb.append(",networkid:");
		sb.append(networkId);
		sb.append(",systemid:");
		sb.append(systemId);
		sb.append("},");
		
		sb.append("wifiinfo:[");
		sb.append(jsonWifiInfo);
		sb.append("],");
		
		sb.append("gpsinfo:{");
		sb.append(jsonGPS);
		sb.append("}");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Rebuilds jsonWifiInfo from scratch on every scan, wrapping each result in braces and joining
	 * them with commas. When getScanResults returns null, the previous string is kept.
	 */
	class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           StringBuilder sb = new StringBuilder();
           List<ScanResult> wifis = wifimanager.getScanResults();
           List<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
	   if (wifis != null) {
	    for (ScanResult r: wifis) {
		WifiInfo w = new WifiInfo(r);

		wifiInfos.add(w);
		sb.append("{" + w.getJSONString() + "},");
	    }
	    if (sb.length() > 0) {
		sb.deleteCharAt(sb.length() - 1);
	    }
	    jsonWifiInfo = sb.toString();
	   }
        }
    }
	
	/**
	 * Relies on wifiR having been registered by RegisterWifiInfo, which the constructor does.
	 */
	public void unRegisterWifiReceiver() {
		   context.unregisterReceiver(wifiR);
	}
}
