/*
 * Property whose name and value are the same given string.
 */
package avatar.movie.property;

public class StringProperty  implements Property {

	private String name;

	public StringProperty(String property) {
		name = property;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return name;
	}
}
