/*
 * Binds a list of DoubanActivity events to list rows. Each row shows the formatted event name,
 * address and start time in three text views, and starts loading the poster from its URL. The list
 * is the caller's own, so changes to it appear only after the adapter is notified.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.DoubanActivity;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class DoubanListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DoubanActivity> doubanList;

	public DoubanListAdapter(Activity ctx, List<DoubanActivity> doubanList) {
		this.doubanList = doubanList;
		inflater = ctx.getLayoutInflater();
	}

	public int getCount() {
		return doubanList.size();
	}

	public Object getItem(int pos) {
		return doubanList.get(pos);
	}

	public long getItemId(int pos) {
		// The row id comes from the event's hashCode rather than its position.
		return doubanList.get(pos).hashCode();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		// A recycled row is reused. Every text and the image URL are assigned again below, so no
		// field from an earlier event stays behind.
		if (view == null)
			view = inflater.inflate(R.layout.listitem_douban, null);
		DoubanActivity event = doubanList.get(pos);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		AsyncImageView iv = (AsyncImageView) view.findViewById(R.id.async_iv);
		tv1.setText(event.getFormatedEventName());
		tv2.setText(event.getAddress());
		tv3.setText(event.getStartTimeStr());
		iv.setImageUrlAndLoad(event.getPostUrl());
		return view;
	}
	
}
