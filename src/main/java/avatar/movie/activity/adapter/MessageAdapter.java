/*
 * Binds one Conversation to chat rows of two kinds, chosen by isOwnerSender: incoming messages use
 * listitem_message_view and the user's own use the _right layout. Declaring two view types stops
 * the list from handing a left-hand row back for a right-hand message, which getView relies on
 * because it inflates only when convertView is null. Each row shows the text, the time and an
 * avatar. The avatar comes from the user's Profile for own messages and from the message itself
 * for the other party.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.Conversation;
import avatar.movie.model.Profile;
import avatar.movie.model.SimpleMessage;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.AsyncImageView;

/**
 * Messages of one conversation, oldest first; the user's own on the right. A command message
 * (tap opens its status) is shown in link colour, an unread one in bold.
 */
public class MessageAdapter extends BaseAdapter {
	private static final int COLOR_COMMAND = 0xFF1A5FB4;
	private static final int COLOR_TEXT = 0xFF222222;

	private Activity context;
	private Conversation conv;

	public MessageAdapter(Activity context, Conversation conv) {
		this.context = context;
		this.conv = conv;
	}

	@Override
	public int getCount() {
		// A null conversation shows as an empty list.
		return conv == null ? 0 : conv.size();
	}

	@Override
	public Object getItem(int position) {
		return conv.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the message ids, so a row keeps its id when other rows shift.
		return conv.get(position).getMessageId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return conv.get(position).isOwnerSender() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleMessage msg = conv.get(position);
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(msg.isOwnerSender()
					? R.layout.listitem_message_view_right : R.layout.listitem_message_view, null);
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
		AsyncImageView iv = (AsyncImageView) convertView.findViewById(R.id.async_iv);

		tv1.setText(msg.getMessage());
		tv1.setTextColor(msg.isCommandMsg() ? COLOR_COMMAND : COLOR_TEXT);
		// The style is set both ways on every bind, since a recycled row may still be bold from an
		// unread message.
		tv1.setTypeface(null, msg.isReaded() ? Typeface.NORMAL : Typeface.BOLD);
		tv2.setText(msg.getTimeStr());

		Bitmap bt;
		String url;
		if (msg.isOwnerSender()) {
			Profile me = GlobalValue.getMyProfile();
			bt = me.getHeadImg();
			url = me.getHeadUrl();
		} else {
			bt = msg.getOppositeBitmap();
			url = msg.getOppositeImgUrl();
		}
		// A bitmap already in memory is used directly; the URL is fetched only when there is none.
		if (bt != null)
			iv.setImageBitmap(bt);
		else
			iv.setImageUrlAndLoad(url);
		return convertView;
	}
}
