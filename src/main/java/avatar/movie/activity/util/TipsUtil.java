/*
 * Shows one-time tip popups, each keyed by an int id that selects a message, a target activity and
 * a preference key. detectShowTips shows at most one tip per call, in priority order: the
 * suspect-user tip on first login, then the event tip, then the image tip when not on Wi-Fi.
 * showTipsOnlyOnce writes the preference after showing, so each tip appears only once while that
 * preference exists. Shown tips are kept in tipMap so later calls can tell when one is still on
 * screen.
 */
package avatar.movie.activity.util;

import android.app.Activity;

import avatar.movie.activity.PreferencesActivity;
import avatar.movie.activity.SwitchUserActivity;
import avatar.movie.activity.newyear.ChooseImg;
import avatar.movie.net.NetUtil;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.Tips;

import java.util.HashMap;
import java.util.Map;

public class TipsUtil {
	
	public static final int TIP_IMAGE_DISABLE = 0;
	public static final int TIP_NEWYEAR_EVENT = 1;
	public static final int TIP_HAS_SUSPECT_USER = 2;
	
	private static Map<Integer, String> tipMsg = new HashMap<Integer, String>();  
    private static Map<Integer, Class<? extends Activity>> tipIntent = new HashMap<Integer, Class<? extends Activity>>();
    private static Map<Integer, String> tipPreKey = new HashMap<Integer, String>(); 
    private static Map<Integer, Tips> tipMap = new HashMap<Integer, Tips>();
	
	private static final String PRE_KEY_TIPS_IMAGE_DISABLE = "pre_key_tips_image_disable";
	private static final String PRE_KEY_TIPS_NEWYEAR_EVENT = "pre_key_tips_newyear_event";
	private static final String PRE_KEY_TIPS_SUSPECT_USER = "pre_key_tips_suspect_user";
	
	static{
		tipMsg.put(TIP_IMAGE_DISABLE, "果冻温馨提示:您可以选择关掉图片显示来节省流量哦。请见 Menu键->设置->图片服务");
		tipMsg.put(TIP_NEWYEAR_EVENT, "迎新年，大抽奖啦。在2-1日至2-17日用果冻'短信拜年'或用果冻'告诉好友'均可以参加抽奖送MileStone II的机会哦。");
		tipMsg.put(TIP_HAS_SUSPECT_USER, "系统检测到(?0)个您之前可能使用过的账户，点击我->账户切换，可以切换会之前的账户。");
		
		tipIntent.put(TIP_IMAGE_DISABLE, PreferencesActivity.class);
		tipIntent.put(TIP_NEWYEAR_EVENT, ChooseImg.class);
		tipIntent.put(TIP_HAS_SUSPECT_USER, SwitchUserActivity.class);
		
		tipPreKey.put(TIP_IMAGE_DISABLE, PRE_KEY_TIPS_IMAGE_DISABLE);
		tipPreKey.put(TIP_NEWYEAR_EVENT, PRE_KEY_TIPS_NEWYEAR_EVENT);
		tipPreKey.put(TIP_HAS_SUSPECT_USER, PRE_KEY_TIPS_SUSPECT_USER);
	}
	
	public static void detectShowTips(Activity ctx){
		// Any tip from this class still showing ends the check, so these tips never stack.
		for(Tips t : tipMap.values()){
			if(t.isShowing()){
				return;
			}
		}
		if(PropertyArray.isFirstTimeLogin()){
			int susCount = GlobalValue.getSuspectUserCount();
			if(susCount > 0){
				// The filled message is stored back into tipMsg, so later calls find no
				// placeholder and keep the first count.
				setMsgPara(TIP_HAS_SUSPECT_USER, new String[]{"" + susCount});
				if(showTipsOnlyOnce(ctx, TIP_HAS_SUSPECT_USER)){
					return;
				}
			}
		}
		if(!showTipsOnlyOnce(ctx, TIP_NEWYEAR_EVENT)){
			if(!NetUtil.isNetworkWifi(ctx)){
				if(showTipsOnlyOnce(ctx, TIP_IMAGE_DISABLE)){
					return;
				}
			}
		}
	}
	
	private static void setMsgPara(int tipId, String[] paras){
		String s = tipMsg.get(tipId);
		for(int i = 0; i < paras.length; i++){
			// Example: with paras {"3"}, "(?0)" in the template becomes "3".
			s = s.replace("(?" + i + ")", paras[i]);
		}
		tipMsg.put(tipId, s);
	}
	
	public static boolean showTipsOnlyOnce(Activity ctx, int tip){
		boolean shown = false;
		// An id with no key shows nothing and returns false.
		String PREKEY = tipPreKey.get(tip);
		if(PREKEY != null){
			// Only the presence of the preference matters, not its value.
			if(!PropertyArray.containPreference(PREKEY)){
				showTips(ctx, tip);
				PropertyArray.writePreference(PREKEY);
				shown = true;
			}
		}
		return shown;
	}
	
	public static void showTips(Activity ctx, int tip){
		Tips tips = getTips(ctx, tip);
		tips.show();
		// Recorded after showing; a later tip with the same id replaces the earlier entry.
		tipMap.put(tip, tips);
	}
	
	public static Tips getTips(Activity ctx, int tip){
		Tips t = new Tips(ctx);
		t.setText(tipMsg.get(tip));
		t.setOnClickActivity(tipIntent.get(tip));
		return t;
	}
}
