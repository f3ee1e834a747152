/*
 * Shows the app's version name under a title bar titled "关于", using BaseActivity's layout and
 * title-bar setup.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.util.GlobalValue;

public class AboutActivity extends BaseActivity {
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initElement() {
		// super.initElement must run first because it assigns tvTitle.
		super.initElement();
		tvVersion=(TextView)findViewById(R.id.tv_version);
		tvVersion.setText(GlobalValue.getVersionName());
		tvTitle.setText("关于");
	}
	
	@Override
	protected int getLayout() {
		return R.layout.about_activity;
	}
}
