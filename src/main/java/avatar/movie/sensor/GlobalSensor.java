/*
 * Holds one app-wide movement detector, created by init with a context.
 */
package avatar.movie.sensor;

import android.content.Context;

public class GlobalSensor {
	public static MovementDetector mDetector;

	public static void init(Context context){
		mDetector = new MovementDetector(context);
	}
}
