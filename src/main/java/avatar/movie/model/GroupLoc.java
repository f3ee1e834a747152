/*
 * Wraps a group location record with its phone number, address and coordinates. It measures the
 * distance from the current position held in GlobalValue and formats that distance as text.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.json.JGroupLoc;
import avatar.movie.util.GlobalValue;

public class GroupLoc {

	private JGroupLoc jl;
	private Location loc;
	
	public GroupLoc(JGroupLoc jl){
		this.jl = jl;
		// The Location is built from lo and then la, in longitude then latitude order.
		this.loc = new Location(jl.lo, jl.la);
	}
	
	public String getTel(){
		return jl.tel;
	}
	
	public String getAddress(){
		return jl.address;
	}
	
	public Location getLocation(){
		return loc;
	}
	
	/**
	 * When the current position is unknown, Double.MAX_VALUE is returned, so the location counts
	 * as farther away than any measured distance.
	 */
	public double getDistance(){
		Location l = getLocation();
		Location ml = GlobalValue.getmLocation();
		if(l != null && ml != null)
			return l.distanceTo(ml);
		return Double.MAX_VALUE;
	}
	
	public String getDisStr(){
		return ModelUtil.getDistanceStr(getDistance());
	}
}
