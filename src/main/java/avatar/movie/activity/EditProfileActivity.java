/*
 * Edits the user's own profile, which is taken from GlobalValue when the screen opens. The values
 * are copied into working fields, and the user changes them through a name dialog, a head dialog
 * or the system image picker, and four spinners. Commit validates the fields and sends a new
 * Profile through SetProfileTask. On success a handler writes the working fields back into the
 * shared profile and finishes with RESULT_OK. With no profile available the screen shows a network
 * error and closes.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.HeadListAdapter;
import avatar.movie.activity.adapter.NameListAdapter;
import avatar.movie.asynctask.SetProfileTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Profile;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.UrlBitmap;
import avatar.movie.model.enumeration.Age;
import avatar.movie.model.enumeration.Condition;
import avatar.movie.model.enumeration.Constellation;
import avatar.movie.model.enumeration.Sex;
import avatar.movie.util.BitmapManager;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.EmptySpinner;
import avatar.movie.view.MyToast;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The profile is static, so it is shared by every instance of this screen. onCreate sets it
	 * again each time.
	 */
	private static Profile profile;

	private TextView tvId;
	private Button btnName;
	private Button btnHead;
	private Button btnCommit;
	private ImageView ivHead;
	private EmptySpinner esSex;
	private EmptySpinner esStatus;
	private EmptySpinner esConstellation;
	private EmptySpinner esAge;

	/**
	 * These are working copies of the profile. They reach the shared profile only in
	 * setSuccessHandler, after the server accepts the change.
	 */
	private String name;
	private String headUrl;
	private Bitmap headImg;
	private Sex sex;
	private Age age;
	private Condition status;
	private Constellation constellation;

	/**
	 * These are the result codes of checkNameValid.
	 */
	private static final int NAME_VALID = 0;
	private static final int NAME_EMPTY = 1;
	private static final int NAME_TOO_LONG = 2;

	private HeadListAdapter headAdapter;

	@Override
	protected int getLayout() {
		return R.layout.editprofile_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		tvId = (TextView) findViewById(R.id.tv_id);
		btnName = (Button) findViewById(R.id.btn_name);
		btnHead = (Button) findViewById(R.id.btn_head);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		esSex = (EmptySpinner) findViewById(R.id.es_sex);
		esStatus = (EmptySpinner) findViewById(R.id.es_status);
		esConstellation = (EmptySpinner) findViewById(R.id.es_constellation);
		esAge = (EmptySpinner) findViewById(R.id.es_age);

		setListeners();

		tvTitle.setText("设置我的资料");
		btTitleRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = GlobalValue.getMyProfile();

		// On this path finish is called before initHandlers and initViews, so the handlers and
		// spinners are never set up.
		if (profile == null) {
			MyToast.makeText(this, R.string.net_connect_error).show();
			finish();
		} else {
			initHandlers();
			initViews();
		}

	}

	private void initViews() {
		name = profile.getName();
		headUrl = profile.getHeadUrl();
		headImg = profile.getCustomHead();
		sex = profile.getSex();
		age = profile.getAge();
		status = profile.getStatus();
		constellation = profile.getConstellation();
		tvId.setText(String.valueOf(profile.getId()));
		// An unset profile shows a placeholder label, but the name field still holds
		// profile.getName(). checkValid later compares that field with the id.
		if (!profile.isProfileSeted()) {
			btnName.setText("未设置");
		} else {
			btnName.setText(profile.getName());
		}
		Bitmap bt = profile.getHeadImg();
		if (bt != null) {
			ivHead.setImageBitmap(bt);
			ivHead.setVisibility(View.VISIBLE);
		} else {
			ivHead.setVisibility(View.INVISIBLE);
			// The bitmap is fetched asynchronously. The callback does not touch the view itself;
			// it posts a message to refreshImgHandler, which initHandlers has already created.
			// That is why initHandlers must run before initViews.
			profile.getSamePostBitmapAsync(new MethodHandler<UrlBitmap>() {
				@Override
				public void process(UrlBitmap ub) {
					Message msg = refreshImgHandler.obtainMessage(0, ivHead);
					refreshImgHandler.sendMessage(msg);
				}
			});
		}
		initSexSpinner();
		initStatusSpinner();
		initConstellationSpinner();
		initAgeSpinner();
	}

	private Handler refreshImgHandler;

	private void initHandlers() {
		refreshImgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is the same ImageView that initViews passed in. On arrival the view is
				// redrawn from the profile's cached head image.
				ivHead = (ImageView) msg.obj;
				if (ivHead != null) {
					ivHead.setImageBitmap(profile.getHeadImg());
					ivHead.setVisibility(View.VISIBLE);
					ivHead.postInvalidate();
				}
			}
		};
		setSuccessHandler = new MethodHandler<Object>() {
			@Override
			public void process(Object s) {
				String msg;
				// The message is chosen from the shared profile's head before the working values
				// are written into it.
				if (profile.getHeadUrl() == null
						&& profile.getCustomHead() == null) {
					msg = "资料设置成功。如果希望系统给你寻找有头像的朋友，记得要设置自己的头像哦。";
				} else {
					msg = "资料设置成功";
				}

				// The cached head image is dropped first. Then a URL wins over a bitmap. The head
				// dialog and onActivityResult each clear the other field, so only one of them is
				// set at a time.
				GlobalValue.getMyProfile().deleteHeadImg();
				profile.setName(name);
				if (headUrl != null) {
					profile.setHead(headUrl);
				} else if (headImg != null) {
					profile.setHead(headImg);
				}
				profile.setAge(age);
				profile.setConstellation(constellation);
				profile.setSex(sex);
				profile.setStatus(status);

				MyToast.makeText(EditProfileActivity.this, msg).show();
				setResult(RESULT_OK);
				finish();
			}
		};
	}

	/**
	 * Each spinner starts at the current value's index() and stores the list element at the
	 * clicked position. This relies on index() matching the value's position in the list.
	 */
	private void initSexSpinner() {
		ArrayAdapter<Sex> sexAdapter = new ArrayAdapter<Sex>(this,
				android.R.layout.simple_spinner_dropdown_item, Sex
						.getSexList());
		esSex.setAdapter(sexAdapter);
		if (sex != null) {
			esSex.setSelection(sex.index());
		}
		esSex.setOnItemClickListenner(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				sex = Sex.getSexList().get(i);
			}
		});
	}

	private void initAgeSpinner() {
		ArrayAdapter<Age> ageAdapter = new ArrayAdapter<Age>(this,
				android.R.layout.simple_spinner_dropdown_item, Age.getAgeList());
		esAge.setAdapter(ageAdapter);
		if (age != null) {
			esAge.setSelection(age.index());
		}
		esAge.setOnItemClickListenner(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				age = Age.getAgeList().get(i);
			}
		});
	}

	private void initStatusSpinner() {
		ArrayAdapter<Condition> statusAdapter = new ArrayAdapter<Condition>(
				this, android.R.layout.simple_spinner_dropdown_item, Condition
						.getStatusList());
		esStatus.setAdapter(statusAdapter);
		if (status != null) {
			esStatus.setSelection(status.index());
		}
		esStatus.setOnItemClickListenner(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				status = Condition.getStatusList().get(i);
			}
		});
	}

	private void initConstellationSpinner() {
		ArrayAdapter<Constellation> constellationAdapter = new ArrayAdapter<Constellation>(
				this, android.R.layout.simple_spinner_dropdown_item,
				Constellation.getConstellationList());
		esConstellation.setAdapter(constellationAdapter);
		if (constellation != null) {
			esConstellation.setSelection(constellation.index());
		}
		esConstellation.setOnItemClickListenner(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				constellation = Constellation.getConstellationList().get(i);
			}
		});
	}

	private MethodHandler<Object> setSuccessHandler;
	private SetProfileTask setTask;

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id, and LogManager.log runs after every handled branch
		// except a failed commit.
		switch (v.getId()) {
		case R.id.btn_name:
			showChangeNameDialog();
			break;
		case R.id.btn_head:
			showChangeHeadDialog();
			break;
		case R.id.btn_commit:
			// checkValid returns true only when every field is set. On false it has already
			// shown a toast, and the early return skips the log call.
			if (checkValid()) {
				Profile pro = new Profile(name, headUrl, headImg, age,
						constellation, sex, status);
				setTask = new SetProfileTask(this, pro);
				setTask.setOnExecuteSuccessHandler(setSuccessHandler);
				setTask.execute();
			} else
				return;
			break;

		}
		LogManager.log(v);
	}

	private void setListeners() {
		btnName.setOnClickListener(this);
		btnHead.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	/**
	 * A name equal to the numeric id counts as unset. Example: with id 1024 and name "1024" the
	 * toast asks for a nickname. The checks run in a fixed order, and only the first failure is
	 * shown.
	 */
	private boolean checkValid() {
		if (name.equals(String.valueOf(profile.getId()))) {
			MyToast.makeText(this, "请设置昵称").show();
			return false;
		}
		if (age == Age.none) {
			MyToast.makeText(this, "请设置年龄").show();
			return false;
		}
		if (constellation == Constellation.none) {
			MyToast.makeText(this, "请设置星座").show();
			return false;
		}
		if (sex == Sex.none) {
			MyToast.makeText(this, "请设置性别").show();
			return false;
		}
		if (status == Condition.none) {
			MyToast.makeText(this, "请设置状态").show();
			return false;
		}
		return true;
	}

	private void showChangeNameDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.changename_dialog,
				null);
		final EditText etName = (EditText) view.findViewById(R.id.et_name);
		etName.setText(name);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		SNSProfile profile = GlobalValue.getSNSProfile();
		NameListAdapter adapter = new NameListAdapter(this, profile, etName);
		listView.setAdapter(adapter);
		alertDialog.setView(view);
		alertDialog
				.setTitle("请选择您的昵称")
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// An invalid name shows a toast and leaves name unchanged. The
								// dialog closes either way.
								int checkResult = checkNameValid(etName
										.getText().toString());
								if (checkResult == NAME_EMPTY) {
									MyToast.makeText(EditProfileActivity.this,
											"昵称不能为空").show();
								} else if (checkResult == NAME_TOO_LONG) {
									MyToast
											.makeText(EditProfileActivity.this,
													"昵称最多10个字符").show();
								} else {
									btnName.setText(etName.getText().toString());
									name = etName.getText().toString();
								}
							}
						}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alertDialog.show();
	}

	/**
	 * Emptiness is tested on the trimmed text, but the length limit on the raw text. Example: "
	 * ab  " passes with length 6, while an 11-character name returns NAME_TOO_LONG.
	 */
	private int checkNameValid(String s) {
		if (s == null || s.trim().equals(""))
			return NAME_EMPTY;
		if (s.length() > 10)
			return NAME_TOO_LONG;
		return NAME_VALID;
	}

	private void showChangeHeadDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.changehead_dialog,
				null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		SNSProfile profile = GlobalValue.getSNSProfile();
		// The adapter is kept in a field so that the confirm button can read the selected entry.
		headAdapter = new HeadListAdapter(this, profile);
		listView.setAdapter(headAdapter);
		alertDialog.setView(view);
		alertDialog
				.setTitle("请选择您的头像")
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								UrlBitmap ub = headAdapter.getUrlBitmap();
								// Choosing a listed head keeps its URL (its bitmap may not be
								// cached yet) and clears any picked bitmap. Otherwise the system
								// image picker opens.
								if (ub.getUrl() != null) {
									ivHead.setImageBitmap(ub.getImg());
									headUrl = ub.getUrl();
									headImg = null;
								} else {
									Intent i = new Intent(
											Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									i.setType("image/*");

									// Request code 1 is the only case handled in onActivityResult.
									startActivityForResult(Intent
											.createChooser(i, "Choose image"), 1);
								}
							}
						}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null result for request 1 is decoded through BitmapManager. It becomes headImg and
		// clears headUrl, so the success handler will upload the bitmap instead of a URL.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Bitmap bitmap = BitmapManager.getAppropriateBitmap(
						EditProfileActivity.this,
						data.getData(),
						65536).getBitmap();
				ivHead.setImageBitmap(bitmap);
				headImg = bitmap;
				headUrl = null;
			}
		}
	}
}
