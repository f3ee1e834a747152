/*
 * After the device boots, starts the new-message polling service only when the stored preference
 * enables it; other broadcasts are ignored.
 */
package avatar.movie.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import avatar.movie.property.DefaultProperty;

public class BootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(DefaultProperty.getNewMsgServiceFlag(context)
				&& intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			Intent i = new Intent(context,QueryNewMessageService.class);
			context.startService(i);
		}
	}
}
