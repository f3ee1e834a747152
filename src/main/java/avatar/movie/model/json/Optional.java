/*
 * Field marker kept at runtime so that JSONUtils can find it by reflection and skip error logging
 * for that field.
 */
package avatar.movie.model.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Optional {
}
