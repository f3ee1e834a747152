/*
 * Wraps one Wi-Fi ScanResult, exposes its fields, and renders it as an entry for the request's
 * wifiinfo array.
 */
package avatar.movie.location;

import android.net.wifi.ScanResult;

public class WifiInfo {
	private ScanResult result;
	
	public WifiInfo(ScanResult result) {
		this.result = result;
	}
	
	/**
	 * BSSID and SSID are double-quoted and the rest single-quoted, even the numbers, for example
	 * level:'-60',frequency:'2412'.
	 */
	public String getJSONString() {
		StringBuffer sb = new StringBuffer();
		sb.append("BSSID:\"");
		sb.append(result.BSSID);
		sb.append("\",SSID:\"");
		sb.append(result.SSID);
		sb.append("\",capabilities:'");
		sb.append(result.capabilities);
		sb.append("',level:'");
		sb.append(result.level);
		sb.append("',frequency:'");
		sb.append(result.frequency);
		sb.append("'");
		return sb.toString();
	}
	
	public String getBSSID() {
		return result.BSSID;
	}
	
	public String getSSID() {
		return result.SSID;
	}
	
	public String getCapabilities() {
		return result.capabilities;
	}
	
	public int getFrequency() {
		return result.frequency;
	}
	
	/**
	 * Two entries match when both their BSSID and SSID are equal.
	 */
	public boolean equals(WifiInfo info) {
		if (info.getBSSID().equals(getBSSID()) && info.getSSID().equals(getSSID())) {
			return true;
		}
		return false;
	}
}
