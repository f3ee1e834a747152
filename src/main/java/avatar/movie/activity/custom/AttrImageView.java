/*
 * Applies the base view attributes, then a scale type and a drawable resource, to a view that must
 * be an ImageView.
 */
package avatar.movie.activity.custom;

import android.view.View;
import android.widget.ImageView;

import avatar.movie.util.GlobalValue;

public class AttrImageView extends AttrView {

	public Ref android_src;
	public MyScaleType android_scaleType;
	
	@Override
	public void setAttrsToView(View v) {
		super.setAttrsToView(v);
		ImageView iv = (ImageView) v;
		
		if(android_scaleType != null)
			iv.setScaleType(android_scaleType.getScaleType());
		// The drawable is looked up through the application-wide context, not the view's own.
		if(android_src != null)
			iv.setImageDrawable(GlobalValue.getContext().getResources().getDrawable(android_src.v));
	}
	

}
