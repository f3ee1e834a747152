/*
 * Sets up the food host's three tabs (all, search and guess), with the guess tab's trailing "beta"
 * drawn smaller than its name.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class FrontDianpingTabHost extends FrontBaseTabHost {

	@Override
	protected void initTabParams() {
		tabCount = 3;
		tabIntents = new Intent[tabCount];
		tabIntents[0] = new Intent(this, FrontDianpingTabAll.class);
		tabIntents[1] = new Intent(this, FrontDianpingTabSearch.class);
		tabIntents[2] = new Intent(this, FrontDianpingTabGuess.class);
		tabIndicator = new CharSequence[tabCount];
		SpannableString ss = new SpannableString("小当家beta");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10);
		// Characters 3 to the end are the four letters of "beta" after the three Chinese ones;
		// AbsoluteSizeSpan(10) makes them 10 pixels high.
		ss.setSpan(ass, 3, ss.length(), Spanned.SPAN_COMPOSING);
		tabIndicator[0] = "美食汇";
		tabIndicator[1] = "搜美食";
		tabIndicator[2] = ss;
	}
}
