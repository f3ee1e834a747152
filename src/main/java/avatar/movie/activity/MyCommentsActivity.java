/*
 * Lists the user's comment notifications, held in a shared list from GlobalValue. A footer
 * RefreshBar runs GetMyCommentTask to load more and refreshes the adapter when it succeeds. On
 * creation, a positive new-comment count empties the cached list and resets the count, and an
 * empty list then starts a load through the footer. A tap and a long press both record the row
 * position and open the same context menu, whose actions open the status, user profile or reply
 * screen for that comment.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.MyCommentAdapter;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.GetMyCommentTask;
import avatar.movie.model.CommentNotification;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.RefreshBar;

import java.util.List;

public class MyCommentsActivity extends BaseActivity {

	private ListView listview;
	private RefreshBar footerRefresh;
	private List<CommentNotification> list;
	private BaseAdapter adapter;
	/**
	 * Row position shared by the click listeners and the menu callbacks; onContextItemSelected
	 * reads whatever value was stored when the menu was built.
	 */
	private int onLongClickPosition;

	public static final int CONTEXT_MENU_DETAIL = 0;
	public static final int CONTEXT_MENU_VIEW = 1;
	public static final int CONTEXT_MENU_REPLY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = GlobalValue.getMyComments();
		// Must run before the clear and the footer click below, because it creates footerRefresh
		// and the adapter over this list.
		initListView();
		if (GlobalValue.getNewCommentCount() > 0) {
			// new comment,clear old comments.
			list.clear();
		}
		GlobalValue.setNewCommentCount(0);
		// An empty list, whether just cleared or never loaded, starts a fetch by clicking the
		// footer in code, the same action a user takes to load more.
		if (list.size() == 0) {
			footerRefresh.performClick();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.my_comments_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initListView() {
		footerRefresh = new RefreshBar(this);
		footerRefresh.setWaitingText(R.string.more);
		footerRefresh.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {

			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				return new GetMyCommentTask(MyCommentsActivity.this);
			}
		});
		footerRefresh.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				adapter.notifyDataSetChanged();
			}
		});
		footerRefresh.setOnExcuteFailHander(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				// Only a failure value equal to the Integer 15 hides the footer, so no further
				// loads can start from it; any other failure leaves it visible.
				if (para != null && para.equals(15)){
					footerRefresh.setVisibility(View.GONE);
				}
			}
		});
		listview.addFooterView(footerRefresh);

		adapter = new MyCommentAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				onLongClickPosition = position;
				// Returning false leaves the long press unconsumed, so the ListView goes on to
				// build the registered context menu.
				return false;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onLongClickPosition = position;
				// A plain tap stores its position and then fires a long click on the ListView, so
				// taps and long presses open the same menu.
				listview.performLongClick();
			}
		});
		registerForContextMenu(listview);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Positions outside the list, such as the footer's after the last comment, produce no
		// menu. Example: 10 comments take positions 0 to 9, so the footer at 10 fails the check.
		if (onLongClickPosition >= 0 && onLongClickPosition < list.size()) {
			CommentNotification comment = list.get(onLongClickPosition);
			// Opening the menu counts as reading the comment, and the adapter is notified so the
			// row is redrawn with its changed state.
			if (comment.isNew()){
				comment.setReaded();
				adapter.notifyDataSetChanged();
			}
			menu.setHeaderTitle("评论操作");
			menu.setHeaderIcon(getResources().getDrawable(
					R.drawable.ic_dialog_menu_generic));
			// Items appear in the order they are added, so reply is listed first even though its
			// id is the highest.
			menu.add(0, CONTEXT_MENU_REPLY, 0, "回复评论");
			menu.add(0, CONTEXT_MENU_VIEW, 0, "查看用户详情");
			menu.add(0, CONTEXT_MENU_DETAIL, 0, "查看原动态");
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Uses the position saved when the menu was opened, not the menu info.
		final CommentNotification comment = list.get(onLongClickPosition);
		boolean bol = true;
		switch (item.getItemId()) {
		case CONTEXT_MENU_DETAIL:
			// view the status detail.
			Intent intent = new Intent(this, StatusActivity.class);
			intent.putExtra("extra_status_id", comment.getCommand().getStatusId());
			startActivity(intent);
			break;
		case CONTEXT_MENU_VIEW:
			// view the user detail.
			Intent intent2 = new Intent(this, FriendsProfileActivity.class);
			intent2.putExtra("extra_user_id", comment.getUserId());
			startActivity(intent2);
			break;
		case CONTEXT_MENU_REPLY:
			// reply the comment.
			Intent i = new Intent(this, CommentActivity.class);
			// Both detail and reply take the status id from getCommand(); reply also passes the
			// comment id and SOURCE_MY_COMMENT as the source type.
			i.putExtra("extra_status_id", comment.getCommand().getStatusId());
			i.putExtra("extra_comment_id", comment.getId());
			i.putExtra("extra_type", CommentActivity.SOURCE_MY_COMMENT);
			startActivity(i);
			break;
		default:
			// Ids not added here go to the base class, and its result is returned.
			bol = super.onContextItemSelected(item);
			break;
		}

		return bol;
	}
}
