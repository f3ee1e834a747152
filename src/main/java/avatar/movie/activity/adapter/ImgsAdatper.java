/*
 * Adapter for a grid of NewYearImgs.NYImg thumbnails; each cell is a single AsyncImageView that
 * loads that image's sUrl. A null array gives an empty grid.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import avatar.movie.R;
import avatar.movie.activity.newyear.NewYearImgs;
import avatar.movie.view.AsyncImageView;

/**
 * Grid of greeting-image thumbnails (sUrl); position i is data[i].
 */
public class ImgsAdatper extends BaseAdapter {

	private Activity ctx;
	private NewYearImgs.NYImg[] data;

	public ImgsAdatper(Activity ctx, NewYearImgs.NYImg[] data) {
		this.ctx = ctx;
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.length;
	}

	public Object getItem(int pos) {
		return data[pos];
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null)
			view = ctx.getLayoutInflater().inflate(R.layout.griditem_image, parent, false);
		((AsyncImageView) view).setImageUrlAndLoad(data[pos].sUrl);
		return view;
	}
}
