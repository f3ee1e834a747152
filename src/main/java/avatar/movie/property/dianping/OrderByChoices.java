/*
 * Defines the fixed sort choices offered as an expandable list. Each group value has the form
 * "filter;sort", and here the filter before the semicolon is always empty. Only the price group
 * has children, and each child carries its own price range filter.
 */
package avatar.movie.property.dianping;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.property.Property;

import java.util.ArrayList;

public class OrderByChoices implements ExpandListChoiceActivity.ExpandListData<Property, Property> {
	private static final long serialVersionUID = 1L;

	private ArrayList<OrderByChoice> list = new ArrayList<OrderByChoice>();

	public OrderByChoices() {
		OrderByChoice c1 = new OrderByChoice("按人气", ";stow_count DESC");

		// The price group's own value is empty. Its five children split averagecost into ranges;
		// for example "21-50" filters with "averagecost>20 and averagecost<=50" and sorts by
		// averagecost.
		OrderByChoice c2 = new OrderByChoice("按价格", "");
		c2.add(new OrderBy("0-20", "averagecost>=0 and averagecost<=20;averagecost"));
		c2.add(new OrderBy("21-50", "averagecost>20 and averagecost<=50;averagecost"));
		c2.add(new OrderBy("51-100", "averagecost>50 and averagecost<=100;averagecost"));
		c2.add(new OrderBy("100-200", "averagecost>100 and averagecost<=200;averagecost"));
		c2.add(new OrderBy("200以上", "averagecost>200 ;averagecost"));

		OrderByChoice c3 = new OrderByChoice("按星级", ";starlevel DESC");

		OrderByChoice c4 = new OrderByChoice("按服务", ";score3 DESC");

		OrderByChoice c5 = new OrderByChoice("按环境", ";score2 DESC");

		OrderByChoice c6 = new OrderByChoice("按口味", ";score1 DESC");

		OrderByChoice c7 = new OrderByChoice("按距离", ";distance");

		// The add order fixes the group indexes that getGroup and getChildren use.
		list.add(c1);
		list.add(c2);
		list.add(c3);
		list.add(c4);
		list.add(c5);
		list.add(c6);
		list.add(c7);
	}

	@Override
	public Property getChildren(int groupIndex, int childIndex) {
		OrderByChoice p = list.get(groupIndex);
		// An out-of-range child index falls back to the group itself. This covers any index for a
		// group without children, so every group except price returns itself.
		return childIndex < p.size() && childIndex >= 0 ? p.get(childIndex) : p;
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		return list.get(groupIndex).size();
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
