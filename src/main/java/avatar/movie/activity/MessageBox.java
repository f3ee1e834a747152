/*
 * Shows the list of message conversations and keeps it current. A timer-driven refresh runs only
 * while new messages are pending and no preparation task is running. Opening, deleting and viewing
 * a contact each act on a conversation chosen by click or long-press. Every view update goes
 * through the adapter over the list from GlobalValue.getConversations, so each task handler calls
 * notifyDataSetChanged and, where it can change emptiness, switches between the list and the empty
 * panel. Long-press only records a position; the context menu and delete dialog then act on that
 * stored index.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.ConversationAdapter;
import avatar.movie.asynctask.DeleteMessageTask;
import avatar.movie.asynctask.PrepareMessageTask;
import avatar.movie.model.Conversation;
import avatar.movie.thread.RefreshMessageThread;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;

import java.util.List;

public class MessageBox extends BaseActivity {

	/**
	 * Interval and delay passed to setTimerPara in onCreate; 10*1000 gives 10000.
	 */
	private static final int TimerInterval=10*1000;
	private static final int TimerDelay=1;
	private static final int MENU_ID_DELETE=10;
	private static final int MENU_ID_SYNC=11;
	public static final int DIALOG_DELETE_CONVERSATION=10;
	
	private static final int CONTEXT_MENU_VIEW=100;
	private static final int CONTEXT_MENU_DELETE=101;
	private static final int CONTEXT_MENU_CONTACT=102;
	
	private ListView listview;
	private LinearLayout llEmpty;
	private BaseAdapter adapter;
	/**
	 * Current refresh worker; it is replaced only when none exists or the last one is no longer
	 * running.
	 */
	private RefreshMessageThread thread=null;
	/**
	 * Last preparation task started by refreshContent; timerProcessing checks its status so the
	 * two refresh paths do not overlap.
	 */
	private PrepareMessageTask prepareTask;
	private List<Conversation> conversations;
	/**
	 * Shared by refreshContent and the sync menu action: redraws the list and shows the empty
	 * panel when no conversations are left.
	 */
	private MethodHandler<Object> successHandler;
	/**
	 * Index of the last long-pressed row, read later by the context menu and delete dialog; stays
	 * -1 until the first long-press.
	 */
	private int onLongClickPosition=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any other work so the timer uses this screen's values.
		setTimerPara(TimerInterval,TimerDelay);
		conversations=GlobalValue.getConversations();
		initListView();
		
		successHandler=new MethodHandler<Object>(){
			public void process(Object para) {
				adapter.notifyDataSetChanged();
				if(conversations.size()==0)
					setEmptyView(true);
				else
					setEmptyView(false);
			}};
		
		// A full preparation runs only when new messages are flagged or nothing is loaded yet;
		// otherwise the list already in GlobalValue is shown as is.
		if(GlobalValue.getHasNewMessage()||conversations.size()==0)
			refreshContent();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen, such as a conversation or the delete screen, may have
		// changed the shared list, so the adapter is told to redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Stops a refresh still in progress when the screen leaves the foreground.
		if(thread!=null)
			thread.interrupt();
		super.onPause();
	}

	@Override
	protected int getLayout() {
		return R.layout.message_box;
	}

	@Override
	protected void timerProcessing() {
		super.timerProcessing();
		// Nothing to fetch when the count is zero, so the tick ends here.
		if(GlobalValue.getNewMessageCount()==0)
			return;
		// Both guards must hold: no refresh in progress and no preparation task in RUNNING state.
		if(thread==null||!thread.isRunning())
			if(prepareTask==null||prepareTask.getStatus()!=AsyncTask.Status.RUNNING){
				thread=new RefreshMessageThread(MessageBox.this);
				thread.setSuccessHandler(new MethodHandler<Void>(){
					public void process(Void para) {
						adapter.notifyDataSetChanged();
					}});
				thread.run();
			}
	}
	
	/**
	 * Starts an asynchronous preparation; success also updates the empty view, failure only
	 * redraws the list.
	 */
	protected void refreshContent() {
		prepareTask=new PrepareMessageTask(this);
		prepareTask.setOnExecuteSuccessHandler(successHandler);
		prepareTask.setOnExecuteFailHander(new MethodHandler<Object>(){
			@Override
			public void process(Object para) {
				adapter.notifyDataSetChanged();
			}});
		prepareTask.execute();
	}
	
	public void setEmptyView(boolean b){
		if(b){
			listview.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview=(ListView)findViewById(R.id.listview);
		llEmpty=(LinearLayout)findViewById(R.id.ll_empty);
	}
	
	/**
	 * Needs listview and llEmpty already set by initElement, and conversations set in onCreate
	 * before this call.
	 */
	private void initListView() {
		adapter=new ConversationAdapter(this,conversations);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Bounds check guards against a stale position, including the null-view call made
				// from the context menu's view action.
				if(position>=0&&position<conversations.size()){
					Intent intent=new Intent(MessageBox.this,MessageView.class);
					intent.putExtra(MessageView.EXTRA_OPPOSITE_ID,conversations.get(position).getOppositeId());
					startActivity(intent);
				}
			}});
		registerForContextMenu(listview);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long-press unconsumed, so the context menu registered
				// above still opens.
				onLongClickPosition=position;
				return false;
			}});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_DELETE_CONVERSATION:
			dialog=new AlertDialog.Builder(this)
			.setTitle("删除")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("是否删除整个会话？")
			.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteConversation();
				}})
			.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}})
			.create();
		break;
		default:
		dialog=super.onCreateDialog(id);
		break;
		}
		return dialog;
	}

	/**
	 * Uses the stored long-press index; on success, redraws and shows the empty panel if that was
	 * the last conversation.
	 */
	private void deleteConversation(){
		Conversation con=conversations.get(onLongClickPosition);
		new DeleteMessageTask(this,con)
			.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
			@Override
			public void process(Object para) {
				adapter.notifyDataSetChanged();
				if(conversations.size()==0){
					setEmptyView(true);
				}
			}}
			)
			.execute();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("信息操作");
		menu.setHeaderIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
		menu.add(0,CONTEXT_MENU_VIEW,0,"查看会话");
		menu.add(0,CONTEXT_MENU_DELETE,0,"删除会话");
		menu.add(0,CONTEXT_MENU_CONTACT,0,"查看好友资料");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case CONTEXT_MENU_VIEW:
			// Reuses the item-click listener so viewing from the menu follows the same
			// bounds-checked path as a tap.
			listview.performItemClick(null, onLongClickPosition,0);
			break;
		case CONTEXT_MENU_DELETE:
			showDialog(DIALOG_DELETE_CONVERSATION);
			break;
		case CONTEXT_MENU_CONTACT:{
			Conversation con=conversations.get(onLongClickPosition);
			Intent intent=new Intent(this,FriendsProfileActivity.class);
			intent.putExtra("extra_user_id",con.getOppositeId());
			startActivity(intent);
			break;
		}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0,MENU_ID_DELETE,0,R.string.delete)
			.setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0,MENU_ID_SYNC,0,R.string.message_sync)
			.setIcon(android.R.drawable.ic_menu_rotate);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		Intent intent;
		
		switch(item.getItemId()){
		case MENU_ID_DELETE:
			intent=new Intent(this,MessageDelete.class);
			startActivity(intent);
			break;
		case MENU_ID_SYNC:
			// The task is built here but executed only from the confirm button; cancelling leaves
			// it unused, and each menu selection makes a new task.
			final PrepareMessageTask task=new PrepareMessageTask(this,true);
			task.setOnExecuteSuccessHandler(successHandler);
			new AlertDialog.Builder(this)
			.setTitle(R.string.remind)
			.setMessage(R.string.message_sync_alert)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					task.execute();
				}
				})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}})
			.show();
			break;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}

}
