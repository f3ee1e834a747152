/*
 * Shows conversations in the message-box row layout with a checkbox on each row, and collects the
 * ones that are ticked. checked holds one flag per position. Each checkbox's listener writes to
 * it, each bind reads it back, and getCheckedConversations reads it at the end. Tapping anywhere
 * on a row clicks its checkbox. checked is sized to the list at construction, so positions are
 * expected to stay within that size.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationDeleteAdapter extends BaseAdapter {

	private Activity context;
	private List<Conversation> cons;
	private boolean[] checked;
	
	public ConversationDeleteAdapter(Activity context, List<Conversation> cons) {
		super();
		this.context = context;
		this.cons = cons;
		// One flag per conversation, all false at first; the array is sized only once, from the
		// list's length at construction.
		this.checked = new boolean[cons.size()];
	}
	@Override
	public int getCount() {
		return cons.size();
	}

	@Override
	public Object getItem(int position) {
		return cons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		if(convertView==null){
			convertView = context.getLayoutInflater().inflate(R.layout.listitem_message_box,null);
		}
		final Conversation con = cons.get(position);
		
		// On each bind, rl_1 is hidden and cb_1 is made visible, which puts the shared message-box
		// layout into selection form.
		convertView.findViewById(R.id.rl_1).setVisibility(View.GONE);
		
		TextView tv0 = (TextView) convertView.findViewById(R.id.tv_0);
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) convertView.findViewById(R.id.tv_3);
		 
		final CheckBox cb1 = (CheckBox) convertView.findViewById(R.id.cb_1);
		cb1.setVisibility(View.VISIBLE);
		
		String text1 = con.getOppositeName() +"("+ con.size() +")";
		String text2 =con.getLastestMessageContent();
		String text3 = con.getLastestMessageDateStr();
		// Unread counts give the same badge and bold text as in ConversationAdapter.
		int newCount = con.getNewMessaegCount();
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
		tv1.setText(Html.fromHtml(text1));
		tv2.setText(Html.fromHtml(text2));
		tv3.setText(Html.fromHtml(text3));
		
		// The listener is replaced before the setChecked call below. The new listener captures the
		// current position, so setChecked only writes the same value back to that slot. If a row
		// were reused from position 0 to position 12 and setChecked ran while the old listener was
		// still attached, checked[0] would be overwritten.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checked[position] = isChecked;
			}});
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox, which fires its listener and updates checked
				// for this position.
				cb1.performClick();
			}});

		cb1.setChecked(checked[position]);
		
		return convertView;
	}
	
	
	/**
	 * Walks checked in position order and returns a new list of the ticked conversations in list
	 * order; it is empty when none are ticked.
	 */
	public List<Conversation> getCheckedConversations(){
		List<Conversation> res = new ArrayList<Conversation>();
		int count = checked.length;
		for(int i=0;i<count;i++)
		{
			if(checked[i])
				res.add(cons.get(i));
		}
		return res;
	}

}
