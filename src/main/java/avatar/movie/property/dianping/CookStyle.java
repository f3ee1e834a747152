/*
 * A cuisine property whose name is handed unchanged to StringProperty; it adds no state.
 */
package avatar.movie.property.dianping;

import avatar.movie.property.StringProperty;

/**
 * A cuisine; its value, sent as "category", is the name itself.
 */
public class CookStyle extends StringProperty {
	private static final long serialVersionUID = 1L;

	public CookStyle(String name) {
		super(name);
	}
}
