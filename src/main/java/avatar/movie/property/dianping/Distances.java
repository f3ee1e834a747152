/*
 * Pairs each display name with a distance value from two parallel static tables and serves the
 * pairs as childless groups of an expandable choice list.
 */
package avatar.movie.property.dianping;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.property.Property;

import java.util.ArrayList;
import java.util.List;

public class Distances implements ExpandListChoiceActivity.ExpandListData<Property, Property> {
	private static final long serialVersionUID = 1L;

	private static String[] names = { "步行5分钟", "步行10分钟", "步行20分钟" };
	private static Integer[] values = { 500, 1000, 2000 };
	private ArrayList<Property> list = new ArrayList<Property>();

	public Distances() {
		// Both tables are read by the same index, so they must keep the same length; a names table
		// longer than values would throw ArrayIndexOutOfBoundsException.
		int len = names.length;
		for (int i = 0; i < len; i++) {
			list.add(new Distance(names[i], values[i]));
		}
	}

	@Override
	public Property getChildren(int groupIndex, int childIndex) {
		// The child index is ignored; the group itself is returned.
		return list.get(groupIndex);
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		return 0;
	}

	@Override
	public Property getGroup(int groupIndex) {
		return list.get(groupIndex);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	public List<Property> getGroupList() {
		// Returns the live list, so a caller's changes also change what getGroup returns.
		return list;
	}
}
