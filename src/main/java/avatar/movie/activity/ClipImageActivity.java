/*
 * An activity that only runs the default onCreate, with no layout of its own.
 */
package avatar.movie.activity;

import android.app.Activity;
import android.os.Bundle;

public class ClipImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
