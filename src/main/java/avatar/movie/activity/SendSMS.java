/*
 * Composes a group SMS. The recipients come back from ContactSelector through onActivityResult.
 * The text field can be prefilled and extended with a picked time. Send hands the numbers and text
 * to IntentUtil. The contacts field is passed to the selector as the set already chosen and is
 * read by getAddress, so Send is refused until a selection has come back. Each click is also
 * logged through LogManager.
 */
package avatar.movie.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import avatar.movie.R;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.log.LogManager;
import avatar.movie.model.ContactItem;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * "Tell friends": the prefilled text (extra_message) goes by SMS to contacts picked in
 * ContactSelector; "insert time" (extra_show_insert_time) adds a meeting time to the text.
 */
public class SendSMS extends BaseActivity implements View.OnClickListener {
	public static final int REQUEST_SELECT_CONTACT = 101;
	private EditText etContacts, etContent;
	private ImageButton btAddContacts;
	private Button btInsertTime, btSend, btCancel;
	private ArrayList<ContactItem> contacts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// etContent must already be bound by initElement when this line runs.
		etContent.setText(getIntent().getStringExtra("extra_message"));
		boolean showInsertTime = getIntent().getBooleanExtra("extra_show_insert_time", false);
		findViewById(R.id.ll_time).setVisibility(showInsertTime ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int getLayout() {
		return R.layout.send_sms;
	}

	@Override
	protected void initElement() {
		super.initElement();
		etContacts = (EditText) findViewById(R.id.et_contact);
		etContent = (EditText) findViewById(R.id.et_content);
		btAddContacts = (ImageButton) findViewById(R.id.ib_contact);
		btInsertTime = (Button) findViewById(R.id.bt_insert_time);
		btSend = (Button) findViewById(R.id.bt_send);
		btCancel = (Button) findViewById(R.id.bt_cancel);

		btAddContacts.setOnClickListener(this);
		btInsertTime.setOnClickListener(this);
		btSend.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btSend) {
			String content = etContent.getText().toString();
			// Accepted lengths are 1 to 1000 characters.
			if (content.length() == 0 || content.length() > 1000) {
				MyToast.makeText(this, "不能发空短信").show();
				return;
			}
			// contacts stays null until the selector has returned once with RESULT_OK.
			if (contacts == null || contacts.size() == 0) {
				MyToast.makeText(this, "请添加联系人").show();
				return;
			}
			IntentUtil.sendMessage(this, getAddress(), content);
			finish();
		} else if (v == btCancel) {
			finish();
		} else if (v == btAddContacts) {
			Intent intent = new Intent(this, ContactSelector.class);
			// Passing the current list lets the selector show earlier picks; it is null on the
			// first open.
			intent.putExtra("extra_already_have", contacts);
			startActivityForResult(intent, REQUEST_SELECT_CONTACT);
		} else if (v == btInsertTime) {
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Inserted at the cursor, e.g. "时间:19:30\n".
					String time = String.format("时间:%02d:%02d\n", hourOfDay, minute);
					// getSelectionStart is -1 when the field has no cursor, and max moves that
					// case to the start of the text.
					etContent.getText().insert(Math.max(etContent.getSelectionStart(), 0), time);
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		}
		// Reached for every button except a refused Send, which returns earlier.
		LogManager.log(v);
	}

	/**
	 * Numbers separated by ";", as the SMS app takes them.
	 */
	private String getAddress() {
		// Each number is followed by ';', so two contacts with numbers 123 and 456 give 123;456;
		// with a trailing separator.
		StringBuffer sb = new StringBuffer();
		for (ContactItem c : contacts)
			sb.append(c.getPhoneNo() + ";");
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_CONTACT && resultCode == RESULT_OK) {
			// The returned list replaces the previous selection rather than merging with it; the
			// names are shown joined by ';' the same way.
			contacts = (ArrayList<ContactItem>) data.getSerializableExtra("result_data_selected");
			StringBuffer sb = new StringBuffer();
			for (ContactItem c : contacts)
				sb.append(c.getName() + ";");
			etContacts.setText(sb.toString());
		}
	}
}
