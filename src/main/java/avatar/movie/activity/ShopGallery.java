/*
 * Shows the shops cached under DianpinCategory.Guess in a Gallery and opens SlideDianpinActivity
 * for the one tapped. The same list object backs both the adapter and the click handler, so a
 * gallery position indexes straight into shops.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import avatar.movie.R;
import avatar.movie.activity.adapter.DianpinListAdapter;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.util.GlobalValue;

import java.util.List;

/**
 * The guessed shops side by side; a tap opens the shop as the Dianping lists do.
 */
public class ShopGallery extends BaseActivity {
	private List<DianpinActivity> shops;

	@Override
	protected int getLayout() {
		return R.layout.shop_gallery;
	}

	@Override
	protected void initElement() {
		super.initElement();
		shops = GlobalValue.getMShops(DianpinCategory.Guess);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new DianpinListAdapter(this, shops));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopGallery.this, SlideDianpinActivity.class);
				// Besides the id, the detail screen gets the Guess category and SOURCE_RECOMMEND
				// as its source tag.
				intent.putExtra("extra_id", shops.get(position).getId());
				intent.putExtra("extra_category", DianpinCategory.Guess);
				intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
				startActivity(intent);
			}
		});
	}
}
