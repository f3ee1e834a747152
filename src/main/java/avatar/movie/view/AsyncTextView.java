/*
 * A TextView with only the inflation constructor and a private textUrl string added.
 */
package avatar.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AsyncTextView extends TextView
{
	private String textUrl;

	public AsyncTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
