/*
 * Shows one status with its writer, text, date and optional picture in a list header, and its
 * comments in a paged list below. onCreate takes the status from the GlobalValue cache. If it is
 * missing, onCreate fetches it with QueryStatusTask and closes the screen on failure.
 * refreshContent fills the header, setListView reloads the comments and setCommentCount updates
 * the count label. The comment list is a shared GlobalValue list that the adapter and the
 * PageableListView also hold, so onStart reloads it only when another status was shown last or the
 * list is empty. Tapping or long-pressing a comment opens a context menu.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.CommentAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.activity.util.PageableListView;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.DeleteStatusCommentTask;
import avatar.movie.asynctask.GetStatusCommentsTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryStatusTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Comment;
import avatar.movie.model.Profile;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.RefreshBar;

import java.util.List;

public class StatusActivity extends BaseActivity{
	/**
	 * Intent key for the status id read in onCreate; the other screens below use the same literal
	 * text "extra_status_id".
	 */
	public static final String EXTRA_STATUS_ID="extra_status_id";
	/**
	 * Item ids for the context menu, matched against getItemId in onContextItemSelected.
	 */
	public static final int CONTEXT_MENU_DELETE=0;
	public static final int CONTEXT_MENU_VIEW=1;
	public static final int CONTEXT_MENU_REPLY=2;
	private View headerView;
	private Button btComment;
	private Button btDetails;
	private ListView listview;
	
	private PageableListView pListview;
	private CommentAdapter adapter;
	
	private String statusId;
	private StatusWithProfile status;
	/**
	 * Same list instance as GlobalValue.getCurStatusComments(), passed to both the adapter and
	 * pListview, so changes made through any of them show in all.
	 */
	private List<Comment> comments;
	
	private TextView tvName;
	private TextView tvDetails;
	private TextView tvStatus;
	private TextView tvDate;
	private LinearLayout llProfile;
	private AsyncImageView asyncIvHead;
	private AsyncImageView asyncIvStatus;
	private TextView tvNoComment;
	private ImageView ivArray;
	private TextView tvCommentCount;
	
	/**
	 * Static, so it outlives this screen and records which status the shared comment list was last
	 * filled for.
	 */
	private static String curStatusId = "";
	/**
	 * Index into comments, not a list position, because the header row takes position 0; it is -1
	 * when the header is pressed.
	 */
	private int onLongClickPosition;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		statusId = i.getStringExtra(EXTRA_STATUS_ID);
		status = GlobalValue.getStatus(statusId);
		comments = GlobalValue.getCurStatusComments();
		adapter = new CommentAdapter(this, comments);
		// Needs listview and headerView, which initElement assigns, so initElement must have run
		// before this point.
		initListView();
		// 如果不存在该status，则需要去拉取
		if(status == null){
			// Code 12 from the query is given a "deleted" message, and any failure closes the
			// screen because there is nothing to show.
			QueryStatusTask task = new QueryStatusTask(this, statusId);
			task.setCodeMsg(12, "该评论已被删除");
			task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					// The task stores the status in the cache, so it is read back here; onStart
					// already ran with a null status, so the list is filled here instead.
					status = GlobalValue.getStatus(statusId);
					refreshContent();
					setListView();
					setCommentCount();
				}
			}).setOnExecuteFailHander(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					finish();
				}
			}).execute();
		}else{
			refreshContent();
		}
	}
	
	protected void onStart() {
		super.onStart();
		if(status != null){
			// Example: the last screen showed status "a" and this one is "b", so the shared list
			// still holds a's comments and must be cleared and refetched. Reopening "b" with its
			// comments still loaded skips the reload.
			if(!curStatusId.equals(statusId) || comments.size() == 0){
				setListView();
			}
		}
		setCommentCount();
		curStatusId = statusId;
	}
	
	protected void onRestart() {
		// Redraws when coming back from another screen, such as after posting a comment, since the
		// shared list may have changed meanwhile.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		super.onRestart();
	}

	protected int getLayout(){
		return R.layout.status_activity;
	}
	
	protected void initElement(){
		super.initElement();
		// Inflated without a parent because initListView attaches it as the list header.
		headerView = getLayoutInflater().inflate(R.layout.list_header_status_activity, null);
		listview = (ListView) findViewById(R.id.listview);
		btComment = (Button) findViewById(R.id.bt_comment);
		btDetails = (Button) findViewById(R.id.bt_details);
		tvName = (TextView) headerView.findViewById(R.id.tv_name);
		tvDetails = (TextView) headerView.findViewById(R.id.tv_details);
		tvStatus = (TextView) headerView.findViewById(R.id.tv_status);
		tvDate = (TextView) headerView.findViewById(R.id.tv_date);
		llProfile = (LinearLayout) headerView.findViewById(R.id.ll_profile);
		asyncIvHead = (AsyncImageView) headerView.findViewById(R.id.async_iv_head);
		asyncIvStatus = (AsyncImageView) headerView.findViewById(R.id.async_iv_status);
		tvNoComment = (TextView) headerView.findViewById(R.id.tv_no_comment);
		ivArray = (ImageView) headerView.findViewById(R.id.iv_array);
		tvCommentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
		
		btComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(v);
				Intent i = new Intent(StatusActivity.this, CommentActivity.class);
				i.putExtra("extra_status_id", statusId);
				StatusActivity.this.startActivity(i);
			}
		});

		llProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The writer is known only once the status is loaded.
				if(status == null)
					return;
				Intent j = new Intent(StatusActivity.this, FriendsProfileActivity.class);
				j.putExtra("extra_user_id", status.getUserId());
				StatusActivity.this.startActivity(j);
				LogManager.log(v);
			}
		});
		
		btDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only meaningful when refreshContent has enabled the button, which requires a
				// non-null type and an id other than -1.
				Intent k = IntentUtil.getSildeIntent(StatusActivity.this, status.getAType());
				k.putExtra("extra_id",status.getAId());
				k.putExtra("extra_source",SlideBaseMActivity.SOURCE_CUSTOM);
				StatusActivity.this.startActivity(k);
				LogManager.log(v);
			}
		});
		
		asyncIvStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StatusActivity.this, PictureOperateActivity.class);
				// The header shows the small image URL; this opens the full image URL, with the
				// writer's profile id as the file name.
				i.putExtra("extra_url", status.getImageUrl());
				//保存到本地的名字
				i.putExtra("extra_filename", ""+status.getProfile().getId());
				StatusActivity.this.startActivity(i);
				LogManager.log(v);
			}
		});
		
	}
	
	private void initListView() {
		listview.addHeaderView(headerView);
		pListview = new PageableListView(listview, adapter, comments);
		pListview.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				// Called by pListview each time it needs a page of comments, so status must be
				// loaded before refresh is triggered.
				return new GetStatusCommentsTask(StatusActivity.this, status.getStatusId());
			}
		});
		
		pListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the first comment gives position 1, which is index 0.
				onLongClickPosition = position - 1;
				// Returning false lets the list go on to open the context menu registered below.
				return false;
			}
		});
		
		pListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				onLongClickPosition = position - 1;
				// Makes a plain tap open the same context menu as a long press.
				listview.performLongClick();
			}
		});
		
		registerForContextMenu(listview);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Rejects the header (-1) and any row past the comments, so such presses open no menu.
		if(onLongClickPosition>=0 && onLongClickPosition<comments.size()){
			menu.setHeaderTitle("评论操作");
			menu.setHeaderIcon(this.getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
			Profile profile = comments.get(onLongClickPosition).getProfile();
			// The author of the comment can only delete it; other users' comments offer viewing
			// the author or replying.
			if(profile.isMineProfile()){
				menu.add(0, CONTEXT_MENU_DELETE, 0, "删除评论");
			}else{
				menu.add(0, CONTEXT_MENU_VIEW, 0, "查看用户详情");
				menu.add(0, CONTEXT_MENU_REPLY, 0, "回复评论");
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case CONTEXT_MENU_DELETE:
			LogManager.log(1, "MenuDelete", "");
			// The success handler only redraws from the shared list and the status count; it
			// removes nothing itself.
			HandlerMessageTask task2 = new DeleteStatusCommentTask(this, status, comments.get(onLongClickPosition).getId());
			task2.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
				@Override
				public void process(Object para) {
					adapter.notifyDataSetChanged();
					setCommentCount();
				}
			});
			task2.setCodeMsg(1, "删除成功");
			task2.setCodeMsg(-1, "删除失败，请稍候重试");
			task2.execute();
			return true;
		case CONTEXT_MENU_REPLY:
			LogManager.log(1, "MenuReply", "");
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("extra_status_id", status.getStatusId());
			// Passes the chosen comment's id so CommentActivity replies to that comment rather
			// than to the status.
			i.putExtra("extra_comment_id", comments.get(onLongClickPosition).getId());
			i.putExtra("extra_type", CommentActivity.SOURCE_CUR_COMMENT);
			this.startActivity(i);
			return true;
		case CONTEXT_MENU_VIEW:
			LogManager.log(1, "MenuView", "");
			Intent j = new Intent(this, FriendsProfileActivity.class);
			j.putExtra("extra_user_id", comments.get(onLongClickPosition).getUserId());
			this.startActivity(j);
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	private void refreshContent(){
		if(status != null){
			// The details button stays disabled when the status has no linked item, that is, when
			// the id is -1 or the type is null.
			if(status.getAId() == -1 || status.getAType() == null){
				btDetails.setEnabled(false);
			}else{
				btDetails.setEnabled(true);
				// A type not listed here keeps the button's existing label.
				switch(status.getAType()){
				case MTime:
					btDetails.setText("电影详情");
					break;
				case Damai:
					btDetails.setText("演出详情");
					break;
				case Dianpin:
					btDetails.setText("美食详情");
					break;
				case GroupOn:
					btDetails.setText("团购详情");
					break;
				case Douban:
					btDetails.setText("活动详情");
					break;
				}
			}
			tvName.setText(status.getUserName());
			tvDetails.setText(""+status.getUserId());
			tvStatus.setText(status.getDesc());
			tvDate.setText(status.getCreateTimeStr());
			// For one's own status the profile link and its arrow are turned off, and the name is
			// replaced by "我".
			if(status.getProfile().isMineProfile()){
				llProfile.setClickable(false);
				ivArray.setVisibility(View.INVISIBLE);
				tvName.setText("我");
			}
			setStatusImg();
			setHeadImg();
		}
	}
	
	private void setCommentCount(){
		if(status != null){
			// Only hides the no-comment hint; showing it is left to setListView.
			if(status.getCommentCount() > 0){
				tvNoComment.setVisibility(View.GONE);
			}
		}
		if(status != null){
			// Example: a count of 3 gives "评论(3)".
			tvCommentCount.setText("评论(" + status.getCommentCount() + ")");
		}
	}
	
	private void setListView(){
		// Empties the shared list before refetching, so stale comments from another status never
		// show.
		pListview.clear();
		if(status.getCommentCount() > 0){
			tvNoComment.setVisibility(View.GONE);
			// Starts a fetch through the task from the listener set in initListView.
			pListview.refresh();
		}else{
			tvNoComment.setVisibility(View.VISIBLE);
			pListview.hideRefreshBar();
		}
	}
	
	private void setHeadImg(){
		// Uses the cached avatar bitmap when present; otherwise it loads from the URL.
		Bitmap bitmap = status.getUserHeadImg();
		if(bitmap != null){
			asyncIvHead.setImageBitmap(bitmap);
		}else{
			asyncIvHead.setImageUrlAndLoad(status.getUserHeadImgUrl());
		}
	}
	
	private void setStatusImg(){
		if(status.isStatusContainImg()){
			asyncIvStatus.setVisibility(View.VISIBLE);
			asyncIvStatus.setImageUrlAndLoad(status.getSmallImageUrl());
		}else{
			asyncIvStatus.setVisibility(View.GONE);
		}
	}
}
