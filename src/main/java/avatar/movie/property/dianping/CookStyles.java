/*
 * Builds a flat list of cuisine choices for an expandable choice list: each name becomes a
 * CookStyle group, and no group has children.
 */
package avatar.movie.property.dianping;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.property.Property;

import java.util.ArrayList;

public class CookStyles implements ExpandListChoiceActivity.ExpandListData<Property, Property> {
	private static final long serialVersionUID = 1L;
	private static final String[] styles = { "全部菜系", "粤菜", "北京菜", "浙江菜", "湘菜", "韩国料理",
			"日本料理", "火锅", "海鲜", "西餐", "自助餐", "川菜", "其他" };
	private ArrayList<CookStyle> list = new ArrayList<CookStyle>();

	public CookStyles(String[] styles) {
		for (String s : styles) {
			list.add(new CookStyle(s));
		}
	}

	public CookStyles() {
		// The no-argument constructor uses the built-in name table; the other constructor accepts
		// any names in display order.
		this(styles);
	}

	@Override
	public Property getChildren(int groupIndex, int childIndex) {
		// Ignores the child index and returns the group, since groups have no children.
		return getGroup(groupIndex);
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		// Always zero, so the list view shows groups only.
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
}
