/*
 * Name and value pair, Serializable so instances can be written out whole.
 */
package avatar.movie.property;

import java.io.Serializable;

/**
 * 
 * 属性名与属性值对
 * 
 */
public interface Property extends Serializable {

	public String getName();

	public Object getValue();
}
