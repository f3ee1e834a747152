/*
 * Hosts a set of tab activities: a subclass fills tabCount, tabIntents and tabIndicator in
 * initTabParams, then initTabSpec builds one tab per index and restyles each tab's title view. The
 * arrays are read by index up to tabCount, so each needs at least that many entries. Bottom strips
 * under the tab widget are turned off through reflection, with the member chosen by SDK version.
 */
package avatar.movie.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.SDKManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FrontBaseTabHost extends TabActivity {

	protected int tabCount;
	protected Intent[] tabIntents;
	protected CharSequence[] tabIndicator;

	protected TabHost mTabHost;
	protected TabWidget mTabWidget;

	protected abstract void initTabParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before the content view is set, so this
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.front_tab_host);
		
		// Runs first because initTabSpec reads the arrays it fills.
		initTabParams();
		initTabSpec();
	}	

	private void initTabSpec(){
		mTabHost = getTabHost();
		mTabWidget = mTabHost.getTabWidget();

		/* Create Tabs [Begin] */
		int i;
		for (i = 0; i < tabCount; i++) {
			Intent intent = tabIntents[i];
			TabHost.TabSpec tab = mTabHost.newTabSpec(tabIndicator[i]
					.toString()).setIndicator(tabIndicator[i]).setContent(intent);
			mTabHost.addTab(tab);
		}
		/* Create Tabs [End] */

		for (i = 0; i < tabCount; i++) {
			View v = mTabWidget.getChildAt(i);
			// Clearing the default background and padding lets the title view, sized to fill its
			// parent in initTabView, carry the tab's whole look.
			v.setBackgroundDrawable(null);
			v.setPadding(0, 0, 0, 0);
			TextView t = (TextView) v.findViewById(android.R.id.title);
			initTabView(t);
		}
		try {
			// Above SDK 7, setStripEnabled(false) is called. At SDK 3, both strip fields are set
			// to the R.drawable.none drawable. On any other version, setDrawBottomStrips(false) is
			// called. Any exception is swallowed here, leaving the strips as they were.
			int sdkversion = SDKManager.getSDKVersion();
			if (sdkversion > 7) { // setStripEnabled
				Method setDrawBottomStrips = TabWidget.class
						.getDeclaredMethod("setStripEnabled", boolean.class);
				setDrawBottomStrips.setAccessible(true);
				setDrawBottomStrips.invoke(mTabWidget, false);
			} else if (sdkversion == 3) {
				Field mBottomLeftStrip = TabWidget.class
						.getDeclaredField("mBottomLeftStrip");
				Field mBottomRightStrip = TabWidget.class
						.getDeclaredField("mBottomRightStrip");
				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}
				mBottomLeftStrip.set(mTabWidget, this.getResources()
						.getDrawable(R.drawable.none));
				mBottomRightStrip.set(mTabWidget, this.getResources()
						.getDrawable(R.drawable.none));
			} else {
				Method setDrawBottomStrips = TabWidget.class
						.getDeclaredMethod("setDrawBottomStrips", boolean.class);
				setDrawBottomStrips.setAccessible(true);
				setDrawBottomStrips.invoke(mTabWidget, false);
			}
		} catch (Exception e) {
		}
	}

	private void initTabView(TextView t) {
		ViewGroup.LayoutParams param;
		
		// The layout params class must match the parent's layout type, so a LinearLayout parent
		// gets LinearLayout params and any other parent gets RelativeLayout params.
		if(t.getParent() instanceof LinearLayout){
			param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}else{
			param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		
		
		t.setLayoutParams(param);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(16);
		t.setBackgroundResource(R.drawable.button_tab3_state);
		// If the color state list cannot be built, the text keeps its default color.
		try {
			ColorStateList list = ColorStateList.createFromXml(
					this.getResources(), this.getResources().getXml(
							R.drawable.tab_color_state));
			t.setTextColor(list);
		} catch (Exception e) {
		}
	}
}
