/*
 * Shows a list of Alliance items, one listitem_alliance row each, with the name in a text view and
 * an image loaded from the item's image URL. Every call reads the list passed to the constructor,
 * so the adapter always reflects that same list object.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.property.Alliance;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class AllianceAdapter extends BaseAdapter {

	List<Alliance> alliances;
	Activity context;
	LayoutInflater inflater;
	
	public AllianceAdapter(Activity context, List<Alliance> alliances) {
		super();
		this.alliances = alliances;
		this.context = context;
		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return alliances.size();
	}

	@Override
	public Object getItem(int position) {
		return alliances.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so equal items, or items whose hashes collide, report the
		// same id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_alliance, null);
			// The id is set only when a row is first inflated, as its position plus 10000, so a
			// recycled row keeps the id of the position it was created for.
			convertView.setId(position + 10000);
		}
		
		Alliance al = alliances.get(position);
		
		TextView tv = (TextView) convertView.findViewById(R.id.tv_1);
		tv.setText(al.getName());
		AsyncImageView asyncIv = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		// The URL is set on every bind, including recycled rows that still hold the previous
		// item's image view.
		asyncIv.setImageUrlAndLoad(al.getImgUrl());
		return convertView;
	}

}
