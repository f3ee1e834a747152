/*
 * Shows one row per SNS category with a checkbox to choose where to sync, and records each choice
 * in isSnsChecked, indexed by category index. A category with no bound account cannot stay
 * checked: checking it unchecks the box and opens a login dialog, and that dialog's success
 * handler checks the box again. getSnsChecked hands out the live array, so callers read the
 * choices as they currently stand.
 */
package avatar.movie.activity.adapter;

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

public class SNSChooseAdapter extends BaseAdapter {
    private BaseActivity ctx;

    private SNSProfile profile;

    private boolean[] isSnsChecked;

    public SNSChooseAdapter(BaseActivity context, SNSProfile profile) {
        this.profile = profile;
        this.ctx = context;
        // The array is sized by getCount before any row is bound, with one slot per category, all
        // false at the start.
        isSnsChecked = new boolean[getCount()];
    }

    public boolean[] getSnsChecked() {
        return isSnsChecked;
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
            convertView = ctx.getLayoutInflater().inflate(R.layout.listitem_sns_choose, null);
        }
        TextView tvSNSName = (TextView) convertView.findViewById(R.id.tv_snsname);
        final CheckBox cbSelected = (CheckBox) convertView.findViewById(R.id.cb_1);
        final SNSCategory cate = SNSCategory.getCategoryByIndex(position);

        tvSNSName.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(cate.getIcon()), null,
                null, null);
        tvSNSName.setText("同步到" + cate.getName());

        // A recycled row shows this category's stored choice, without firing the old listener.
        cbSelected.setOnCheckedChangeListener(null);
        cbSelected.setChecked(isSnsChecked[cate.index()]);
        initCBSelected(cbSelected, cate);

        return convertView;
    }

    /**
     * initCBSelected: 初始化选择CheckBox的状态改变事件
     */
    private void initCBSelected(final CheckBox cbSelected, final SNSCategory cate) {
        cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored before the login check, so the uncheck below runs this
                // listener again and stores false.
                isSnsChecked[cate.index()] = isChecked;
                if (profile.getSNSAccount(cate) == null && isChecked) {
                    buttonView.setChecked(false);
                    
                    // On success the handler checks the box again, which runs this listener once
                    // more with true.
                    new SnsLogInOutDialogBuilder(ctx).createLoginDialog(cate, new MethodHandler<Object>() {
                        @Override
                        public void process(Object para) {
                            cbSelected.setChecked(true);
                        }
                    });
                }
            }
        });
    }

}
