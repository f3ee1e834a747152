/*
 * Adds nothing, so buttons take all text view attributes unchanged.
 */
package avatar.movie.activity.custom;

public class AttrButton extends AttrTextView {

}
