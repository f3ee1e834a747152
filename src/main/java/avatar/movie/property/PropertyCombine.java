/*
 * Joins several expandable-list data sources by laying their groups end to end, so the group count
 * is their sum. Each lookup walks the parts in order, subtracting each part's group count until
 * the position falls inside one, then asks that part using the local position.
 */
package avatar.movie.property;

import avatar.movie.activity.ExpandListChoiceActivity;

import java.util.List;

/**
 * 多个ExpandListData 的组合
 * 
 */
public class PropertyCombine implements
		ExpandListChoiceActivity.ExpandListData<Property, Property> {

	private List<ExpandListChoiceActivity.ExpandListData<Property, Property>> datas;

	public PropertyCombine(List<ExpandListChoiceActivity.ExpandListData<Property, Property>> e) {
		datas = e;
	}

	@Override
	public Property getChildren(int groupPosition, int childPosition) {
		// Example: with parts of 1 and 3 groups, position 2 fails the first part (2 ≥ 1), becomes
		// 1, and maps to group 1 of the second part. A position past the end gives null here and 0
		// in getChildrenCount.
		for (ExpandListChoiceActivity.ExpandListData<Property, Property> d : datas) {
			if (groupPosition < d.getGroupCount())
				return d.getChildren(groupPosition, childPosition);
			else
				groupPosition -= d.getGroupCount();
		}
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		for (ExpandListChoiceActivity.ExpandListData<Property, Property> d : datas) {
			if (groupPosition < d.getGroupCount())
				return d.getChildrenCount(groupPosition);
			else
				groupPosition -= d.getGroupCount();
		}
		return 0;
	}

	@Override
	public Property getGroup(int groupPosition) {
		for (ExpandListChoiceActivity.ExpandListData<Property, Property> d : datas) {
			if (groupPosition < d.getGroupCount())
				return d.getGroup(groupPosition);
			else
				groupPosition -= d.getGroupCount();
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		for (ExpandListChoiceActivity.ExpandListData<Property, Property> e : datas) {
			count += e.getGroupCount();
		}
		return count;
	}

	private ExpandListChoiceActivity.ExpandListData<Property, Property> getData(int groupPosition) {
		for (ExpandListChoiceActivity.ExpandListData<Property, Property> d : datas) {
			if (groupPosition < d.getGroupCount())
				return d;
			else
				groupPosition -= d.getGroupCount();
		}
		return null;
	}

}
