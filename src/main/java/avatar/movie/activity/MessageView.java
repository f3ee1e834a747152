/*
 * Shows one conversation with another user and lets the user send, delete and act on its messages.
 * The other user's id arrives in the intent, and the conversation is looked up from GlobalValue
 * and wrapped by a MessageAdapter. A timer-driven refresh runs only while new messages are pending
 * and keeps the list scrolled to its last item. Tapping a command message consumes it and opens
 * its status, long-press stores a position for the context menu and delete dialog, and leaving the
 * screen marks all of its messages read.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.MessageAdapter;
import avatar.movie.asynctask.DeleteMessageTask;
import avatar.movie.asynctask.SendMessageTask;
import avatar.movie.db.DBAdapter;
import avatar.movie.log.LogManager;
import avatar.movie.model.Conversation;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.Status;
import avatar.movie.thread.ChangeMessageModeThread;
import avatar.movie.thread.RefreshMessageThread;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends BaseActivity{
	
	private Conversation conversation;
	private static final int TimerInterval=10*1000;
	private static final int TimerDelay=5*1000;
	private static final int CONTEXT_MENU_DELETE=1;
	private static final int CONTEXT_MENU_CONTACT=2;
	public static final int DIALOG_DELETE_MESSAGE=3;
	public static final String EXTRA_OPPOSITE_ID="extra_opposite_id";
	public static final int MIN_MESSAGE_LENGTH=2;	//最小私信长度
	public static final int MAX_MESSAGE_LENGTH=300;
	
	private ListView listview;
	private TextView tv1;
	private EditText et1;
	private BaseAdapter adapter;
	/**
	 * Falls back to 0 when the intent has no id extra.
	 */
	private int oppositeId;
	/**
	 * Last long-pressed row, read by the context menu, the profile action and the delete dialog;
	 * -1 until a long-press happens.
	 */
	private int onLongClickPosition=-1;
	private RefreshMessageThread refreshThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTimerPara(TimerInterval,TimerDelay);
		oppositeId=getIntent().getIntExtra(EXTRA_OPPOSITE_ID,0);	//获取对方用户的id
		conversation=GlobalValue.getConversation(oppositeId);
		initListView();
		
		// tv1 acts as the send button; text length must be 2 to 300 inclusive, so one character is
		// rejected while two or three hundred are sent.
		tv1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String message=et1.getText().toString();
				if(message.length()<MIN_MESSAGE_LENGTH){
					MyToast.makeText(MessageView.this,"内容不能少于"+MIN_MESSAGE_LENGTH+"个字").show();
				}else if(message.length()>MAX_MESSAGE_LENGTH){
					MyToast.makeText(MessageView.this,"内容不能多于"+MAX_MESSAGE_LENGTH+"字").show();
				}else{
					SendMessageTask task=new SendMessageTask(MessageView.this,message,oppositeId);
					// Gives the task a message text for result codes 1 and -1.
					task.setCodeMsg(1,"发送成功");
					task.setCodeMsg(-1,"发送失败，请稍候再试");
					task.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
						public void process(Object para) {
							adapter.notifyDataSetChanged();
							et1.setText("");
							// Scrolls to the newest row, index getCount()-1, so the sent message
							// is in view.
							listview.setSelection(adapter.getCount()-1);
							listview.invalidate();
						}});
					task.execute();
					LogManager.log(v);
				}
			}
		});
	}
	
	protected int getLayout() {
		return R.layout.message_view;
	}
	
	@Override
	protected void initElement(){
		super.initElement();
		listview=(ListView)findViewById(R.id.listview);
		tv1=(TextView)findViewById(R.id.tv_1);
		et1=(EditText)findViewById(R.id.et_1);
	}
	
	protected void onStart() {
		super.onStart();
		// Redraws on every start, since other screens may have changed the shared conversation.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		// Stops any running refresh, then persists the read state before the activity pauses.
		if(refreshThread!=null)
			refreshThread.interrupt();
		updateUnReadedMessages();
		super.onPause();
	}

	@Override
	protected void timerProcessing() {
		super.timerProcessing();
		if(GlobalValue.getNewMessageCount()==0)
			return;
		// Starts a new refresh only when none exists or the previous one has finished.
		if(refreshThread==null||!refreshThread.isRunning()){
			refreshThread=new RefreshMessageThread(MessageView.this);
			refreshThread.setSuccessHandler(new MethodHandler<Void>(){
				public void process(Void para) {
					adapter.notifyDataSetChanged();
					listview.setSelection(adapter.getCount()-1);
					listview.invalidate();
				}});
			refreshThread.run();
		}
	}

	private void updateUnReadedMessages(){		//将该页面从未读变为已读（数据库和内存同步更新）
		// The database is updated with the conversation's new-message ids before the loop changes
		// the in-memory flags.
		DBAdapter.getMsgDB().updateReadedMessage(conversation.getNewMessageIds());
		for(SimpleMessage msg:conversation){
			if(msg.isReaded()==false)
				msg.setReaded(true);
		}
	}
	
	private void initListView() {
		adapter=new MessageAdapter(this,conversation);
		listview.setAdapter(adapter);
		// Opens scrolled to the latest message.
		listview.setSelection(adapter.getCount()-1);
		listview.invalidate();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				SimpleMessage msg=conversation.get(position);
				// Only command messages react to a tap; ordinary messages do nothing here.
				if(msg.isCommandMsg()){
					DBAdapter.getMsgDB().deleteData(msg.getMessageId());		//先更新数据库内容
					GlobalValue.deleteMessage(msg);								//再更新内存
					
					List<Integer> dList=new ArrayList<Integer>();
					dList.add(msg.getMessageId());
					adapter.notifyDataSetChanged();			//此行仅为UI需要
					// Sends the single deleted id to a background thread; null is passed as its
					// first argument.
					new ChangeMessageModeThread(null,dList).start();
					
					// The command links to a status; a copy held in memory has its comment count
					// raised by one before the status screen opens.
					String statusId=msg.getCommand().getStatusId();
					Status status=GlobalValue.getStatus(statusId);
					if(status!=null)		//如果内存中有该status
						status.addCommentCount(1);
					Intent intent=new Intent(MessageView.this,StatusActivity.class);
					intent.putExtra("extra_status_id",statusId);
					startActivity(intent);
				}
			}});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onLongClickPosition=position;
				return false;
			}});
		
		registerForContextMenu(listview);
	}
	
	private void startProfile(int index){
		Intent intent;
		SimpleMessage msg=conversation.get(index);
		// Own messages open the user's own profile; otherwise the friend's profile opens with the
		// message's opposite id.
		if(msg.isOwnerSender()){
			intent=new Intent(this,ProfileActivity.class);
		}else{
			intent=new Intent(this,FriendsProfileActivity.class);
			intent.putExtra("extra_user_id",msg.getOppositeId());
		}
		startActivity(intent);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("信息操作");
		menu.setHeaderIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
		menu.add(0,CONTEXT_MENU_DELETE,0,"删除消息");
		menu.add(0,CONTEXT_MENU_CONTACT,0,"查看好友资料");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case CONTEXT_MENU_DELETE:
			showDialog(DIALOG_DELETE_MESSAGE);
			break;
		case CONTEXT_MENU_CONTACT:
			startProfile(onLongClickPosition);
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_DELETE_MESSAGE:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("是否删除此条信息？");
			builder.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Reads the long-press index when confirm is clicked, not when the dialog was
					// built, so the reused dialog always acts on the latest row.
					SimpleMessage msg=conversation.get(onLongClickPosition);
					new DeleteMessageTask(MessageView.this,msg)
						.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
						public void process(Object para) {
							adapter.notifyDataSetChanged();
						}})
						.execute();
				}});
			builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}});
			dialog=builder.create();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
