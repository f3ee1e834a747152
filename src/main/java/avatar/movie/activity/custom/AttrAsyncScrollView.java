/*
 * Adds no attributes, so an async scroll view gets only the base view attributes.
 */
package avatar.movie.activity.custom;

public class AttrAsyncScrollView extends AttrView {

}
