/*
 * Shows one row per SNS category with a checkbox that binds or unbinds that account through login
 * and logout dialogs. The box is checked while no account is bound, and its listener keeps the
 * label in step: checked shows the bind label, unchecked the unbind label. A click leaves the box
 * as it was and opens a dialog. That dialog's handler then sets the box from whether an account
 * now exists.
 */
package avatar.movie.activity.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.dialog.SnsLogInOutDialogBuilder;

public class SNSListAdapter extends BaseAdapter {
    private BaseActivity ctx;

    private LayoutInflater inflater;

    private SNSProfile profile;

    private Resources res;

    public SNSListAdapter(BaseActivity context, SNSProfile profile) {
        this.profile = profile;
        this.inflater = context.getLayoutInflater();
        this.ctx = context;
        this.res = context.getResources();
    }

    public int getCount() {
        return SNSCategory.CategoryCount;
    }

    public Object getItem(int position) {
        return profile.getSNSAccounts()[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_sns, null);
        }
        TextView tvSNSName = (TextView) convertView.findViewById(R.id.tv_snsname);
        final CheckBox cbBind = (CheckBox) convertView.findViewById(R.id.cb_bind);

        final SNSCategory cate = SNSCategory.getCategoryByIndex(position);

        tvSNSName.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(cate.getIcon()), null, null, null);
        tvSNSName.setText(cate.getName());

        // Listeners and state are set again on every bind, since a recycled row still carries the
        // previous category's.
        initCBBind(cbBind, cate);

        return convertView;
    }

    /**
     * initCBBind: 初始化绑定CheckBox的状态
     */
    private void initCBBind(final CheckBox cbBind, final SNSCategory cate) {
        cbBind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setText("绑定");
                } else {
                    buttonView.setText("取消绑定");
                }
            }
        });
        
        // Shared by both dialogs: after login or logout it reads the account again and checks the
        // box only when none is bound.
        final MethodHandler<Object> refreshHandler = new MethodHandler<Object>() {
            @Override
            public void process(Object para) {
                cbBind.setChecked(profile.getSNSAccount(cate) == null);
            }
        };

        cbBind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so toggling again
                // restores the old state until refreshHandler sets it.
                cbBind.toggle();
                if (profile.getSNSAccount(cate) == null) {
                    new SnsLogInOutDialogBuilder(ctx).createLoginDialog(cate, refreshHandler);
                } else {
                    new SnsLogInOutDialogBuilder(ctx).createLogoutDialog(cate, refreshHandler);
                }
            }
        });

        // The two calls set opposite states, so the second always changes the box and fires the
        // listener, which sets the label even when the box already held the final state; the box
        // ends checked only when no account is bound.
        cbBind.setChecked(profile.getSNSAccount(cate) != null);
        cbBind.setChecked(profile.getSNSAccount(cate) == null);
    }
}
