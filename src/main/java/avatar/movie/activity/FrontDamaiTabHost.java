/*
 * Sets up four tabs that all run FrontDamaiTabActivity, each given a different DamaiCategory extra
 * and labelled with that category's str() text. The intent and the label at the same index
 * describe one tab, and tabCount must match both array lengths.
 */
package avatar.movie.activity;

import android.content.Intent;

import avatar.movie.model.enumeration.DamaiCategory;

public class FrontDamaiTabHost extends FrontBaseTabHost {

	@Override
	protected void initTabParams() {
		// FrontBaseTabHost loops up to this count when adding tabs.
		tabCount = 4;
		tabIntents = new Intent[tabCount];
		tabIntents[0] = new Intent(this, FrontDamaiTabActivity.class);
		tabIntents[1] = new Intent(this, FrontDamaiTabActivity.class);
		tabIntents[2] = new Intent(this, FrontDamaiTabActivity.class);
		tabIntents[3] = new Intent(this, FrontDamaiTabActivity.class);

		tabIntents[0].putExtra(FrontDamaiTabActivity.EXTRA_CATEGORY, DamaiCategory.Concert);
		tabIntents[1].putExtra(FrontDamaiTabActivity.EXTRA_CATEGORY, DamaiCategory.Musicale);
		tabIntents[2].putExtra(FrontDamaiTabActivity.EXTRA_CATEGORY, DamaiCategory.Opera);
		tabIntents[3].putExtra(FrontDamaiTabActivity.EXTRA_CATEGORY, DamaiCategory.Drama);
		tabIndicator = new String[tabCount];
		tabIndicator[0] = DamaiCategory.Concert.str();
		tabIndicator[1] = DamaiCategory.Musicale.str();
		tabIndicator[2] = DamaiCategory.Opera.str();
		tabIndicator[3] = DamaiCategory.Drama.str();
	}

}
