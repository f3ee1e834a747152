/*
 * Applies the base view attributes, then gravity, to a view that must be a RelativeLayout.
 */
package avatar.movie.activity.custom;

import android.view.View;
import android.widget.RelativeLayout;

public class AttrRelativeLayout extends AttrView {

	public MyGravity android_gravity;
	
	@Override
 	public void setAttrsToView(View v) {
 		super.setAttrsToView(v);
 		RelativeLayout rl = (RelativeLayout) v;
 		if(android_gravity != null)
 			rl.setGravity(android_gravity.getV());
 	}
	
}
