/*
 * Builds three group-buy tabs: recommended and local both run FrontGroupOnTabActivity with their
 * category as EXTRA_CATEGORY, while the middle tab runs FrontGroupOnTabList; each label comes from
 * its category's str().
 */
package avatar.movie.activity;

import android.content.Intent;

import avatar.movie.model.enumeration.GroupOnCategory;

/**
 * 团购标签TabHost
 */
public class FrontGroupOnTabHost extends FrontBaseTabHost {

	@Override
	protected void initTabParams() {
		tabCount = 3;
		tabIntents = new Intent[tabCount];
		tabIntents[0] = new Intent(this, FrontGroupOnTabActivity.class);
		tabIntents[1] = new Intent(this, FrontGroupOnTabList.class);
		tabIntents[2] = new Intent(this, FrontGroupOnTabActivity.class);

		// Only tabs 0 and 2 get a category extra; the FrontGroupOnTabList intent carries none.
		tabIntents[0].putExtra(FrontGroupOnTabActivity.EXTRA_CATEGORY,
				GroupOnCategory.Recommend);
		tabIntents[2].putExtra(FrontGroupOnTabActivity.EXTRA_CATEGORY,
				GroupOnCategory.Local);

		tabIndicator = new String[tabCount];
		tabIndicator[0] = GroupOnCategory.Recommend.str();
		tabIndicator[1] = GroupOnCategory.List.str();
		tabIndicator[2] = GroupOnCategory.Local.str();
	}
}
