/*
 * Shows contacts as checkable rows and keeps the caller's selectedData list in step with the
 * checkmarks. Each row is a CheckedTextView with the name and phone number on two lines. On bind
 * its check state is read from selectedData, and a click toggles it and adds or removes the item.
 * selectedData is the list passed in, so the caller sees every selection without asking the
 * adapter.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import avatar.movie.R;
import avatar.movie.model.ContactItem;

import java.util.List;

public class ContactsAadpter extends BaseAdapter {

	/**
	 * Colour and text-appearance spans for getEditable: the name in black at size 18, the number
	 * in dark grey at size 16.
	 */
	ColorStateList nameColor = ColorStateList.valueOf(Color.BLACK);
	TextAppearanceSpan nameSpan = new TextAppearanceSpan("sans", Typeface.NORMAL, 18, nameColor, null);
	ColorStateList noColor = ColorStateList.valueOf(Color.DKGRAY);
	TextAppearanceSpan noSpan = new TextAppearanceSpan("sans", Typeface.NORMAL, 16, noColor, null);
	private Activity ctx;
	private List<ContactItem> data;
	private List<ContactItem> selectedData;
	
	public ContactsAadpter(Activity ctx, List<ContactItem> data,List<ContactItem> selected) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.selectedData = selected;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = ctx.getLayoutInflater().inflate(R.layout.simple_list_item_multiple_choice,null);
		// convertView is cast directly, so the layout's root must be the CheckedTextView itself.
		final CheckedTextView ct = (CheckedTextView) convertView;
		final ContactItem item = data.get(position); 
		String name = item.getName();
		String no = item.getPhoneNo();
		ct.setText(name + "\n" + no);
		// The listener left from the row's previous item is dropped first. A new one that captures
		// the current item is attached after the check state is set.
		ct.setOnClickListener(null);
		// contains relies on ContactItem's equals to decide whether this contact is already
		// selected.
		if(selectedData.contains(item))
			ct.setChecked(true);
		else
			ct.setChecked(false);
		ct.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// toggle flips the checkmark first, then the list is brought into line with it.
				// The contains checks keep the list free of duplicates and skip removing an item
				// that is absent.
				ct.toggle();
				boolean isChecked = ct.isChecked();
				boolean isContained = selectedData.contains(item);
				if(isChecked && !isContained)
					selectedData.add(item);
				if(!isChecked && isContained)
					selectedData.remove(item);
			}});
		
		return convertView;
	}
	
	
	/**
	 * Puts name and number in one text with separate spans. The name span runs from 0 to
	 * name.length, and the number span runs from just past the newline to the end. For example,
	 * "abc" and "123" give "abc\n123" with spans 0–3 and 4–7.
	 */
	private Editable getEditable(String name,String no){
		

		SpannableStringBuilder e = new SpannableStringBuilder();
		e.append(name);
		e.append("\n");
		e.append(no);
		
		e.setSpan(nameSpan, 0, name.length(), Spanned.SPAN_COMPOSING);
		e.setSpan(noSpan, name.length()+1,e.length(), Spanned.SPAN_COMPOSING);
		
		return e;
	}
	
}
