/*
 * Lets the user confirm an image for the greeting. onCreate loads it from a web address or a local
 * path. The confirm button passes a web address straight to ChooseText, or first uploads a local
 * file and passes the short URL the upload returns. The two buttons are built in code rather than
 * in the layout.
 */
package avatar.movie.activity.newyear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.asynctask.UploadPicTask;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AsyncImageView;

import java.io.File;

/**
 * 这个界面用于显示给定的图片，用户点击选择进入下一步
 */
public class PicOperation extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_URL = "extra_url";
    private AsyncImageView iv;
    private LinearLayout llCenter;
    private Button btConfirm, btCancel;

    private String imgUrl;
    private boolean isWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	imgUrl = getIntent().getExtras().getString(EXTRA_URL);
	// isNetworkUrl accepts http and https addresses; anything else is treated as a local file path
	// and decoded from disk.
	isWebUrl = URLUtil.isNetworkUrl(imgUrl);

	if(isWebUrl) {
	    iv.setImageUrlAndLoad(imgUrl);
	} else {
	    Bitmap b = BitmapFactory.decodeFile(imgUrl);
	    iv.setImageBitmap(b);
	}
    }

    @Override
    protected void initElement() {
	super.initElement();
	iv = (AsyncImageView) findViewById(R.id.async_iv);
	llCenter = (LinearLayout) findViewById(R.id.ll_center);

	LinearLayout llButton = new LinearLayout(this);
	btConfirm = new Button(this);
	btConfirm.setText("选择");
	btConfirm.setOnClickListener(this);
	btCancel = new Button(this);
	btCancel.setText("取消");
	btCancel.setOnClickListener(this);

	// Equal weight 1.0 makes the two buttons share the row's width evenly.
	LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

	llButton.addView(btConfirm, llP);
	llButton.addView(btCancel, llP);
	llCenter.addView(llButton);
    }

    @Override
    public void onClick(View v) {
	if (v == btCancel) {
	    finish();
	} else if(v == btConfirm) {
	    if(isWebUrl) {
		gotoNextStep(imgUrl);
	    } else {
		// task is final so the success handler can read its short URL once the upload finishes;
		// navigation happens only on success.
		final UploadPicTask task = new UploadPicTask(this, new File(imgUrl));
		task.setCodeMsg(1, "上传成功");
		task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
		    @Override
		    public void process(Object t) {
			gotoNextStep(task.getShortUrl());
		    }
		});
		task.execute();
	    }
	}
    }

    private void gotoNextStep(String imgUrl) {
	Intent intent = new Intent(this, ChooseText.class);
	intent.putExtra(EXTRA_URL, imgUrl);
	// finish() removes this screen, so going back from ChooseText does not return here.
	startActivity(intent);
	finish();
    }

    @Override
    protected int getLayout() {
	return R.layout.picture_operate;
    }

}
