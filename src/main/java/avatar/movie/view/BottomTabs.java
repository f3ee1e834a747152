/*
 * Bottom navigation bar of five radio buttons inflated from a layout, where a static table maps
 * each tab index to an Activity class. A click unchecks the tab at the stored index, then starts
 * the clicked tab's activity, brought to the front with a fade transition, and logs the click.
 * While the user's profile is not ready, every tab except the first opens TabEmptyActivity instead
 * and passes the clicked button's view id. The stored index names the current tab: pages set it
 * through initIndex or setIndex, and setCurrentTab and performCurTab act on it.
 */
package avatar.movie.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import avatar.movie.R;
import avatar.movie.activity.MATypesActivity;
import avatar.movie.activity.ProfileActivity;
import avatar.movie.activity.StatusFriendsActivity;
import avatar.movie.activity.StatusNearByActivity;
import avatar.movie.activity.TabEmptyActivity;
import avatar.movie.activity.util.SDKManager;
import avatar.movie.log.LogManager;
import avatar.movie.util.GlobalValue;

public class BottomTabs extends LinearLayout
{
	public static final int INDEX_MATYPE=0;
	public static final int INDEX_MAP=1;
	public static final int INDEX_FRIENDS=2;
	public static final int INDEX_NEARBY=3;
	public static final int INDEX_PROFILE=4;
	private static final int tabCount=5;
	/**
	 * Maps each tab index to an Activity class; onRadioClick, getTabActivity and initIndex all
	 * read it.
	 */
	private static Class<?>[] tabIntent=new Class[tabCount];
	static{
		tabIntent[INDEX_MATYPE]=MATypesActivity.class;
		tabIntent[INDEX_FRIENDS]=StatusFriendsActivity.class;
		tabIntent[INDEX_NEARBY]=StatusNearByActivity.class;
		tabIntent[INDEX_PROFILE]=ProfileActivity.class;
	}
	
	// 当前所选的tab的index，可以在首页的onCreate中初始化
	private int index;

	private RadioButton rbMAType;

	private RadioButton rbMap;

	protected RadioButton rbFriends;

	protected RadioButton rbNearby;

	private RadioButton rbProfile;
	
	/**
	 * Sized from tabIntent, so it holds one button per tab index; initElements fills it in index
	 * order.
	 */
	private RadioButton[] rbs=new RadioButton[tabIntent.length];

	public BottomTabs(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.bottom_radio_group, this);
		initElements();
	}

	private void initElements()
	{
		rbMAType = (RadioButton) findViewById(R.id.rb_matype);
		rbMap = (RadioButton) findViewById(R.id.rb_map);
		// The map tab is hidden but is still wired to the click listener and stored in rbs.
		rbMap.setVisibility(View.GONE);
		rbFriends = (RadioButton) findViewById(R.id.rb_friend);
		rbNearby = (RadioButton) findViewById(R.id.rb_nearby);
		rbProfile = (RadioButton) findViewById(R.id.rb_profile);

		OnClickListener rbClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onRadioClick(v);
			}
		};

		rbMAType.setOnClickListener(rbClick);
		rbMap.setOnClickListener(rbClick);
		rbFriends.setOnClickListener(rbClick);
		rbNearby.setOnClickListener(rbClick);
		rbProfile.setOnClickListener(rbClick);
		
		rbs[INDEX_MATYPE]=rbMAType;
		rbs[INDEX_MAP]=rbMap;
		rbs[INDEX_FRIENDS]=rbFriends;
		rbs[INDEX_NEARBY]=rbNearby;
		rbs[INDEX_PROFILE]=rbProfile;
	}

	public static Class<?> getTabActivity(int id){
		return tabIntent[id];
	}
	
	private void onRadioClick(View v)
	{
		Intent intent=null;
		if(v==rbMAType)
		{
			intent = new Intent(getContext(), tabIntent[INDEX_MATYPE]);
		} else if(v==rbMap){
			intent = new Intent(getContext(), tabIntent[INDEX_MAP]);
		} else if(v==rbFriends)
		{
			intent = new Intent(getContext(), tabIntent[INDEX_FRIENDS]);
		} else if(v==rbNearby){
			intent = new Intent(getContext(), tabIntent[INDEX_NEARBY]);
		} else if(v==rbProfile){
			intent = new Intent(getContext(), tabIntent[INDEX_PROFILE]);
		}
		// Unchecks the tab at the stored index before leaving, not the tab that was clicked.
		setCurrentTab(false);
		// Brings an existing instance of the target activity to the front instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 个人资料未就绪时，除首页外的tab都跳转到空白页
		if(!GlobalValue.isMyProfileReady() && v.getId()!=R.id.rb_matype)
		{
			intent=new Intent(getContext(), TabEmptyActivity.class);
			// The extra carries the button's view id, not the tab index.
			intent.putExtra("extra_index", v.getId());
			// The placeholder page is not kept in the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		getContext().startActivity(intent);
		// The context must be an Activity for this cast to succeed.
		SDKManager.overridePendingTransition((Activity)getContext(), android.R.anim.fade_in, android.R.anim.fade_out);
		LogManager.log(v);
	}

	public void clearAllTab()
	{
		for(RadioButton rb:rbs){
			rb.setChecked(false);
		}
	}

	public void setTab(int index,boolean flag){
		rbs[index].setChecked(flag);
	}
	
	public void setCurrentTab(boolean flag)
	{
		setTab(index,flag);
	}

	
	public void performCurTab(){
		// The simulated click runs onRadioClick, so it navigates just as a user tap would.
		rbs[index].performClick();
	}
	
	public void performTab(int i)
	{
		// Indices out of range are ignored.
		if(i>=0 && i<rbs.length)
			rbs[i].performClick();
	}
	
	
	public int getIndex()
	{
		return index;
	}

	public void initIndex(Class<?> c){
		// Matches by class identity; if nothing matches, index keeps its previous value.
		for(int i=0;i<tabIntent.length;i++)
		{
			if(c==tabIntent[i]){
				index=i;
				break;
			}
		}
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
}
