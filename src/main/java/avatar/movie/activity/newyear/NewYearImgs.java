/*
 * Arranges holiday image URLs by festival. The constructor pairs large and small URLs from two
 * parsed JSON results into NYImg arrays, one row per festival. getImgs(String) returns the row for
 * a festival name. A static ExpandListData exposes the festival names as choice groups with no
 * children.
 */
package avatar.movie.activity.newyear;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.model.json.JNewYearImgs;
import avatar.movie.property.Property;
import avatar.movie.property.StringProperty;

public class NewYearImgs {
	public static final String SpringFestival = "春节";
	public static final String Valentine = "情人节";
	public static final String Lantern = "元宵节";

	private NYImg[][] dataList;

	private static String names[] = { SpringFestival, Valentine, Lantern };
	private static String[] groupName = new String[] { "春节", "情人节", "元宵节" };
	private static String[][] childName = new String[][] { new String[] {}, new String[] {},
			new String[] {} };

	public NewYearImgs(JNewYearImgs sLarges, JNewYearImgs sSmalls) {
		dataList = new NYImg[names.length][];

		for (int i = 0; i < names.length; i++) {
			String[] lUrl = getImgs(sLarges, names[i]);
			String[] sUrl = getImgs(sSmalls, names[i]);
			// Row length comes from the large list, and large and small URLs are paired by index,
			// so the small list must be at least as long.
			int len = lUrl.length;

			dataList[i] = new NYImg[len];
			for (int j = 0; j < len; j++) {
				dataList[i][j] = new NYImg(lUrl[j], sUrl[j]);
			}
		}
	}

	private static ExpandListChoiceActivity.ExpandListData<Property, Property> Types = new ExpandListChoiceActivity.ExpandListData<Property, Property>() {
		@Override
		public Property getChildren(int groupPosition, int childPosition) {
			// Every childName row is empty, so any child position falls back to the group:
			// getChildren(1, 0) gives "情人节".
			if (childPosition < 0
					|| childPosition >= childName[groupPosition].length) {
				return getGroup(groupPosition);
			}

			return new StringProperty(childName[groupPosition]
					[childPosition]);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childName[groupPosition].length;
		}

		@Override
		public Property getGroup(int groupPosition) {
			return new StringProperty(groupName[groupPosition]);
		}

		@Override
		public int getGroupCount() {
			return groupName.length;
		}
	};

	public static ExpandListChoiceActivity.ExpandListData<Property, Property> getTypes() {
		return Types;
	}

	private String[] getImgs(JNewYearImgs sUrls, String name) {
		if (name.equals(Valentine)) {
			return sUrls.v;
		} else if (name.equals(Lantern)) {
			return sUrls.lantern;
		} else if (name.equals(SpringFestival)) {
			// Spring festival images are gathered from the new_year field through getAll(), while
			// the other festivals use plain arrays.
			return sUrls.new_year.getAll();
		}

		return null;
	}

	/**
	 * Rows are indexed by their order in names, matching the constructor loop; an unknown type
	 * returns null.
	 */
	public NYImg[] getImgs(String nyType) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(nyType)) {
				return dataList[i];
			}
		}

		return null;
	}

	public static class NYImg {
		public String lUrl;
		public String sUrl;

		public NYImg(String lUrl, String sUrl) {
			this.lUrl = lUrl;
			this.sUrl = sUrl;
		}
	}
}
