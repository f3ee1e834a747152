/*
 * Binds Topic objects to listitem_topic rows with their intro text and an image loaded
 * asynchronously, recycling the rows the list passes back.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.Topic;
import avatar.movie.view.AsyncImageView;

import java.util.List;

/**
 * Topic rows: image and intro. The list is kept by reference.
 */
public class TopicAdapter extends BaseAdapter {

	private Activity ctx;
	private List<Topic> topics;

	public TopicAdapter(Activity ctx, List<Topic> topics) {
		this.ctx = ctx;
		this.topics = topics;
	}

	public int getCount() {
		return topics.size();
	}

	public Object getItem(int pos) {
		return topics.get(pos);
	}

	public long getItemId(int pos) {
		// Ids come from the topic's hashCode, not its position.
		return topics.get(pos).hashCode();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		// A recycled row already holds tv_1 and async_iv, so a row is inflated only when none is
		// passed in.
		if (view == null)
			view = ctx.getLayoutInflater().inflate(R.layout.listitem_topic, null);
		Topic topic = topics.get(pos);
		((TextView) view.findViewById(R.id.tv_1)).setText(topic.getIntro());
		((AsyncImageView) view.findViewById(R.id.async_iv)).setImageUrlAndLoad(topic.getImageUrl());
		return view;
	}
}
