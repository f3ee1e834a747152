/*
 * Applies the base view attributes and then gravity and orientation to a view that must be a
 * LinearLayout.
 */
package avatar.movie.activity.custom;

import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class AttrLinearLayout extends AttrView {

	public MyGravity android_gravity;
	public MyOrientation android_orientation;
	
	@Override
	public void setAttrsToView(View v) {
		super.setAttrsToView(v);
		LinearLayout ll = (LinearLayout) v;
		if(android_gravity != null)
			ll.setGravity(android_gravity.getV());
		if(android_orientation != null)
			ll.setOrientation(android_orientation.getV());
	}
	
	/**
	 * Maps the strings vertical and horizontal to LinearLayout orientation constants through one
	 * static table shared by every instance; any other string finds no entry.
	 */
	static class MyOrientation extends MyEnum {
		private static HashMap<String,Integer> StrToAttr = new HashMap<String,Integer>();
		static {
			StrToAttr.put("vertical", LinearLayout.VERTICAL);
			StrToAttr.put("horizontal", LinearLayout.HORIZONTAL);
		}
		public MyOrientation(String s) {
			super(s);
		}
		@Override
		protected Integer getValue(String s) {
			return StrToAttr.get(s);
		}
	}

}
