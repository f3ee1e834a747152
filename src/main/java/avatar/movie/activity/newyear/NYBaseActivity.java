/*
 * Shared base for the holiday event screens. It sets up four radio buttons used as a step
 * indicator and a title that opens an event-details panel. The panel is built on the first title
 * click and then reused, and while it is showing the back key closes it first. Subclasses call
 * super.initElement() and pass clicks they do not handle to super.onClick.
 */
package avatar.movie.activity.newyear;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.view.Shade;

public class NYBaseActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton[] rbs;
    private TextView tvTitle;
    private Shade slideShade;

    private static Class<?>[] rbClass = { ChooseImg.class, ChooseText.class, ChooseContacts.class, LotteryDraw.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    protected void initElement() {
	super.initElement();
	rbs = new RadioButton[4];
	rbs[0] = (RadioButton) findViewById(R.id.rb_1);
	rbs[1] = (RadioButton) findViewById(R.id.rb_2);
	rbs[2] = (RadioButton) findViewById(R.id.rb_3);
	rbs[3] = (RadioButton) findViewById(R.id.rb_4);
	
	// The buttons are disabled so the user cannot jump between steps by tapping them; they only
	// show position.
	for(RadioButton rb : rbs) {
	    rb.setEnabled(false);
	}

	tvTitle = (TextView) findViewById(R.id.tv_title);
	tvTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	if (v == tvTitle) {
	    // Inflating and filling the layout happens once; later clicks just show the same Shade.
	    if (slideShade == null) {
		slideShade = new Shade(this);
		slideShade.setTitleText("活动详情");
		View content = getLayoutInflater().inflate(R.layout.new_year_event_details, null);
		TextView tv1 = (TextView) content.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) content.findViewById(R.id.tv_2);
		// detail and explain contain HTML markup such as br and font tags, so Html.fromHtml is
		// needed for the line breaks and colour.
		tv1.setText(Html.fromHtml(detail));
		tv2.setText(Html.fromHtml(explain));
		slideShade.setView(content);
	    }

	    slideShade.show();
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	boolean result = false;
	// slideShade stays null until the title has been clicked once, hence the null check before
	// isShowing.
	if (keyCode == KeyEvent.KEYCODE_BACK && slideShade != null && slideShade.isShowing()) {
	    slideShade.dismiss();
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
	}
	return result;
    };

    private static String detail = "活动规则：<br/>"
	    + "1、向亲朋好友发送图片贺年短信，用<font color=\"red\">短信的价钱群发彩信</font>。<br/>"
	    + "2、使用“告诉好友”功能组织朋友和家人聚餐、看电影、看演出、分享团购。<br/>"
	    + "活动期间使用布丁软件里的上述功能，每向一个好友发出一条信息即可获得一个抽奖号码。<br/><br/>"
	    + "关于奖品：<br/>" + "活动期间在初一（1点）、破五（初六零点）、情人节（2月15日零点）、元宵节（2月18日零点）分别抽出4个奖项<br/>"
	    + "前三次的奖品为摩托罗拉XT300手机各一部，元宵最终大奖为摩托罗拉里程碑II手机一部。<br/>";

    private static String explain = "本次活动最终解释权归<br/>" + "示例样本有限公司所有";

}
