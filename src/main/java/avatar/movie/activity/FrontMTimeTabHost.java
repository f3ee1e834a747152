/*
 * Sets up two tabs, movies first and cinemas second; each index links an activity intent to its
 * indicator label.
 */
package avatar.movie.activity;

import android.content.Intent;

public class FrontMTimeTabHost extends FrontBaseTabHost {

	@Override
	protected void initTabParams() {
		tabCount = 2;

		tabIntents = new Intent[tabCount];
		tabIntents[0] = new Intent(this, FrontMTimeTabMovies.class);
		tabIntents[1] = new Intent(this, FrontMTimeTabCinemas.class);

		tabIndicator = new String[tabCount];
		tabIndicator[0] = "影片";
		tabIndicator[1] = "影院";
	}
}
