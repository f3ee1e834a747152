/*
 * Collects a phone number for the lottery at the end of the holiday flow. onCreate takes the
 * contact list passed in the intent. initElement shows the entry panel or the closed panel,
 * depending on whether the event window is open, and pre-fills a previously saved number. onClick
 * validates the number, saves it as a preference, logs it with the contacts and leaves. Leaving by
 * button or by back key always goes through onExit.
 */
package avatar.movie.activity.newyear;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.MATypesActivity;
import avatar.movie.log.DataLogManager;
import avatar.movie.model.ContactItem;
import avatar.movie.property.PropertyArray;
import avatar.movie.view.MyToast;

import java.util.List;
import java.util.regex.Pattern;

public class LotteryDraw extends NYBaseActivity implements View.OnClickListener {
    public static final String EXTRA_CONTACTS = "extra_contacts";
    private EditText etNumber;
    private Button btOk, btCancel;
    private TextView tv1;
    private LinearLayout ll1, ll2;

    private List<ContactItem> contacts;
    private static final String PRE_KEY_LOTTER_PHONE_NUMBER = "pre_key_lotter_phone_number";
    /**
     * matches() must cover the whole input, so exactly eleven digits are needed, starting with 1
     * and then 3, 5 or 8: "13812345678" passes, while "12812345678" and "+8613812345678" fail.
     */
    private static Pattern noPattern = Pattern.compile("1[358]\\d{9}");

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Intent intent = getIntent();
	contacts = (List<ContactItem>) intent
		.getSerializableExtra(EXTRA_CONTACTS);
    }

    @Override
    protected void initElement() {
	super.initElement();
	btOk = (Button) findViewById(R.id.bt_ok);
	btCancel = (Button) findViewById(R.id.bt_cancel);
	btOk.setOnClickListener(this);
	btCancel.setOnClickListener(this);

	etNumber = (EditText) findViewById(R.id.et_number);
	tv1 = (TextView) findViewById(R.id.tv_1);
	ll1 = (LinearLayout) findViewById(R.id.ll_1);
	ll2 = (LinearLayout) findViewById(R.id.ll_2);

	// ll1 holds the entry form and ll2 the closed-event panel, and only one of them is visible at
	// a time.
	if (!NYUtils.isNYAvailable()) {
	    ll1.setVisibility(View.GONE);
	    ll2.setVisibility(View.VISIBLE);
	} else {
	    ll2.setVisibility(View.GONE);
	    ll1.setVisibility(View.VISIBLE);
	}

	String number = PropertyArray.readPreference(PRE_KEY_LOTTER_PHONE_NUMBER);
	// A saved number is reused only if it still passes the pattern, so an invalid stored value
	// leaves the field empty.
	if (number != null && isPhoneNoValid(number)) {
	    tv1.setText("以下为您上次输入的联系方式，请确保其正确，以保证我们可以在您中奖后与您联系");
	    etNumber.setText(number);
	}

	// Outside the event window the field can still be seen and edited, but the number cannot be
	// submitted.
	btOk.setEnabled(NYUtils.isNYAvailable());
    }

    @Override
    public void onClick(View v) {
	if (v == btOk) {
	    String no = etNumber.getText().toString();
	    if (!isPhoneNoValid(no)) {
		MyToast.makeText(this, "手机号码格式错误，请重新输入").show();
		return;
	    }

	    // The number is saved before logging, so the next visit pre-fills it.
	    PropertyArray.writePreference(PRE_KEY_LOTTER_PHONE_NUMBER, no);

	    DataLogManager.logContact(contacts, no);
	    MyToast.makeText(this, "输入成功，抽奖号码将在几分钟后由服务器发送到您的'布丁爱生活'").show();
	    onExit();
	} else if (v == btCancel) {
	    onExit();
	} else {
	    super.onClick(v);
	}
    }

    private boolean isPhoneNoValid(String number) {
	return noPattern.matcher(number).matches();
    }

    private void onExit() {
	Intent i = new Intent(LotteryDraw.this, MATypesActivity.class);
	// With CLEAR_TOP, if MATypesActivity is already in the task, the activities above it (this one
	// included) are finished, so no finish() call is needed here.
	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
	// Returning true stops the default back behaviour, so back always leads to MATypesActivity
	// instead of the previous step.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    onExit();
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
	}

	return result;
    }

    @Override
    protected int getLayout() {
	return R.layout.lottery_draw;
    }
}
