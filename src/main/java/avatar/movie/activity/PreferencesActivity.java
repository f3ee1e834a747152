/*
 * Shows the preference screen from R.xml.preferences and reacts to changes in the default
 * SharedPreferences. The new-message service toggle starts or stops QueryNewMessageService. The
 * image access toggle is passed to ImageBuffer.setCouldRead, and all other keys are ignored.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import avatar.movie.R;
import avatar.movie.file.ImageBuffer;
import avatar.movie.service.QueryNewMessageService;

public class PreferencesActivity extends PreferenceActivity {

	private SharedPreferences preference;
	private Resources res;
	/** Held here: the preferences keep their listeners only weakly. */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.black);
		res = getResources();
		addPreferencesFromResource(R.xml.preferences);
		
		preference = PreferenceManager
				.getDefaultSharedPreferences(PreferencesActivity.this);
		preference
				.registerOnSharedPreferenceChangeListener(listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

					@Override
					public void onSharedPreferenceChanged(
							SharedPreferences sharedPreferences, String key) {
						// Keys are matched against string resources, so each resource must hold
						// the exact key that the preference screen writes.
						if (key.equals(res.getString(R.string.preference_new_msg_service))) {
							// A missing value reads as true, in which case the service is started.
							boolean flag = sharedPreferences.getBoolean(key,
									true);
							if (flag) {
								startService(new Intent(PreferencesActivity.this, QueryNewMessageService.class));
							}else {
								stopService(new Intent(PreferencesActivity.this, QueryNewMessageService.class));
							}
						}else if (key.equals(res.getString(R.string.preference_image_access))){
							// Also defaults to true, so a missing value allows image reads.
							boolean flag = sharedPreferences.getBoolean(key,
									true);
							ImageBuffer.setCouldRead(flag);
						}
					}
				});
	}
}
