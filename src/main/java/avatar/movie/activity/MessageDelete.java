/*
 * Lets the user tick several conversations from the shared list and delete them in one go. Confirm
 * starts one delete task for all checked items and closes the screen only once that task reports
 * success; cancel closes it at once. Every button click is logged.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.ConversationDeleteAdapter;
import avatar.movie.asynctask.DeleteMessageTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Conversation;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;

import java.util.List;

public class MessageDelete extends BaseActivity implements View.OnClickListener{

	private ConversationDeleteAdapter adapter;
	private ListView listview;
	private List<Conversation> conversations;
	private Button btConfirm;
	private Button btCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversations=GlobalValue.getConversations();
		initListView();
	}

	@Override
	protected void initElement(){
		super.initElement();
		listview=(ListView)findViewById(R.id.listview);
		btConfirm=(Button)findViewById(R.id.bt_confirm);
		btCancel=(Button)findViewById(R.id.bt_cancel);
		btCancel.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if(v==btCancel)
			finish();
		else if(v==btConfirm){
			// The adapter tracks which rows are checked; the list it returns is handed to a single
			// delete task.
			List<Conversation> list=adapter.getCheckedConversations();
			HandlerMessageTask task;
			task=new DeleteMessageTask(this,list);
			task.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
				public void process(Object para) {
					finish();
				}});
			task.execute();
		}
		
		// Runs for both buttons, after finish has been requested, since finish does not end this
		// method.
		LogManager.log(v);
	}

	@Override
	protected int getLayout() {
		return R.layout.message_delete;
	}

	private void initListView() {
		adapter=new ConversationDeleteAdapter(this,conversations);
		listview.setAdapter(adapter);
	}

}
