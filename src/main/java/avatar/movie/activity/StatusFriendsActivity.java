/*
 * Shows the friends' status timeline from the shared list GlobalValue.getStatusesFriends(), with a
 * RefreshBar above that fetches newer statuses and one below that fetches older ones. Both bars
 * build a QueryStatusesFriendsTask from the time of the list's first or last item and redraw the
 * adapter on success. When the user follows nobody, the list is swapped for a hint panel, and
 * tapping a row opens StatusActivity for that status.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.StatusAdapter;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryStatusesFriendsTask;
import avatar.movie.asynctask.QueryStatusesSomeoneTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.BottomTabs;
import avatar.movie.view.RefreshBar;

import java.util.Date;
import java.util.List;

public class StatusFriendsActivity extends TabBaseActivity{
	private ListView listview;
	private Button bt1;
	private BaseAdapter adapter;
	/**
	 * Shared with GlobalValue, so statuses loaded earlier reappear without a fetch when the screen
	 * is recreated.
	 */
	private List<StatusWithProfile> list;
	private RefreshBar headerRefresh;
	private RefreshBar footerRefresh;
	
	private LinearLayout llEmpty;
	private LinearLayout llNoFollow;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = GlobalValue.getStatusesFriends();
		initListView();
		if(list.size() == 0){
			// With nothing cached, the first load runs through the header bar's task.
			headerRefresh.performClick();
		}
		
		// 列表为空时隐藏footer
		if(list.size() < 1){
			footerRefresh.setVisibility(View.GONE);
		}else{
			footerRefresh.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onStart() {
		super.onStart();
		// Following nobody replaces the whole list with the no-follow panel, whatever the list
		// holds.
		if(GlobalValue.getMyProfile().getFollowCount() == 0){
			listview.setVisibility(View.GONE);
			llNoFollow.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			llNoFollow.setVisibility(View.GONE);
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	protected int getLayout() {
		return R.layout.status_friends_activity;
	}
	
	protected void initElement() {
		super.initElement();
		bt1 = (Button) findViewById(R.id.bt_1);
		listview = (ListView) findViewById(R.id.listview);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		llNoFollow = (LinearLayout) findViewById(R.id.ll_no_follow);
		
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the user to the nearby tab.
				bottomTabs.performTab(BottomTabs.INDEX_NEARBY);
				LogManager.log(v);
			}
		});
		
		btTitleRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title's right button opens the screen for posting a new status.
				StatusFriendsActivity.this.startActivity(new Intent(StatusFriendsActivity.this,StatusUploadActivity.class));
				LogManager.log(v);
			}
		});
	}
	
	private void initListView() {
		//初始化头部
		headerRefresh = new RefreshBar(this);
		headerRefresh.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				HandlerMessageTask task;
				// An empty list has no newest time, so the first load asks for the latest statuses
				// up to MAX_DATE; otherwise it asks only for statuses after the newest one shown.
				if(list.size() == 0){
					task = new QueryStatusesFriendsTask(StatusFriendsActivity.this, null, QueryStatusesFriendsTask.MAX_DATE);
				}else{
					task = new QueryStatusesFriendsTask(StatusFriendsActivity.this, getSinceTime(), null);
				}
				task.setCodeMsg(15, "暂时没有新动态。。。");
				return task;
			}
		});
		headerRefresh.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
			@Override
			public void process(Object para) {
				// The footer is hidden while the list is empty and is shown again once the header
				// has loaded something.
				StatusFriendsActivity.this.footerRefresh.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		});
		listview.addHeaderView(headerRefresh);
		
		// 初始化尾部按钮
		footerRefresh = new RefreshBar(this);
		footerRefresh.setWaitingText(R.string.more);
		footerRefresh.setOnGetTaskListenner(new RefreshBar.OnGetTaskListenner() {
			@Override
			public BackableHandlerTask<Void, Void, Object> getTask() {
				// Pages backwards from the time of the last, oldest item.
				return new QueryStatusesFriendsTask(StatusFriendsActivity.this, null, getMaxTime());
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
				// 无更多消息的时候将下面的拉取按钮去掉
				if(para != null && para.equals(15)){
					footerRefresh.setVisibility(View.GONE);
				}
			}
		});
		listview.addFooterView(footerRefresh);
		
		adapter = new StatusAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header bar and size+1 is the footer, so only 1..size are
				// statuses. Example: position 1 opens list index 0.
				if(list != null && position < list.size() + 1 && (position > 0 && position <= list.size())){
					Intent i = new Intent(StatusFriendsActivity.this, StatusActivity.class);
					i.putExtra(StatusActivity.EXTRA_STATUS_ID, list.get(position - 1).getStatusId());
					StatusFriendsActivity.this.startActivity(i);
				}
			}
		});
	}
	
	/**
	 * 最新一条动态的时间
	 */
	private Date getSinceTime(){
		// Assumes the list is newest first; it is called only when the list is not empty.
		return list.get(0).getLastTime();
	}
	
	/**
	 * 根据需求最早的日期时间
	 */
	private Date getMaxTime(){
		// An empty list falls back to QueryStatusesSomeoneTask.MAX_DATE, so the footer then asks
		// for the newest page.
		return list.size()>0?list.get(list.size()-1).getLastTime():QueryStatusesSomeoneTask.MAX_DATE;
	}
}
