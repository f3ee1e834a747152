/*
 * Builds three tabs that all run FrontDoubanTabActivity; they differ only in the category passed
 * as EXTRA_CATEGORY (music show, movie, exhibition), which also supplies each tab's label.
 */
package avatar.movie.activity;

import android.content.Intent;

import avatar.movie.model.enumeration.DoubanCategory;

/**
 * 豆瓣标签TabHost
 */
public class FrontDoubanTabHost extends FrontBaseTabHost {

	@Override
	protected void initTabParams() {
		tabCount = 3;
		tabIntents = new Intent[tabCount];
		tabIntents[0] = new Intent(this, FrontDoubanTabActivity.class);
		tabIntents[1] = new Intent(this, FrontDoubanTabActivity.class);
		tabIntents[2] = new Intent(this, FrontDoubanTabActivity.class);
		
		tabIntents[0].putExtra(FrontDoubanTabActivity.EXTRA_CATEGORY,
				DoubanCategory.MusicShow);
		tabIntents[1].putExtra(FrontDoubanTabActivity.EXTRA_CATEGORY,
				DoubanCategory.Movie);
		tabIntents[2].putExtra(FrontDoubanTabActivity.EXTRA_CATEGORY,
				DoubanCategory.Exhibition);
		
		tabIndicator = new String[tabCount];
		tabIndicator[0] = DoubanCategory.MusicShow.getTypeName();
		tabIndicator[1] = DoubanCategory.Movie.getTypeName();
		tabIndicator[2] = DoubanCategory.Exhibition.getTypeName();

	}
}
