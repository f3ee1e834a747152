/*
 * Maps each MAType value to a color integer read from app resources. The static block loads all
 * five colors through GlobalValue's context the first time the class is used, so that context must
 * be set before then.
 */
package avatar.movie.activity.util;

import android.content.res.Resources;

import avatar.movie.R;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;

public class ColorUtils {
	private static int myBlue;
	private static int myPink;
	private static int myGreen;
	private static int myPurple;
	private static int myOrange;
	
	static {
		Resources res = GlobalValue.getContext().getResources();
		myBlue = res.getColor(R.color.my_blue);
		myGreen = res.getColor(R.color.my_green);
		myPink = res.getColor(R.color.my_pink);
		myPurple = res.getColor(R.color.my_purple);
		myOrange = res.getColor(R.color.my_orange);
	}
	
	public static int getColorFromMAType(MAType type) {
		int color = 0;
		// A type with no case below keeps the initial value 0.
		switch (type) {
		case MTime:
			color = myGreen;
			break;
		case Damai:
			color = myBlue;
			break;
		case Dianpin:
			color = myPink;
			break;
		case GroupOn:
			color = myPurple;
			break;
		case Douban:
			color = myOrange;
			break;
		default:
			break;
		}
		return color;
	}
}
