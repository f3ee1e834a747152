/*
 * Common contract for the category enums: each constant gives an integer index and is
 * serializable.
 */
package avatar.movie.model.enumeration;

import java.io.Serializable;

public interface Category extends Serializable
{
    public int index();
}
