/*
 * Shows one image whose URL and optional short name arrive as intent extras; tapping the image
 * closes the screen. The Save option is enabled only once the image view reports its image as
 * loaded. Saving writes the view's bitmap into FileManager.DownloadFolder under a timestamped name
 * and shows the path in a toast.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import avatar.movie.R;
import avatar.movie.file.FileManager;
import avatar.movie.util.BitmapManager;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.MyToast;

public class PictureOperateActivity extends BaseActivity implements
		View.OnClickListener {

	private AsyncImageView iv;
	private static final int MENU_GROUP_SAVE = 0;
	private static final int MENU_SAVE = Menu.FIRST;
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_FILENAME = "extra_filename";
	private String imgUrl;
	private String fileName; // small name to description

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgUrl = getIntent().getExtras().getString(EXTRA_URL);
		fileName = getIntent().getExtras().getString(EXTRA_FILENAME);
		iv.setImageUrlAndLoad(imgUrl);
	}

	@Override
	protected void initElement() {
		super.initElement();
		iv = (AsyncImageView) findViewById(R.id.async_iv);
		iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == iv) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_GROUP_SAVE, MENU_SAVE, Menu.NONE, "保存").setIcon(
				android.R.drawable.ic_menu_save);
		// Usually false at this point, because loading has only just begun.
		menu.setGroupEnabled(MENU_GROUP_SAVE, iv.isImgLoaded());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is created once, usually before the image is loaded.
		menu.setGroupEnabled(MENU_GROUP_SAVE, iv.isImgLoaded());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The bitmap is saved before the toast, and the selection is still passed to the base
		// class afterwards.
		case MENU_SAVE:
			String path = getFilePath();
			BitmapManager.saveBitmap(iv.getBitmap(), path);
			MyToast.makeText(this, "图片已添加至 " + path).show();
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	private String getFilePath() {
		String fName;
		// Example: fileName "poster" at millis 12345 gives "poster_12345.jpg"; without the extra
		// the name is just "12345.jpg". The timestamp gives saves made at different moments
		// different names.
		if (fileName == null) {
			fName =  System.currentTimeMillis() + ".jpg";
		}else {
			fName = fileName + "_" + System.currentTimeMillis() + ".jpg";
		}
		return  FileManager.DownloadFolder.getAbsolutePath() + "/" + fName;
	}

	@Override
	protected int getLayout() {
		return R.layout.picture_operate;
	}
}
