/*
 * Shows one item of a slideable detail screen and lets the user step to its neighbours in the same
 * list. onCreate reads the source, category and id from the Intent and looks up the item and its
 * position through GlobalValue. It then fills the screen at once, or only after a
 * PrepareActivityTask succeeds. Buttons, horizontal drags and device movement all go through
 * changeIndex, which opens a new screen for the neighbour and finishes this one. When a
 * recommended list runs out, changeIndex fetches a further page first. Under the header, a comment
 * list loads page by page through a RefreshBar and offers delete, view or reply actions in a
 * context menu.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.CommentAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.activity.util.SDKManager;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.DeleteActivityCommentTask;
import avatar.movie.asynctask.GetActivityCommentsTask;
import avatar.movie.asynctask.GetDamaiListTask;
import avatar.movie.asynctask.GetDianpinListTask;
import avatar.movie.asynctask.GetDoubanListTask;
import avatar.movie.asynctask.GetGroupOnListTask;
import avatar.movie.asynctask.GetShortUrlTask;
import avatar.movie.asynctask.PrepareActivityTask;
import avatar.movie.db.DBAdapter;
import avatar.movie.log.LogManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.Comment;
import avatar.movie.model.DamaiActivity;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.DoubanActivity;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.model.MActivity;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.Profile;
import avatar.movie.model.enumeration.Category;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.GroupOnCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.sensor.GlobalSensor;
import avatar.movie.sensor.MovementDetector;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.MyToast;
import avatar.movie.view.RefreshBar;
import avatar.movie.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the item type, the header layout and the text sent to friends; everything
 * else, including navigation and comments, lives here.
 */
public abstract class SlideBaseMActivity extends BaseActivity implements android.view.View.OnClickListener {

	/*
	 * 事件来自推荐页
	 */
	public static final int SOURCE_RECOMMEND = 0;
	/*
	 * 事件来自用户自己添加
	 */
	public static final int SOURCE_CUSTOM = 1;
	
	/*
	 * 事件来自我的收藏
	 */
	public static final int SOURCE_FAVORITE = 2;
	
	/**
	 * Intent keys read in onCreate and written again by changeIndex, so every neighbour screen
	 * gets the same source and category as this one.
	 */
	public final static String EXTRA_SOURCE = "extra_source";
	public final static String EXTRA_ID = "extra_id";
	public static final String EXTRA_CATEGORY = "extra_category";
	
	/**
	 * Item ids for the comment context menu; onCreateContextMenu adds either the delete item alone
	 * or the view and reply pair.
	 */
	public static final int	CONTEXT_MENU_DELETE			= 0;
	public static final int 	CONTEXT_MENU_VIEW			= 1;
	public static final int	CONTEXT_MENU_REPLY			= 2;
	
	protected GestureDetector slideGestureDetector;
	/**
	 * Horizontal distance in pixels that a single onScroll callback must exceed before it counts
	 * as a slide to the next or previous item.
	 */
	private static final int minChangeIndexX = 50;
	
	protected Resources res;

	protected AsyncImageView asyncIv;
	protected TextView tvTitle;
	
    
	/**
	 * Position of the shown item within its list and that list's length; both stay unset for
	 * SOURCE_CUSTOM, which never navigates.
	 */
	protected int index;
	protected int activityCount;
	private MAType mType;
	private int source;
	private Category category = null;
	
	protected MActivity mActivity;
	
	protected int id;
	
	private Button ibLast;
	private Button ibNext;
	private Button ibFavor;
	private Button ibComment;
	private Button btnToDo;
	private Button btnDone;
	private Button btnToFriends;
	
	private MethodHandler<Integer> successHandler;
	private MethodHandler<Integer> failHandler;
	private MethodHandler<Integer> shareHandler;
	
	/**
	 * One label per MAType index, looked up in refreshContent; the matching entry in doneStr is
	 * the label for the second button.
	 */
	private static String[] todoStr = {"我想看","我感兴趣","我想去吃","我感兴趣","我感兴趣"}; 
	private static String[] doneStr = {"我看过","我会参加","我吃过","","我会参加"};
	
