/*
 * Binds a list of DianpinActivity shops to listitem_dianpin rows. It reuses a recycled row when
 * one is passed in and refills every field from the shop at that position. Because the list is
 * held by reference, changes to it show after notifyDataSetChanged without building a new adapter.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.DianpinActivity;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.MyRatingBar;

import java.util.List;

/**
 * Shop rows: poster, name, stars, average cost and distance, address, tags. The list is
 * kept by reference.
 */
public class DianpinListAdapter extends BaseAdapter {

	private Activity ctx;
	private List<DianpinActivity> shops;

	public DianpinListAdapter(Activity ctx, List<DianpinActivity> shops) {
		this.ctx = ctx;
		this.shops = shops;
	}

	public int getCount() {
		return shops.size();
	}

	public Object getItem(int pos) {
		return shops.get(pos);
	}

	public long getItemId(int pos) {
		// Row ids come from the shop's hashCode rather than its position.
		return shops.get(pos).hashCode();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null)
			view = ctx.getLayoutInflater().inflate(R.layout.listitem_dianpin, null);
		DianpinActivity shop = shops.get(pos);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
		MyRatingBar ratingBar = (MyRatingBar) view.findViewById(R.id.my_rating_bar);
		AsyncImageView iv = (AsyncImageView) view.findViewById(R.id.async_iv);

		tv1.setText(shop.getShopName());
		// The star level is scaled down by ten, as on the detail page.
		ratingBar.setRating(shop.getStarlevel() / 10);
		// Puts the average_cost label, the amount in 元 and the distance text on one line, so an
		// amount of 58 shows as label:58元, then two spaces, then the distance.
		tv2.setText(ctx.getString(R.string.average_cost) + ":" + shop.getAveragecost() + "元  "
				+ shop.getDistanceStr());
		tv3.setText(shop.getAddress());
		tv4.setText(shop.getTags());
		// The poster loads asynchronously, so a recycled row starts loading the new URL each time
		// it is bound.
		iv.setImageUrlAndLoad(shop.getPostUrl());
		return view;
	}
}
