/*
 * A property that holds a name and an Integer value; getName and getValue return exactly what the
 * constructor was given.
 */
package avatar.movie.property.dianping;

import avatar.movie.property.Property;

/**
 * A search radius in metres, sent as "distance".
 */
public class Distance implements Property {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Boxed, so a null radius is stored and returned as null.
	 */
	private Integer value;

	public Distance(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Integer getValue() {
		return value;
	}
}