	protected ShareDialog shareDialog;
	
	private ListView listview;
	protected View headerView;
	private CheckBox cbComment;
	private	CommentAdapter			commentAdapter;
	private RefreshBar refreshBar;
	/**
	 * Stands in for the comment adapter while the comment checkbox is unchecked, so the list still
	 * shows the header but no comment rows.
	 */
	private BaseAdapter emptyAdapter = new CommentAdapter(SlideBaseMActivity.this, new ArrayList<Comment>());
	private List<Comment> comments;
	private boolean hasMore = true;
	/**
	 * Set while a step or page fetch is under way, so repeated swipes or taps do not open several
	 * screens at once.
	 */
	private boolean isChanging = false;
	/**
	 * Makes only the first check of the comment box trigger the initial comment load.
	 */
	private boolean firstTime = true;
	/**
	 * Index into comments, not into the ListView; the header takes list position 0, so a tap on
	 * the header yields -1.
	 */
	private int onLongClickPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = getResources();

		mType = getMAType();
		// A missing extra falls back to SOURCE_RECOMMEND, and a missing id falls back to 0.
		source = getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_RECOMMEND);
		category = (Category) getIntent().getSerializableExtra(EXTRA_CATEGORY);
		id = getIntent().getIntExtra(EXTRA_ID, 0);
		
		switch (source) {
		case SOURCE_RECOMMEND:
			mActivity = GlobalValue.getMActivityById(mType, id);
			activityCount = GlobalValue.getMActivitiesCount(mType, category);
			index = GlobalValue.getMActivityIndexById(mType, category,id);
			// The button fields are used here, so initElement must already have assigned them.
			if(index == 0) ibLast.setEnabled(false);
			// MTime and the guessed shops have no next page to fetch, so only their last item
			// disables next; for the other lists next on the last item fetches the next page.
			if(index == activityCount-1 && (mType==MAType.MTime || category==DianpinCategory.Guess)) {
				ibNext.setEnabled(false);
			}
			break;
		case SOURCE_CUSTOM:
			// 自定义活动从手机中查找该事件，找不到的话就创建
			mActivity = GlobalValue.getMActivityById(mType, id);
			// Items added by the user are shown alone, so neither step button is usable.
			ibNext.setEnabled(false);
			ibLast.setEnabled(false);

			if (mActivity == null) {
				if(mType == MAType.MTime) {
					mActivity = new MTimeActivity(id);
				} else if(mType == MAType.Damai) {
					mActivity = new DamaiActivity(id);
				} else if(mType == MAType.Dianpin) {
					mActivity = new DianpinActivity(id);
				} else if(mType == MAType.GroupOn) {
					mActivity = new GroupOnActivity(id);
				} else if(mType == MAType.Douban) {
					mActivity = new DoubanActivity(id);
				}
				// A freshly built item is parked in GlobalValue, so later lookups of this id can
				// find it.
				GlobalValue.setTmpMActivity(mActivity);
			}
			
			break;
		case SOURCE_FAVORITE:
			activityCount = GlobalValue.getFavoriteMActivitiesCount();
			index = GlobalValue.getFavoriteMActivityIndexById(mType,id);
			// Favorites are looked up by position rather than by id; the favor button is disabled
			// because the item is already stored.
			mActivity = GlobalValue.getFavoriteMActivityAt(index);
			ibFavor.setEnabled(false);
			if(index == activityCount-1) ibNext.setEnabled(false);
			if(index == 0) ibLast.setEnabled(false);
			break;
		}
		LogUtils.Logd(LogTag.ACTIVITY, "Index: " + index + "/" + activityCount
				+ ", ID: " + id);
		
		// 找不到该活动时退出
		if (mActivity == null) {
			finish();
		} else {
			initListenner();
			initDetector();
			
			if(!mActivity.isInited()) {
				// An item that is not yet inited is loaded first; the screen is filled on success
				// and closed on failure.
				PrepareActivityTask task = new PrepareActivityTask(this, mActivity);
				task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
					@Override
					public void process(Object param) {
						refreshContent();
					}
				}).setOnExecuteFailHander(new MethodHandler<Object>() {
					@Override
					public void process(Object param) {
						finish();
					}
				}).execute();
			} else {
				refreshContent();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(mActivity!=null && mActivity.isInited()) {
			// Re-reads the comment count whenever the screen comes back to the front, so a comment
			// added in CommentActivity shows in the label on return.
			refreshCommentCount();
		}
		
		if(commentAdapter!=null)
			commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.slide_base_activity;
	}
	
	private void initListenner() {
		ibNext.setOnClickListener(this);
		ibLast.setOnClickListener(this);
		ibComment.setOnClickListener(this);
		ibFavor.setOnClickListener(this);
		if(btnToDo!=null) btnToDo.setOnClickListener(this);
		if(btnDone!=null) btnDone.setOnClickListener(this);
		if(btnToFriends!=null) btnToFriends.setOnClickListener(this);
		successHandler = new MethodHandler<Integer>() {
			@Override
			public void process(Integer param) {
				// 成功得到新列表后重新计算index
				index = GlobalValue.getMActivityIndexById(mType,category,id);
				activityCount = GlobalValue.getMActivitiesCount(mType,category);
				isChanging = false;
				// Once the list has grown by a page, the step that triggered the fetch is retried.
				// For example, with index 9 of 10 before the fetch and 20 items after it,
				// changeIndex(1) now opens item 10.
				changeIndex(1);
			}
		};
		failHandler = new MethodHandler<Integer>() {
			@Override
			public void process(Integer param) {
				// Code 15 marks the end of the list and gets the already_last toast; any other
				// failure, including a null code, is reported as a network error.
				if(param!=null && param == 15) {
					MyToast.makeText(SlideBaseMActivity.this, R.string.already_last).show();
				} else {
					MyToast.makeText(SlideBaseMActivity.this, R.string.net_connect_error).show();
				}
				isChanging = false;
			}
		};
		shareHandler = new MethodHandler<Integer>() {
			@Override
			public void process(Integer param) {
				// The count chosen in the share dialog is added to the item, and refreshContent
				// then redraws the button labels with the new totals.
				mActivity.addWillingNum(param);
				refreshContent();
			}
		};
	}

	@Override
	public void onClick(View v) {
		LogManager.log(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_next:
			changeIndex(1);
			break;
		case R.id.bt_last:
			changeIndex(-1);
			break;
		case R.id.bt_comment:
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("extra_act_type", mType.str());
			intent.putExtra("extra_act_id", String.valueOf(id));
			startActivity(intent);
			break;
		case R.id.bt_favor:
			// The favorite is stored as the item's raw data string, keyed by its type index and
			// id.
			DBAdapter.getFavDB().insertOrUpdateData(mType.getIndex(), id, mActivity.getRawDataString());
			MyToast.makeText(this, R.string.add_to_favorite).show();
			break;
		case R.id.btn_todo:
			if(shareDialog == null) {
				shareDialog = new ShareDialog(this,mActivity,shareHandler);
			}
			// Mode 1 opens the share dialog for the to-do action, and mode 2 below opens it for
			// the done action.
			shareDialog.setDefaultDetail(1, mActivity.getName());
			shareDialog.show();
			break;
		case R.id.btn_done:
			if(shareDialog == null) {
				shareDialog = new ShareDialog(this,mActivity,shareHandler);
			}
			shareDialog.setDefaultDetail(2, mActivity.getName());
			shareDialog.show();
			break;
		case R.id.btn_tofriends:
			// Query string that is shortened by GetShortUrlTask; the short URL is then built into
			// the SMS text by the subclass.
			String para = "id="+mActivity.getId()+"&type="+getMAType().str();
			GetShortUrlTask task = new GetShortUrlTask(this, para);
			task.setOnExecuteSuccessHandler(new MethodHandler<String>() {
				@Override
				public void process(String param) {
					Intent it = new Intent(SlideBaseMActivity.this,SendSMS.class);
					it.putExtra(EXTRA_ID, mActivity.getId());
					it.putExtra("extra_matype", getMAType());
					String message = getToFriendsMsg(param);
					it.putExtra("extra_message", message);
					// The insert-time option in SendSMS is offered for every type except Damai,
					// GroupOn and Douban.
					it.putExtra("extra_show_insert_time", getMAType()!=MAType.Damai&&getMAType()!=MAType.GroupOn&&getMAType()!=MAType.Douban);
					startActivity(it);
				}
			});
			task.execute();
			break;
		}
	}
	protected abstract String getToFriendsMsg(String url);
	
	protected void showBigAsyncIv(String url) {
		Intent intent = new Intent(SlideBaseMActivity.this,PictureOperateActivity.class);
		intent.putExtra("extra_url", url);
		startActivity(intent);
	}

	
	private void initDetector() {
		
		if(slideGestureDetector == null) {
			// Only onScroll acts; every other callback returns false or does nothing, so taps and
			// long presses pass on to the views.
			slideGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {

				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					// distanceX is the previous x minus the current x, so a leftward drag gives a
					// positive value and moves to the next item. For example, a drag from x=300 to
					// x=240 gives 60, which exceeds 50 and calls changeIndex(1).
					if(distanceX > minChangeIndexX) {
						changeIndex(1);
					} else if(distanceX < -minChangeIndexX) {
						changeIndex(-1);
					}
					
					return true;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {

				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {

					return false;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});
		}
		
		if(GlobalSensor.mDetector != null) {
			// The movement detector is a shared static, so each new screen replaces the listener;
			// the isShowing check keeps a screen that is not in front from stepping.
			GlobalSensor.mDetector.setOnMoveListenner(new MovementDetector.OnMoveListener() {
				@Override
				public void onMove(MovementDetector.MoveType type) {
					if(!isShowing) {
						return;
					}
					switch(type){
						case Left:
							changeIndex(-1);
						break;
						case Right:
							changeIndex(1);
						break;
						default:
							
						break;
					}
				}
			});
		}
	}
	
	@Override
	protected String getLogData() {
		return "{type:"+mType.str()+",id:"+id+"}";
	}
	
	protected abstract MAType getMAType();
	
	protected void changeIndex(int step) {
		if(isChanging) {
			return;
		}
		// The lock is taken before the custom-source check, so SOURCE_CUSTOM returns with
		// isChanging left set.
		isChanging = true;
		if(source == SOURCE_CUSTOM) {
			return;
		}
		int nextIndex = index + step;
		
		// Out-of-range steps release the lock. For example, at index 0 a step of -1 gives -1 and
		// simply returns below, and the last favorite cannot step past the end.
		if(nextIndex < 0 || nextIndex >= activityCount) {
			isChanging = false;
		}
		
		//如果是在最右边滑动，需要继续获取下一页列表
		if(nextIndex >= activityCount && source == SOURCE_RECOMMEND && mType != MAType.MTime) {
			// The lock is taken again for the page fetch, and it is released only by
			// successHandler or failHandler.
			isChanging = true;
			BackableHandlerTask getTask = null;
			switch(mType) {
			case MTime:
				return; // never reached for SOURCE_RECOMMEND
			case Damai:
				getTask = new GetDamaiListTask(this,(DamaiCategory)category,true);
				break;
			case Dianpin:
				if(category != DianpinCategory.Guess) {
					getTask = new GetDianpinListTask(this,(DianpinCategory)category,true);
				} else {
					isChanging = false;
					return;
				}
				break;
			case GroupOn:
				getTask = new GetGroupOnListTask(this,(GroupOnCategory)category,true);
				break;
			case Douban:
				getTask = new GetDoubanListTask(this,(DoubanCategory)category,true);
				break;
			}
			getTask.setOnExecuteSuccessHandler(successHandler);
			getTask.setOnExecuteFailHander(failHandler);
			// getTask is raw: hand doInBackground the Void[] it takes
			getTask.execute(new Void[0]);
		}
		// Reached after a fetch has started too; navigation then waits for successHandler to retry
		// the step.
		if(nextIndex < 0 || nextIndex >= activityCount ) {
			return;
		}

		MActivity ma = null;
		if (source == SOURCE_RECOMMEND) {
			ma = GlobalValue.getMActivityAt(mType, category,nextIndex);
		} else if (source == SOURCE_FAVORITE) {
			ma = GlobalValue.getFavoriteMActivityAt(nextIndex);
		}
		// The neighbour may be of a different type than this one, since favorites mix types, so
		// the target screen class comes from the item's own source.
		Intent intent = IntentUtil.getSildeIntent(this, ma.getSource());
		int id = ma.getId();
		intent.putExtra(SlideBaseMActivity.EXTRA_ID, id);
		intent.putExtra(SlideBaseMActivity.EXTRA_CATEGORY, category);
		intent.putExtra(SlideBaseMActivity.EXTRA_SOURCE, source);
		
		startActivity(intent);
		if(step == 1) {
			// The slide direction matches the step, so next slides in from the right and previous
			// from the left; other step sizes use the default transition.
			SDKManager.overridePendingTransition(this, R.anim.slide_in_right,R.anim.slide_out_left);
		} else if(step == -1) {
			SDKManager.overridePendingTransition(this, R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// Finishing here keeps only one detail screen on the back stack while the user slides
		// through a list.
		finish();
	}
	
	protected abstract int getHeaderLayout();

	@Override
	protected void initElement() {
		super.initElement();
		
		listview = (ListView) findViewById(R.id.listview);
		// The subclass layout becomes the list header, so the item details scroll together with
		// the comments below them.
		headerView = getLayoutInflater().inflate(getHeaderLayout(), null);
		listview.addHeaderView(headerView);
		asyncIv = (AsyncImageView) findViewById(R.id.async_iv);
		if(asyncIv!=null) asyncIv.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		
		ibNext = (Button) findViewById(R.id.bt_next);
		ibLast = (Button) findViewById(R.id.bt_last);
		ibComment = (Button) findViewById(R.id.bt_comment);
		ibFavor = (Button) findViewById(R.id.bt_favor);
		btnToDo = (Button) headerView.findViewById(R.id.btn_todo);
		btnDone = (Button) headerView.findViewById(R.id.btn_done);
		btnToFriends = (Button) headerView.findViewById(R.id.btn_tofriends);
		cbComment = (CheckBox) headerView.findViewById(R.id.cb_comment_label);

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onLongClickPosition = position - 1;
				return false;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onLongClickPosition = position - 1;
				// A plain tap on a comment opens the same context menu as a long press, using the
				// position recorded just above.
				listview.performLongClick();
			}
		});
		registerForContextMenu(listview);
		
		initRefreshBar();
	}

	/**
	 * 专门处理评论的刷新
	 */
	private void initRefreshBar() {
		refreshBar = new RefreshBar(this);
		// The load-more footer stays hidden until the comment box is checked and more pages may
		// remain.
		refreshBar.setVisibility(View.GONE);
		refreshBar.setWaitingText(R.string.more);
		refreshBar.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				return new GetActivityCommentsTask(SlideBaseMActivity.this, mType, id);
			}
		});
		refreshBar.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object param) {
				commentAdapter.notifyDataSetChanged();
			}
		});
		refreshBar.setOnExcuteFailHander(new MethodHandler<Object>() {
			@Override
			public void process(Object param) {
				// Code 15 means there are no further comment pages, so the footer is hidden for
				// good and stays hidden on later checks.
				if(param.equals(15)) { // already last
					refreshBar.setVisibility(View.GONE);
					hasMore = false;
				}
			}
		});
		listview.addFooterView(refreshBar);
		
		cbComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					if(firstTime) {
						// The first check loads the first page of comments through the refresh
						// bar's own task.
						refreshBar.performClick();
						firstTime = false;
					}
					if(hasMore) {
						refreshBar.setVisibility(View.VISIBLE);
					}
					listview.setAdapter(commentAdapter);
					commentAdapter.notifyDataSetChanged();
				} else {
					refreshBar.setVisibility(View.GONE);
					listview.setAdapter(emptyAdapter);
					emptyAdapter.notifyDataSetChanged();
				}
				// Scrolls to the row just after the header, whether the list now holds comments or
				// is empty.
				listview.setSelection(1);
			}
		});
	}
	
	protected void refreshContent() {
		asyncIv.setImageUrlAndLoad(mActivity.getPostUrl());
		tvTitle.setMovementMethod(new ScrollingMovementMethod());
		// The comment list is a shared global that is cleared for this item. The adapter wraps
		// that same list, so notifyDataSetChanged shows whatever the list holds.
		comments = GlobalValue.getCurActivityComments();
		comments.clear();
		commentAdapter = new CommentAdapter(SlideBaseMActivity.this, comments);
		listview.setAdapter(commentAdapter);
		
		
		refreshCommentCount();
		
		if(btnToDo!=null) {
			String text = todoStr[getMAType().getIndex()];
			int todo = mActivity.getWillingTodo();
			if(todo > 0) {
				text+="\n("+todo+")";
			}
			btnToDo.setText(text);
		}
		
		if(btnDone!=null) {
			String text = doneStr[getMAType().getIndex()];
			int done = mActivity.getWillingDone();
			if(done > 0) {
				text+="\n("+done+")";
			}
			btnDone.setText(text);
		}
	}
	
	private void refreshCommentCount() {
		// A negative count leaves the label unchanged, so it is only shown once a real count is
		// known.
		if (mActivity.getCommentCount() >= 0) {
			cbComment.setText(getResources().getString(R.string.user_comment)
					+ " (" + mActivity.getCommentCount() + ")");
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Header taps (-1) and stale positions get no menu.
		if (onLongClickPosition < 0 || onLongClickPosition >= comments.size()) {
			return;
		}
		menu.setHeaderTitle("评论操作");
		menu.setHeaderIcon(getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
		Profile profile = comments.get(onLongClickPosition).getProfile();
		// The user's own comments can only be deleted, while comments by others can be viewed or
		// answered.
		if(profile.isMineProfile()) {
			menu.add(0, CONTEXT_MENU_DELETE, 0, "删除评论");
		} else {
			menu.add(0, CONTEXT_MENU_VIEW, 0, "查看用户详情");
			menu.add(0, CONTEXT_MENU_REPLY, 0, "回复评论");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE:
			DeleteActivityCommentTask deleteTask = new DeleteActivityCommentTask(this, mActivity, 
					comments.get(onLongClickPosition).getId());
			deleteTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
				@Override
				public void process(Object param) {
					refreshCommentCount();
					commentAdapter.notifyDataSetChanged();
				}
			});
			// Result code 1 is shown as a success message and -1 as a failure message.
			deleteTask.setCodeMsg(1, "删除成功");
			deleteTask.setCodeMsg(-1, "删除失败，请稍候重试");
			deleteTask.execute();
			return true;
		case CONTEXT_MENU_VIEW:
			intent = new Intent(this, FriendsProfileActivity.class);
			intent.putExtra("extra_user_id",
					comments.get(onLongClickPosition).getUserId());
			startActivity(intent);
			return true;
		case CONTEXT_MENU_REPLY:
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("extra_act_type", mType.str());
			intent.putExtra("extra_act_id", String.valueOf(id));
			intent.putExtra("extra_comment_id", comments.get(onLongClickPosition).getId());
			// SOURCE_ACTIVITY_COMMENT with a comment id opens CommentActivity as a reply.
			intent.putExtra("extra_type", CommentActivity.SOURCE_ACTIVITY_COMMENT);
			startActivity(intent);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the gesture detector before normal dispatch, so drags over the
		// list and buttons still count as slides.
		slideGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
