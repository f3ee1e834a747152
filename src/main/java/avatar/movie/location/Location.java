/*
 * Extends the Android location with a source-type tag and an optional city name so it can be
 * serialized and compared by source. Every constructor except the copying one stamps the current
 * time. The type constants are ordered numerically, and isMoreAccurate compares those numbers.
 * isValid rejects points near (0,0), points near (-1,-1) and points out of range, so
 * EMPTY_LOCATION, built at (0,0), always reports invalid.
 */
package avatar.movie.location;

import java.io.Serializable;
import java.util.Date;

public class Location extends android.location.Location implements Serializable {
	private static final long serialVersionUID = 8107895935379992181L;
	
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_CUSTOM = 2;
	public static final int TYPE_GOOGLE = 3;
	public static final int TYPE_GPS = 4;
	
	public static Location EMPTY_LOCATION;
	private String city;
	private int locationType = TYPE_DEFAULT;
	
	static {
		EMPTY_LOCATION = new Location(0, 0);
	}
	
	public Location() {
		super("");
		locationType = TYPE_DEFAULT;
		setTime(new Date().getTime());
	}
	
	public Location(int type) {
		super("");
		this.locationType = type;
		setTime(new Date().getTime());
	}
	
	/**
	 * Arguments are longitude first, while toString prints latitude first: new Location(116.4,
	 * 39.9) gives "39.9,116.4".
	 */
	public Location(double longi, double lati) {
		this(longi, lati, TYPE_DEFAULT);
	}
	
	public Location(double longi, double lati, int type) {
		super("");
		this.locationType = type;
		setTime(new Date().getTime());
		setLongitude(longi);
		setLatitude(lati);
	}
	
	/**
	 * Fields are copied from the given fix, and the type is always set to TYPE_GPS whatever
	 * provider produced it.
	 */
	public Location(android.location.Location loc) {
		super(loc);
		this.locationType = TYPE_GPS;
	}
	
	public String toString() {
		return getLatitude() + "," + getLongitude();
	}
	
	/**
	 * Returns null for a type outside the four constants, for example 1.
	 */
	public String getTypeString() {
		String typeName = null;
		switch (this.locationType) {
		case TYPE_CUSTOM:
			typeName = "CUSTOM";
			break;
		case TYPE_DEFAULT:
			typeName = "DEFAULT";
			break;
		case TYPE_GOOGLE:
			typeName = "GOOGLE";
			break;
		case TYPE_GPS:
			typeName = "GPS";
			break;
		}
		return typeName;
	}
	
	public int getLocationType() {
		return this.locationType;
	}
	
	public void setCity(String cityName) {
		this.city = cityName;
	}
	
	public String getCity() {
		return this.city;
	}
	
	/**
	 * Compares only the type numbers, and equal types count as more accurate: GPS (4) against
	 * GOOGLE (3) gives true, and GOOGLE against GOOGLE also gives true.
	 */
	public boolean isMoreAccurate(Location loc) {
		return this.locationType >= loc.getLocationType();
	}
	
	/**
	 * Uses a tolerance of 0.0001 degrees: (0.00005, -0.00002) is rejected as zero, and a longitude
	 * of 181 is rejected as out of range.
	 */
	public boolean isValid() {
		if (Math.abs(getLongitude()) < 0.0001 && Math.abs(getLatitude()) < 0.0001) {
			return false;
		}
		if (Math.abs(getLongitude() - (-1)) < 0.0001 && Math.abs(getLatitude() - (-1)) < 0.0001) {
			return false;
		}
		if (Math.abs(getLongitude()) > 180 || Math.abs(getLatitude()) > 90) {
			return false;
		}
		return true;
	}
}
