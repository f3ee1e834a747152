/*
 * Screen for writing a comment, either on a status (given by the status id extra) or on an
 * activity (given by the type and id extras). It can also reply to a comment looked up in one of
 * three global caches, chosen by the source extra. The views are already bound when onCreate reads
 * the extras and picks the mode, because BaseActivity's onCreate calls initElement first. The send
 * button checks the length and starts the matching task, which closes the screen on success.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.asynctask.AddActivityCommentTask;
import avatar.movie.asynctask.AddStatusCommentTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Comment;
import avatar.movie.model.Status;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	public static final int SOURCE_CUR_COMMENT=0;
	public static final int SOURCE_ACTIVITY_COMMENT=1;
	public static final int SOURCE_MY_COMMENT=2;
	
	public static final String EXTRA_ACT_TYPE="extra_act_type";
	public static final String EXTRA_ACT_ID="extra_act_id";
	public static final String EXTRA_STATUS_ID="extra_status_id";
	public static final String EXTRA_COMMENT_ID="extra_comment_id";
	public static final String EXTRA_SOURCE="extra_type";
	
	/**
	 * Shared by the counter text and checkValid.
	 */
	private static int MAX_LENGTH=140;
	
	private String statusId;
	private String replyCommentId;
	private String maType;
	private String aId;
	private int source; // 回复评论来源于何处
	private boolean isActivity=false;
	/**
	 * Mirrors the checkbox and is passed to the activity-comment task; while the box is hidden it
	 * stays false.
	 */
	private boolean check=false;
	
	private TextView tvCount;
	private Button btComment;
	private EditText etDesc;
	private CheckBox cb;
	private Status status;
	private Comment replyComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		statusId=getIntent().getStringExtra(EXTRA_STATUS_ID);
		replyCommentId=getIntent().getStringExtra(EXTRA_COMMENT_ID);
		maType=getIntent().getStringExtra(EXTRA_ACT_TYPE);
		aId=getIntent().getStringExtra(EXTRA_ACT_ID);
		source=getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_CUR_COMMENT);
		
		// The source picks the cache: SOURCE_CUR_COMMENT (the default) reads status comments,
		// SOURCE_ACTIVITY_COMMENT activity comments, and SOURCE_MY_COMMENT the user's own; any
		// other value leaves replyComment null.
		if (replyCommentId!=null) {
			switch(source) {
			case SOURCE_CUR_COMMENT:
				replyComment=GlobalValue.getStatusComment(replyCommentId);
				break;
			case SOURCE_ACTIVITY_COMMENT:
				replyComment=GlobalValue.getActivityComment(replyCommentId);
				break;
			case SOURCE_MY_COMMENT:
				replyComment=GlobalValue.getMyComment(replyCommentId);
				break;
			}
		}
		status=GlobalValue.getStatus(statusId);
		// A status id wins over the activity extras; with neither a status id nor both activity
		// extras, the screen closes.
		if (statusId!=null) {
			isActivity=false;
		} else if (maType!=null&&aId!=null) {
			isActivity=true;
		} else {
			finish();
			return;
		}
		
		// cb is non-null here because super.onCreate already ran initElement; the box is hidden in
		// every mode.
		cb.setVisibility(View.GONE);
		
		if (replyComment!=null) {
			etDesc.setHint("回复"+replyComment.getProfile().getName());
		} else if (isActivity) {
			cb.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayout() {
		return R.layout.comment_activity;
	}
	
	protected void initElement() {
		super.initElement();
		tvCount=(TextView)findViewById(R.id.tv_count);
		btComment=(Button)findViewById(R.id.bt_comment);
		etDesc=(EditText)findViewById(R.id.et_desc);
		
		btComment.setOnClickListener(this);
		
		etDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: 139 characters show 1 remaining; from 140 up the counter shows the
				// overflow text.
				if (s.length()<MAX_LENGTH) {
					tvCount.setText("还可输入"+(MAX_LENGTH-s.length())+"个字");
				} else {
					tvCount.setText("写太多了吧。。");
				}
			}
		});
		cb=(CheckBox)findViewById(R.id.cb_check);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				check=isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		LogManager.log(v);
		if (v.getId()==R.id.bt_comment) {
			HandlerMessageTask task;
			String comment=etDesc.getText().toString();
			if (checkValid(comment)) {
				if (!isActivity) {
					task=new AddStatusCommentTask(this, comment, statusId, replyComment);
				} else {
					// aId must be a decimal integer string, or parseInt throws.
					task=new AddActivityCommentTask(this, comment, maType, Integer.parseInt(aId), replyComment, check );
				}
				task.setCodeMsg(1, "发送成功");
				task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {

					@Override
					public void process(Object para) {
						finish();
					}
				});
				task.execute();
			}
			
		}
	}
	
	private boolean checkValid(String s) {
		boolean res=true;
		// Length is measured before trimming: " a" has length 2 and is not blank after trim, so it
		// passes, while "a" fails; 140 characters pass and 141 fail.
		if (s==null||s.trim().equals("")||s.length()<2) {
			MyToast.makeText(this, "状态不能少于2个字").show();
			res=false;
		} else 
		if (s.length()>MAX_LENGTH) {
			MyToast.makeText(this, "状态最多140个字").show();
			res=false;
		}
		return res;
	}
}
