/*
 * Wraps a parsed area record as a selectable property that is itself the list of its districts,
 * filled once at construction.
 */
package avatar.movie.property.loc;

import avatar.movie.model.json.JArea;
import avatar.movie.model.json.JDistrict;
import avatar.movie.property.Property;

import java.util.ArrayList;

public class Area extends ArrayList<District> implements Property {
	private static final long serialVersionUID = 1L;
	private JArea area;
	
	public Area(JArea area) {
		this.area = area;
		// A null district array leaves the list empty instead of throwing.
		if(area.districts == null) return ;
		for(JDistrict jd : area.districts) {
			add(new District(jd));
		}
	}
	
    @Override
	public String getName() {
		return area.name;
	}

	@Override
	public Integer getValue() {
		return area.id;
	}
	
	@Override
	public String toString() {
		return area.name;
	}
}
