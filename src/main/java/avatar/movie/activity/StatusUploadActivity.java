/*
 * Lets the user write a status of at most MAX_LENGTH characters, optionally attach one gallery
 * picture and choose SNS targets, then sends it as a Feed through StatusUploadTask. A picked
 * picture is scaled, shown and saved to one fixed file in the upload folder. The addImage flag
 * tells the upload button whether to pass that path. After a successful upload the user's own feed
 * count rises by one and the screen closes.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.SNSChooseAdapter;
import avatar.movie.asynctask.StatusUploadTask;
import avatar.movie.file.FileManager;
import avatar.movie.log.LogManager;
import avatar.movie.model.Feed;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.util.BitmapManager;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.util.Utils;
import avatar.movie.view.MyToast;

public class StatusUploadActivity extends BaseActivity {
	private EditText etDesc;
	private ImageView ivImage;
	private Button btnAddImage, btnUpload;
	private ListView snsList;
	private TextView tvCount;
	/**
	 * Read by both the live counter and checkValid; the toast text states 140 as a literal.
	 */
	private static int MAX_LENGTH=140;
	/**
	 * One fixed path, so each picked picture overwrites the file saved for the previous one.
	 */
	private static final String STATUS_IMG_FILENAME = "StatusImg.jpg";
	private static final String STATUS_IMG_FILEPATH = FileManager.UploadFolder
			.getAbsolutePath()
			+ "/"
			+ STATUS_IMG_FILENAME;
	private static final int IMAGE_ACTIVITY = 1;
	private boolean addImage = false;// 是否已经添加了图片。
	/**
	 * Held so the previous picture can be recycled when a new one is picked.
	 */
	private Bitmap bm;
	private SNSChooseAdapter snsAdapter;
	private StatusUploadTask uploadTask;
	private MethodHandler<Object> successHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both use views looked up in initElement, so those fields must already be set.
		initSNSList();
		setListeners();
	}

	@Override
	protected int getLayout() {
		return R.layout.status_upload_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		tvCount=(TextView) findViewById(R.id.tv_count);
		etDesc = (EditText) findViewById(R.id.et_desc);
		etDesc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// For example, 130 characters shows 10 remaining; at 140 or more the warning text
				// is shown instead.
				if(s.length()<MAX_LENGTH){
					tvCount.setText("还可输入"+(MAX_LENGTH-s.length())+"个字");
				}else{
					tvCount.setText("写太多了吧。。");
				}
			}
		});
		btnAddImage = (Button) findViewById(R.id.btn_add_image);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		ivImage = (ImageView) findViewById(R.id.iv_img);
		snsList = (ListView) findViewById(R.id.lv_sns);
	}

	private void setListeners() {
		successHandler = new MethodHandler<Object>() {

			@Override
			public void process(Object para) {
				GlobalValue.getMyProfile().increaseFeedCount();
				finish();
			}
		};
		btnAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button adds a picture or, once one is shown, removes it.
				if (addImage) {
					displayOrRemoveImage(null, false);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent,
							"Choose image"), IMAGE_ACTIVITY);
				}
			}
		});
		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkValid(etDesc.getText().toString())){
					// An empty path tells the Feed that no picture is attached.
					String filePath = "";
					if (addImage) {
						filePath = StatusUploadActivity.STATUS_IMG_FILEPATH;
					}
					// Without an SNS profile there is no list, so no SNS is chosen.
					boolean[] checked=snsAdapter!=null?snsAdapter.getSnsChecked():new boolean[SNSCategory.CategoryCount];
					Feed feed = new Feed(etDesc.getText().toString(), filePath,checked);
					uploadTask=new StatusUploadTask(StatusUploadActivity.this,feed);
					uploadTask.setCodeMsg(1, "发布成功");
					uploadTask.setOnExecuteSuccessHandler(successHandler);
					uploadTask.execute();
					LogManager.log(v);
				}
			}
		});
	}

	/**
	 * Example: "  " fails the trim check, "a" fails the length check, and " a" passes because
	 * length counts the untrimmed text. 141 characters fails the maximum.
	 */
	private boolean checkValid(String s) {
		if (s == null || s.trim().equals("")) {
			MyToast.makeText(this, "状态不能少于2个字").show();
			return false;
		}
		if (s.length()<2) {
			MyToast.makeText(this, "状态不能少于2个字").show();
			return false;
		}
		if (s.length()>MAX_LENGTH) {
			MyToast.makeText(this, "状态最多140个字").show();
			return false;
		}
		return true;
	}

	private void initSNSList() {
		SNSProfile snsProfile = GlobalValue.getSNSProfile();
		// With no SNS profile, snsAdapter stays null and the upload button sends all-false
		// choices.
		if (snsProfile != null) {
			snsAdapter=new SNSChooseAdapter(this, GlobalValue.getSNSProfile());
			snsList.setAdapter(snsAdapter);
			// The list height is set from its rows after the adapter is attached.
			Utils.setListViewHeightBasedOnChildren(snsList);
		}
	}

	/**
	 * The display flag picks the branch, and the bitmap argument is ignored when removing.
	 * addImage tracks which state is shown.
	 */
	private void displayOrRemoveImage(Bitmap bm, boolean display) {
		if (display) {
			ivImage.setImageBitmap(bm);
			ivImage.setVisibility(View.VISIBLE);
			btnAddImage.setText("删除图片");
			addImage = true;
		} else {
			ivImage.setVisibility(View.GONE);
			btnAddImage.setText("插入相册图片");
			addImage = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_ACTIVITY:
			// With no data, for example when nothing is picked, it returns before calling super.
			if (data == null) {
				return;
			}
			try {
				// The view is cleared before recycling, so it is never left holding a recycled
				// bitmap.
				if (bm != null) {
					ivImage.setImageBitmap(null);
					bm.recycle();
				}
				bm = BitmapManager.getAppropriateBitmap(this, data.getData(),
						589824).getBitmap();

				displayOrRemoveImage(bm, true);
				// Saved to the fixed path that the upload button passes when addImage is true.
				BitmapManager.saveBitmap(bm,
						StatusUploadActivity.STATUS_IMG_FILEPATH);
			} catch (Exception e) {
				// A picture that could not be read or saved is not sent.
				displayOrRemoveImage(null, false);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
