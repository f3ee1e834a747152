/*
 * Wraps a map item. Coordinates that Location.isValid rejects are replaced by
 * Location.EMPTY_LOCATION, and the activity type comes from the item's source through
 * MAType.getMAType.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JMapItem;

public class MapItem {
	private MAType type;
	private JMapItem item;
	private Location loc;

	public MapItem(JMapItem item) {
		this.item = item;
		loc = new Location(item.longitude, item.latitude);
		if (!loc.isValid())
			loc = Location.EMPTY_LOCATION;
		type = MAType.getMAType(item.source);
	}

	public int getid() {
		return item.id;
	}

	public MAType getType() {
		return type;
	}

	public String getName() {
		return item.name;
	}

	public Location getLocation() {
		return loc;
	}
}
