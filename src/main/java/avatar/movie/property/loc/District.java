/*
 * Adapts a parsed district record to the Property interface, exposing its name, id, weight and
 * coordinates, and measures its distance from the globally stored current location.
 */
package avatar.movie.property.loc;

import avatar.movie.location.Location;
import avatar.movie.model.json.JDistrict;
import avatar.movie.property.Property;
import avatar.movie.util.GlobalValue;

public class District implements Property{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared placeholder entry with id 0, built through the name-and-id constructor.
	 */
	public static final District AllDistrict = new District("全部区域", 0);
	private JDistrict jd;
	
	public District(JDistrict jd) {
		super();
		this.jd = jd;
	}
	
	public District(String name, int id) {
		jd = new JDistrict();
		jd.name = name;
		jd.id = id;
	}
		
	@Override
	public String getName() {
		return jd.name;
	}

	public int getWeight() {
		return jd.weight;
	}

	public double getLongitude() {
		return jd.longitude;
	}

	public double getLatitude() {
		return jd.latitude;
	}

	@Override
	public Integer getValue() {
		return jd.id;
	}
	
	@Override
	public String toString() {
		return jd.name;
	}
	
	private Location getLocation() {
		return new Location(jd.longitude, jd.latitude);
	}
	
	public double getDistance() {
		Location l = GlobalValue.getmLocation();
		// With no known location, every district reports distance 0.
		return l == null ? 0 : l.distanceTo(getLocation());
	}
}
