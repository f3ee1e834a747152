/*
 * Lists conversations in listitem_message_box rows. Each row shows the other party's name with the
 * message count, the latest message text and date, an unread badge and the other party's avatar.
 * Rows with unread messages get the badge and bold text through Html.fromHtml. Tapping the avatar
 * opens FriendsProfileActivity for the other party's id.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.FriendsProfileActivity;
import avatar.movie.model.Conversation;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class ConversationAdapter extends BaseAdapter {

	private Activity context;
	private List<Conversation> cons;
	
	public ConversationAdapter(Activity context, List<Conversation> cons) {
		super();
		this.context = context;
		this.cons = cons;
	}

	@Override
	public int getCount() {
		return cons.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Positions outside the list return null here and -1 from getItemId.
		if(position>=0 && position < cons.size())
			return cons.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		if(position>=0 && position < cons.size()){
			return getItem(position).hashCode();
		}		
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Passing parent with attachToRoot false lets the row's layout parameters come from
			// parent without adding the row to it.
			convertView = context.getLayoutInflater().inflate(R.layout.listitem_message_box, parent,false);
			// The id is set only on first inflation, from the position plus 10000, so a recycled
			// row keeps its original id.
			convertView.setId(position + 10000);
		}
		final Conversation con = cons.get(position);
		TextView tv0 = (TextView) convertView.findViewById(R.id.tv_0);
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) convertView.findViewById(R.id.tv_3);
		
		AsyncImageView iv1 = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		
		// The title is the other party's name followed by the message count in parentheses; a
		// conversation with 3 messages shows name(3).
		String text1 = con.getOppositeName() +"("+ con.size() +")";
		String text2 =con.getLastestMessageContent();
		String text3 = con.getLastestMessageDateStr();
		int newCount = con.getNewMessaegCount();
		// With unread messages, the count goes into tv0 and all three texts are wrapped in b tags,
		// so 2 new messages show a badge of 2 and bold lines. Otherwise tv0 is hidden so a
		// recycled row loses the previous badge.
		if(newCount > 0){
			tv0.setText(""+newCount);
			tv0.setVisibility(View.VISIBLE);
			text1 = "<b>"+text1+"</b>";
			text2 = "<b>"+text2+"</b>";
			text3 = "<b>"+text3+"</b>";
		}
		else{
			tv0.setVisibility(View.GONE);
		}
		// All three texts go through Html.fromHtml in both cases, so they are always parsed as
		// HTML.
		tv1.setText(Html.fromHtml(text1));
		tv2.setText(Html.fromHtml(text2));
		tv3.setText(Html.fromHtml(text3));
		
		// A bitmap held by the conversation is used directly; without one, the image is loaded
		// from the other party's image URL.
		Bitmap bt = con.getOppositeBitmap();
		if(bt!=null){
			iv1.setImageBitmap(bt);
		}
		else
		iv1.setImageUrlAndLoad(con.getOppositeImgUrl());
		
		// A new listener is set on every bind, capturing this row's conversation in place of the
		// recycled row's.
		iv1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FriendsProfileActivity.class);
				// The other party's id is passed under the extra key extra_user_id.
				intent.putExtra("extra_user_id", con.getOppositeId());
				context.startActivity(intent);
			}});
		
		return convertView;
		
	}

}
