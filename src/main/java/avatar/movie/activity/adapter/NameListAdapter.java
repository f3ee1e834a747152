/*
 * Shows the distinct names of a profile's valid SNS accounts as radio buttons spread over list
 * rows, and makes them act as one radio group. Checking a name unchecks the others and copies that
 * name into the given EditText. The buttons bound so far are kept in rbList, which the check
 * listener walks to keep a single choice.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import avatar.movie.R;
import avatar.movie.model.SNSAccount;
import avatar.movie.model.SNSProfile;

import java.util.ArrayList;
import java.util.List;

public class NameListAdapter extends BaseAdapter {
    /**
     * Holds every RadioButton this adapter has bound, each only once; a recycled row returns the
     * same button, so it is not added again.
     */
    private List<RadioButton> rbList = new ArrayList<RadioButton>();

    private List<String> nameList = new ArrayList<String>();

    private Activity ctx;

    private LayoutInflater inflater;
    
    private EditText etName;

    public NameListAdapter(Activity ctx, SNSProfile snsProfile, EditText et) {
        this.ctx = ctx;
        inflater = ctx.getLayoutInflater();
        etName = et;
        if (snsProfile != null) {
            // Null and invalid accounts are skipped and a name already added is not repeated, so
            // two accounts with the same name give one row, in first-seen order.
            for (SNSAccount account : snsProfile.getSNSAccounts()) {
                if (account != null && account.valid()) {
                    if (!nameList.contains(account.getName())) {
                        nameList.add(account.getName());
                    }
                }
            }
        }
    }

    public int getCount() {
        return nameList.size();
    }

    public Object getItem(int position) {
        return position < nameList.size() ? nameList.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_name, null);
        }
        final RadioButton rb = (RadioButton) convertView.findViewById(R.id.radiobutton);

        String name = (String) getItem(position);
        if (name != null) {
            rb.setText(name);
        }

        if (!rbList.contains(rb)) {
            rbList.add(rb);
        }

        // A new listener is set on each bind, so the captured position matches the row the button
        // now shows.
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other buttons fires their own listeners with false, which do
                    // nothing, so the loop does not recurse.
                    for (int i = 0; i < rbList.size(); i++) {
                        if (!rbList.get(i).equals(buttonView)) {
                            rbList.get(i).setChecked(false);
                        } else {
                            rbList.get(i).setChecked(true);
                        }
                    }
                    // The name is looked up again by position, so the text field gets the name
                    // this row shows.
                    String s = (String) getItem(position);
                    if (s != null) {
                        etName.setText(s);
                    }
                }
            }
        });

        return convertView;
    }
}
