/*
 * Lets the user pick phone contacts, starting from a list of already chosen contacts passed in the
 * intent and handing that list back as the result. onCreate reads the extra, binds an adapter over
 * searchItems and the chosen list, then starts a background task. The task reads every phone row,
 * drops the chosen contacts, sorts the rest, puts the chosen ones on top and copies the whole list
 * into searchItems. Each edit of the search box rebuilds searchItems from allitems through
 * checkMatch.
 */
package avatar.movie.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.ContactsAadpter;
import avatar.movie.activity.util.SDKManager;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.ContactItem;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContactSelector extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private EditText etSearch;
	private Button btConfirm;
	private Button btCancel;

	private ContactsAadpter adapter;

	/**
	 * allitems is filled once by the load task and never filtered. searchItems is the adapter's
	 * backing list, the currently visible subset of allitems.
	 */
	private ArrayList<ContactItem> allitems = new ArrayList<ContactItem>();
	private ArrayList<ContactItem> searchItems = new ArrayList<ContactItem>();

	public static final String EXTRA_ALREADY_HAVE = "extra_already_have";
	public static final String RESULT_DATA_SELECTED = "result_data_selected";
	ArrayList<HashMap<String, Object>> listItem;
	ArrayList<ContactItem> alreadyHaveList;


	private TextWatcher watcher = new TextWatcher() {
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
			updateContacts(s.toString());
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.contact_selector;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The extra is null when the caller passed nothing. It is replaced by an empty list so
		// that removeAll, addAll and the size check on confirm never meet null.
		alreadyHaveList = (ArrayList<ContactItem>) intent
				.getSerializableExtra(EXTRA_ALREADY_HAVE);
		if (alreadyHaveList == null) {
			alreadyHaveList = new ArrayList<ContactItem>();
		}
		// The adapter holds these exact list objects, so refilling searchItems shows up after
		// notifyDataSetChanged. Confirm returns this same alreadyHaveList instance. listview must
		// already have been set by initElement at this point.
		adapter = new ContactsAadpter(this, searchItems, alreadyHaveList);
		listview.setAdapter(adapter);
		new LoadContactsTasks(this).execute();
	}

	@Override
	protected void initElement() {
		super.initElement();
		listview = (ListView) findViewById(R.id.listview);
		etSearch = (EditText) findViewById(R.id.et_search);
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		btCancel = (Button) findViewById(R.id.bt_cancel);
		listview.setFastScrollEnabled(true);
		etSearch.addTextChangedListener(watcher);
		btCancel.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btConfirm) {
			// Confirming with nothing chosen only shows a toast and keeps the screen open.
			if (alreadyHaveList.size() == 0) {
				MyToast.makeText(this, "请选择联系人").show();
				return;
			}
			Intent data = new Intent();
			data.putExtra(RESULT_DATA_SELECTED, alreadyHaveList);
			setResult(RESULT_OK, data);
			finish();
		} else if (v == btCancel) {
			finish();
		}

	}

	public class LoadContactsTasks extends BackableHandlerTask<Void, Void, Void> {

		public LoadContactsTasks(BaseActivity context) {
			super(context);
			showDialog = true;
		}

		protected Void doInBackground(Void... params) {
			ContentResolver cr = getContentResolver();
			try {
				String number;
				String name;
				Uri content_uri;
				// SDK level 4 and below read the older Contacts.Phones columns. Newer levels read
				// the same three values from ContactsContract through reflection.
				if (SDKManager.getSDKVersion() <= 4) {
					number = Contacts.Phones.NUMBER;
					name = Contacts.Phones.NAME;
					content_uri = Contacts.Phones.CONTENT_URI;
				} else {
					// ContactsContract is looked up by reflection so the class still loads on old SDKs
					Class phone = Class
							.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
					number = (String) phone.getField("NUMBER").get(null);
					name = (String) phone.getField("DISPLAY_NAME").get(null);
					content_uri = (Uri) phone.getField("CONTENT_URI")
							.get(null);
				}

				String[] projections = { number, name };
				// The selection drops rows with no number. Rows with a null name are still
				// returned, so the loop below skips those itself.
				Cursor phones = cr.query(content_uri, projections, number
						+ " NOT NULL", null, null);

				int pho = phones.getColumnIndex(number);
				int na = phones.getColumnIndex(name);
				while (phones.moveToNext()) {
					String phoneno = phones.getString(pho);
					String na1 = phones.getString(na);
					if (phoneno == null || na1 == null) {
						continue;
					}
					allitems.add(new ContactItem(na1, phoneno));
				}
				phones.close();
				// removeAll matches by ContactItem.equals, so chosen contacts are not listed
				// twice. The rest are sorted, then addAll at index 0 puts the chosen ones first in
				// the caller's order. Example: chosen [B], phone rows [C, A, B] become [C, A],
				// then [A, C] after sorting, and finally [B, A, C].
				allitems.removeAll(alreadyHaveList);
				Collections.sort(allitems, new Comparator<ContactItem>() {
					@Override
					public int compare(ContactItem c1, ContactItem c2) {
						// Contacts are ordered by full spelling. Equal spellings fall back to
						// phone number order, which keeps the order stable for same-named
						// contacts.
						int f1 = c1.getSpell().getFullSpell()
								.compareTo(c2.getSpell().getFullSpell());
						return f1 != 0 ? f1 : c1.getPhoneNo().compareTo(
								c2.getPhoneNo());
					}
				});
				allitems.addAll(0, alreadyHaveList);
				// searchItems is filled on the background thread, but the adapter is only told
				// about the change in onPostExecute, on the UI thread.
				searchItems.addAll(allitems);
			} catch (Exception e) {
				// Any failure, including a failed reflection lookup, is only logged. The lists
				// keep whatever was added before the failure.
				LogUtils.Loge(LogTag.DEBUG, e.getClass().getSimpleName() + ":"
						+ e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// This notification makes the loaded contacts appear. It must run before the base
			// class finishes the task.
			adapter.notifyDataSetChanged();
			super.onPostExecute(null);
		}

	}

	/**
	 * The filter is rebuilt from the full list on every keystroke. An empty filter matches every
	 * item, because any string starts with the empty string.
	 */
	private void updateContacts(String filter) {
		searchItems.clear();
		for (int i = 0; i < allitems.size(); i++) {
			if (checkMatch(allitems.get(i), filter)) {
				searchItems.add(allitems.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The filter is lowercased once. An item matches if its full spelling or its initials start
	 * with the filter, or if its phone number or name contains it. Example: the filter "138"
	 * matches every contact whose number contains 138 anywhere.
	 */
	private boolean checkMatch(ContactItem item, String filter) {
		filter = filter.toLowerCase();
		if (item.getSpell().getFullSpell().startsWith(filter)) {
			return true;
		}
		if (item.getSpell().getFirstSpell().startsWith(filter)) {
			return true;
		}
		if (item.getPhoneNo().contains(filter)) {
			return true;
		}
		if (item.getName().contains(filter)) {
			return true;
		}
		return false;
	}
}
