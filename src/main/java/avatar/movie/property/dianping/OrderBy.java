/*
 * A leaf sort option that passes its name and value straight to OrderByChoice and adds no
 * behaviour.
 */
package avatar.movie.property.dianping;

/**
 * A sort choice under an OrderByChoice; it holds no children itself. Value is "filter;sort".
 */
public class OrderBy extends OrderByChoice {
	private static final long serialVersionUID = 1L;

	public OrderBy(String name, String value) {
		super(name, value);
	}
}
