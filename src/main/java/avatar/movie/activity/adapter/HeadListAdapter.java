/*
 * Lets the user pick a head image from the valid accounts bound in an SNSProfile, with one extra
 * row. getItem maps a position to the n-th non-null valid account. A position with no account
 * yields null, and that row shows the text view instead of an image. The checked row's account
 * bitmap and head URL are copied into one shared UrlBitmap that callers read through getUrlBitmap.
 * Radio buttons sit in separate rows, so the adapter collects them and unchecks the others itself.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.SNSAccount;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.UrlBitmap;
import avatar.movie.view.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SNSProfile snsProfile;
	/**
	 * Holds every radio button seen so far, each kept once, for the manual single-choice logic in
	 * the listener.
	 */
	private List<RadioButton> rbList = new ArrayList<RadioButton>();
	/**
	 * Starts with a null image and URL. It is rewritten whenever row 0 is bound and whenever a
	 * button becomes checked.
	 */
	private UrlBitmap ub;

	public HeadListAdapter(Activity ctx, SNSProfile snsProfile) {
		this.snsProfile = snsProfile;
		inflater = ctx.getLayoutInflater();
		ub = new UrlBitmap(null, null);
	}

	public UrlBitmap getUrlBitmap() {
		return ub;
	}

	public int getCount() {
		// With two bound accounts there are three rows. Without a profile there is a single row.
		return snsProfile == null ? 1 : snsProfile.getBoundCount() + 1;
	}

	public Object getItem(int positin) {
		int pos = positin;
		// Returns null when there is no profile or the position is at or past getCount.
		if (snsProfile != null && positin < getCount()) {
			for (SNSAccount account : snsProfile.getSNSAccounts()) {
				if (account != null && account.valid()) {
					// pos counts down over valid accounts only. For accounts [valid, invalid,
					// valid], position 1 returns the third one.
					if (pos == 0)
						return account;
					pos--;
				}
			}
			// Reached when fewer valid accounts exist than the position requires, for example the
			// extra row.
			return null;
		} else
			return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.listitem_head, null);
		final RadioButton rb = (RadioButton) view.findViewById(R.id.radiobutton);
		TextView tv = (TextView) view.findViewById(R.id.textview);
		AsyncImageView ivHead = (AsyncImageView) view.findViewById(R.id.async_iv);
		SNSAccount account = (SNSAccount) getItem(position);

		/* set image */
		if (account != null) {
			ivHead.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			ivHead.setImageUrlAndLoad(account.getHeadUrl());
		} else {
			ivHead.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}

		// Each time row 0 is bound, it is checked and ub is set from its account, or cleared when
		// that row has no account.
		if (position == 0) {
			rb.setChecked(true);
			if (account != null) {
				ub.setImg(account.getPostBitmap());
				ub.setUrl(account.getHeadUrl());
			} else {
				ub.setImg(null);
				ub.setUrl(null);
			}
		}

		// A recycled row returns a button already in the list, so the contains check keeps each
		// button once.
		if (!rbList.contains(rb))
			rbList.add(rb);

		// The listener is replaced on each bind, so it reads the account for the row's current
		// position.
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The button that became checked stays checked and every other one is
					// unchecked. Those unchecks call back here with isChecked false, which does
					// nothing.
					for (RadioButton radioButton : rbList)
						if (!radioButton.equals(buttonView))
							radioButton.setChecked(false);
						else
							radioButton.setChecked(true);

					SNSAccount sns = (SNSAccount) getItem(position);
					// A null account, such as the extra row, clears both the image and the URL in
					// ub.
					if (sns != null) {
						ub.setImg(sns.getPostBitmap());
						ub.setUrl(sns.getHeadUrl());
					} else {
						ub.setImg(null);
						ub.setUrl(null);
					}
				}
			}
		});

		return view;
	}

}
