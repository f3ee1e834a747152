/*
 * Builds a two-level choice model from parsed area records, where each area is a group and its
 * districts are the children, served to an expandable list screen through index lookups. Two
 * helpers flatten every district across all areas into a fresh list and sort it, either by weight
 * or by distance from the current location.
 */
package avatar.movie.property.loc;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.math.MyMath;
import avatar.movie.model.json.JArea;
import avatar.movie.property.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaDistricts implements ExpandListChoiceActivity.ExpandListData<Property, Property>{
	private static final long serialVersionUID = 1L;
	private List<Area> areas;

	public AreaDistricts(List<JArea> areas) {
		this.areas = new ArrayList<Area>();
		for(JArea a : areas) {
			this.areas.add(new Area(a));
		}
	}

	public List<Area> getAreas() {
		return areas;
	}

	@Override
	public Property getChildren(int groupIndex, int childIndex) {
		Area a = areas.get(groupIndex);
		// An out-of-range child index, such as -1, returns the area itself instead of a district.
		if(childIndex >= 0 && childIndex < a.size()) {
			return a.get(childIndex);
		}
		else {
			return a;
		}
		
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		return areas.get(groupIndex).size();
	}

	@Override
	public Area getGroup(int groupIndex) {
		return areas.get(groupIndex);
	}

	@Override
	public int getGroupCount() {
		return areas.size();
	}
	
	public List<District> getAllDistrictOrderByWeight() {
		List<District> list = getAllDistrict();
		Collections.sort(list, new Comparator<District>() {
			@Override
			public int compare(District object1, District object2) {
				// Higher weight sorts first: for weights 5 and 2 this gives 2 - 5 = -3, so the
				// weight-5 district comes ahead.
				return object2.getWeight() - object1.getWeight();
			}
		});
		return list;
	}
	
	public List<District> getAllDistrictOrderByDistance() {
		List<District> list = getAllDistrict();
		Collections.sort(list, new Comparator<District>() {
			@Override
			public int compare(District object1, District object2) {
				return MyMath.dcmp(object1.getDistance() - object2.getDistance());
			}
		});
		return list;
	}
	
	/**
	 * Returns a new list, so sorting it leaves each area's own district order untouched.
	 */
	private List<District> getAllDistrict() {
		List<District> list = new ArrayList<District>();
		for(Area a : areas) {
			list.addAll(a);
		}
		return list;
	}
}
