/*
 * Presents a flat list of Property items as expandable-list data with exactly one group, which is
 * this object, so every group position is ignored and children map straight onto the list.
 */
package avatar.movie.property;

import avatar.movie.activity.ExpandListChoiceActivity;

import java.util.List;

public class OneGroupProperty implements
		ExpandListChoiceActivity.ExpandListData<Property, Property>, Property {

	private static final long serialVersionUID = 1L;
	private List<Property> list;
	private String name;

	public OneGroupProperty(List<Property> datas, String groupName) {
		list = datas;
		name = groupName;
	}

	@Override
	public Property getChildren(int groupPosition, int childPosition) {
		return list.get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.size();
	}

	@Override
	public Property getGroup(int groupPosition) {
		// Returning itself lets the single group header show the given name through getName and
		// toString.
		return this;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		// The group stands for the whole list, so it carries no single value.
		return null;
	}
	
	public String toString(){
		return name;
	}

}
