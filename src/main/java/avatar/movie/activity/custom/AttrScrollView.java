/*
 * Only applies the base view attributes, after a cast that requires the view to be a ScrollView.
 */
package avatar.movie.activity.custom;

import android.view.View;
import android.widget.ScrollView;

public class AttrScrollView extends AttrView {

	@Override
	public void setAttrsToView(View v) {
		ScrollView view = (ScrollView) v;
		super.setAttrsToView(v);
	}
	
}
