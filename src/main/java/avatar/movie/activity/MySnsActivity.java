/*
 * Shows the stored SNS profile in a list: refreshContent builds an SNSListAdapter from
 * GlobalValue's SNS profile and then sizes the list through Utils.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.SNSListAdapter;
import avatar.movie.model.SNSProfile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.Utils;

public class MySnsActivity extends BaseActivity {

	private ListView snsList;
	private SNSListAdapter snsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshContent();
	}

	@Override
	protected int getLayout() {
		return R.layout.my_sns_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		snsList = (ListView) findViewById(R.id.lv_sns);
	}
	
	private void refreshContent() {
		SNSProfile snsProfile = GlobalValue.getSNSProfile();
		// With no stored profile the list gets no adapter and stays empty.
		if (snsProfile != null){
			snsAdapter = new SNSListAdapter(this, GlobalValue.getSNSProfile());
			snsList.setAdapter(snsAdapter);
			Utils.setListViewHeightBasedOnChildren(snsList);
		}
	}
}
