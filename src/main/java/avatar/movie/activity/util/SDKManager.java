/*
 * Wraps platform calls that exist only on newer Android levels, calling them by reflection after
 * checking the SDK level read once at class load. Every method swallows exceptions, so on old
 * platforms or on failure the call does nothing or returns 0. GPOnCreate and GPOnDestory bracket a
 * session of SDKInfomationStatictics. The first runs init and records the start time; the second
 * records the end time, sends its reports and then calls destory.
 */
package avatar.movie.activity.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Build;
import android.telephony.NeighboringCellInfo;

import com.mappn.unify.bean.SDKInfomationStatictics;

import java.lang.reflect.Method;

public class SDKManager {
	
	private static int SDK_VERSION;
	
	static {
		// Build.VERSION.SDK holds the level as a string, and parsing it also works on levels that
		// lack SDK_INT.
		SDK_VERSION = Integer.valueOf(Build.VERSION.SDK);
	}
	
	public static int getSDKVersion() {
		return SDK_VERSION;
	}
	
	public static int NeighboringCellInfo_getlac(NeighboringCellInfo nei) {
		try {
			// getLac is reached by reflection so this class still loads where the method is
			// absent. The method returns 0 on level 3 or below, or on any error.
			if (SDK_VERSION > 3) {
				Method m = NeighboringCellInfo.class.getMethod("getLac");
				return (Integer) m.invoke(nei);
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim){
		try {
			if (SDK_VERSION > 3) {
				Method m = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
				m.invoke(activity, enterAnim, exitAnim);
			}
		} catch (Exception e) {
		}
	}
	
	public static void sendTextMessage(String destinationAddress, String scAddress, String text, 
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		try {
			Class<?> smsManager;
			// Level 4 and up use android.telephony.SmsManager; older levels fall back to the gsm
			// package class. Both are loaded by name.
			if(SDK_VERSION > 3)
				smsManager = Class.forName("android.telephony.SmsManager");
			else
				smsManager = Class.forName("android.telephony.gsm.SmsManager");
			Method getDefault = smsManager.getMethod("getDefault");
			Method sendTextMessage =
				smsManager.getMethod("sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
			// getDefault is static, so it is invoked with a null receiver.
			Object instance = getDefault.invoke(null);
			sendTextMessage.invoke(instance,
						destinationAddress, 
						scAddress,
						text,
						sentIntent, 
						deliveryIntent);
		} catch (Exception e) {
		}
	}
	
	public static void GPOnCreate(Activity context) {
		try{
			if (SDK_VERSION > 3) {
				SDKInfomationStatictics.init(context.getApplicationContext(), context,  "YOUR_APP_ID");
				SDKInfomationStatictics.setAppStartTime();
			}
		} catch(Exception e) {
		}
	}
	
	public static void GPOnDestory() {
		try{
			if (SDK_VERSION > 3) {
				SDKInfomationStatictics.setAppEndTime();
				SDKInfomationStatictics.setCpid("YOUR_CP_ID");
				SDKInfomationStatictics.sendMoblieInfo();
				SDKInfomationStatictics.sendAppInfo();
				SDKInfomationStatictics.destory();
			}
		} catch(Exception e) {
		}
	}
}
