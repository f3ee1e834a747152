/*
 * Binds a list of DamaiActivity items to list rows. Each row shows the show name, place and time
 * string in three text views, and starts loading the poster from its URL. The adapter reads the
 * caller's list directly, so a change to that list appears only after the adapter is notified.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.DamaiActivity;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class DamaiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DamaiActivity> damaiList;

	public DamaiListAdapter(Activity ctx, List<DamaiActivity> damaiList) {
		this.damaiList = damaiList;
		inflater = ctx.getLayoutInflater();
	}

	public int getCount() {
		return damaiList.size();
	}

	public Object getItem(int pos) {
		return damaiList.get(pos);
	}

	public long getItemId(int pos) {
		// The row id comes from the item's hashCode, not from its position.
		return damaiList.get(pos).hashCode();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		// A recycled row is reused as is. All three texts and the image URL are set again below,
		// so a recycled row doesn't keep the earlier item's text.
		if (view == null)
			view = inflater.inflate(R.layout.listitem_damai, null);
		DamaiActivity show = damaiList.get(pos);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		AsyncImageView iv = (AsyncImageView) view.findViewById(R.id.async_iv);
		tv1.setText(show.getShowName());
		tv2.setText(show.getPlace());
		tv3.setText(show.getTimeStr());

		// Starts loading the poster by URL into the row's AsyncImageView. The text views above are
		// already filled before this call.
		iv.setImageUrlAndLoad(show.getPostUrl());
		return view;
	}
}
