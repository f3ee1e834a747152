/*
 * A dialog for sharing a status about an item, such as a movie, event, restaurant or group deal,
 * and uploading it. The constructor inflates the layout, looks up the views, wires the buttons and
 * builds the SNS choice list. setDefaultDetail then stores the name and status and fills the
 * headings and editable text according to type and status. Confirm closes the dialog, builds a
 * Feed from the edited text and the chosen SNS flags, reports the status to the caller's handler,
 * increments the profile's feed count and starts a StatusUploadTask. Title and status come only
 * from setDefaultDetail, so if it is never called they stay "" and 0.
 */
package avatar.movie.view.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.adapter.SNSChooseAdapter;
import avatar.movie.asynctask.StatusUploadTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Feed;
import avatar.movie.model.MActivity;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.util.Utils;

/**
 * 
 * <p>
 * Description:显示分享的Dialog
 * </p>
 * 
 */

public class ShareDialog extends Dialog {
	private BaseActivity ctx;
	private MAType type;

	private int status;
	private int id;
	private String imgUrl = "";
	private String lImgUrl = "";
	private String title = "";

	private TextView tvTitle, tvSubTitle;
	private EditText etDesc;
	private ListView snsList;

	private SNSChooseAdapter snsAdapter;
	private MethodHandler<Integer> shareHandler;

	private Button btnConfirm, btnCancel;

	/**
	 * Takes type, id and both image URLs from the MActivity and delegates to the main constructor.
	 */
	public ShareDialog(BaseActivity ctx, MActivity mActivity,
			MethodHandler<Integer> shareHandler) {
		this(ctx, mActivity.getSource(), mActivity.getId(),
				mActivity.getPostUrl(), mActivity.getLargePostUrl(),
				shareHandler);

	}

	public ShareDialog(BaseActivity ctx, MAType type, int id, String url,
			String lUrl, MethodHandler<Integer> shareHandler) {
		super(ctx, R.style.DialogWhite);
		// Must come before findViews, because the lookups search this content view.
		setContentView(R.layout.dialog_share);
		this.type = type;
		this.id = id;
		this.ctx = ctx;
		this.imgUrl = url;
		this.lImgUrl = lUrl;
		this.shareHandler = shareHandler;

		findViews();
		setListeners();
		initSNSList();
	}

	@Override
	public void show() {
		LogManager.log(3,"ShareDialog");
		super.show();
	}

	/**
	 * A status other than 1 or 2, or a type not listed below, leaves the texts unchanged but still
	 * stores the name and status.
	 */
	public void setDefaultDetail(int status, String name) {
		this.title = name;
		this.status = status;
		switch (type) {
		case MTime:
			if (status == 1) {
				tvTitle.setText("我想看这部电影");
				tvSubTitle.setText("想看，那顺便说点啥吧...");
				etDesc.setText("我想看" + name + "...");
			} else if (status == 2) {
				tvTitle.setText("我看过这部电影");
				tvSubTitle.setText("看过，那顺便说点啥吧...");
				etDesc.setText("我看过了" + name + ",还不错...");
			}
			break;
		case Douban:
			if (status == 1) {
				tvTitle.setText("我对这个活动感兴趣");
				tvSubTitle.setText("感兴趣，那顺便说点啥吧...");
				etDesc.setText("我对" + name + "感兴趣...");
			} else if (status == 2) {
				tvTitle.setText("我要参加这个活动");
				tvSubTitle.setText("要参加，那顺便说点啥吧...");
				etDesc.setText("我要去" + name + ",有人同去吗...");
			}
			break;
		case Dianpin:
			if (status == 1) {
				tvTitle.setText("我想去这个餐厅吃饭");
				tvSubTitle.setText("想去，那顺便说点啥吧...");
				etDesc.setText("我想去" + name + "吃饭...");
			} else if (status == 2) {
				tvTitle.setText("我去过这个餐厅吃饭");
				tvSubTitle.setText("去过，那顺便说点啥吧...");
				etDesc.setText("我在" + name + "吃过几次，还不错...");
			}
			break;

		case Damai:
			if (status == 1) {
				tvTitle.setText("我对这个活动感兴趣");
				tvSubTitle.setText("感兴趣，那顺便说点啥吧...");
				etDesc.setText("我对" + name + "感兴趣...");
			} else if (status == 2) {
				tvTitle.setText("我要参加这个活动");
				tvSubTitle.setText("要参加，那顺便说点啥吧...");
				etDesc.setText("我要去" + name + ",有人同去吗...");
			}
			break;
		case GroupOn:
			if (status == 1) {
				tvTitle.setText("这个团购看着不错");
				tvSubTitle.setText("那顺便说点啥吧...");
				etDesc.setText("这个团购看着不错：" + name);
			} else if (status == 2) {
				tvTitle.setText("我买了这个团购");
				tvSubTitle.setText("有啥评价...");
				etDesc.setText("我买了" + name + "，还不错...");
			}
			break;
		default:
			break;
		}
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
		etDesc = (EditText) findViewById(R.id.et_desc);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		snsList = (ListView) findViewById(R.id.lv_sns);
	}

	private void setListeners() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				LogManager.log(v);
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if (type == MAType.GroupOn || type == MAType.Douban) {
					// The stored id is forced negative: 42 becomes -42, and -42 stays -42, so a
					// second confirm does not flip it back.
					id = Math.abs(id) * -1;
				}
				// Without an SNS list no SNS is chosen.
				boolean[] checked = snsAdapter != null ? snsAdapter.getSnsChecked() : new boolean[SNSCategory.CategoryCount];
				Feed feed = new Feed(title, etDesc.getText().toString(),
						type.str(), id, status, imgUrl, lImgUrl, checked);

				if (shareHandler != null) {
					// The handler receives the feed's status before the upload starts, not after
					// it finishes.
					shareHandler.process(feed.getStatus());
				}
				// The count is incremented when the upload is started, without waiting for its
				// result.
				GlobalValue.getMyProfile().increaseFeedCount();
				StatusUploadTask shareTask = new StatusUploadTask(ctx, feed);
				shareTask.setCodeMsg(1, "分享成功");

				shareTask.execute();
				
				LogManager.log(v);
			}
		});
	}

	private void initSNSList() {
		SNSProfile profile = GlobalValue.getSNSProfile();
		// With no SNS profile, snsAdapter stays null and the list view is left without an adapter.
		if (profile != null) {
			snsAdapter = new SNSChooseAdapter(ctx, GlobalValue.getSNSProfile());
			snsList.setAdapter(snsAdapter);
			Utils.setListViewHeightBasedOnChildren(snsList);
		}
	}
}
