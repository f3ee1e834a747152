/*
 * Holds a named sort choice with a value string and an optional list of OrderBy sub-choices added
 * after construction. toString returns the name, so list widgets show it directly.
 */
package avatar.movie.property.dianping;

import avatar.movie.property.Property;

import java.util.ArrayList;

public class OrderByChoice implements Property {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;
	/**
	 * Stays empty unless add is called; an empty list means the choice has no children.
	 */
	private ArrayList<OrderBy> list = new ArrayList<OrderBy>();

	public OrderByChoice(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	public int size() {
		return list.size();
	}

	public OrderBy get(int i) {
		return list.get(i);
	}

	public void add(OrderBy o) {
		list.add(o);
	}

	@Override
	public String toString() {
		return getName();
	}
}
