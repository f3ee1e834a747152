/*
 * Lists stored profiles with their id, name and head image, and lets the user switch to another
 * account from its row. The current account, matched by id against GlobalValue.getMyProfile(),
 * gets a disabled button. Every other row opens that user's FriendsProfileActivity when tapped and
 * asks for confirmation before switching. A switch runs SwitchUserTask and finishes the hosting
 * activity when the task reports success.
 */
package avatar.movie.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.FriendsProfileActivity;
import avatar.movie.asynctask.SwitchUserTask;
import avatar.movie.model.Profile;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {
    private BaseActivity context;

    private List<Profile> list;

    public ProfileAdapter(BaseActivity ctx, List<Profile> profiles) {
        super();
        context = ctx;
        list = profiles;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? list.get(position) : null;
    }

    public long getItemId(int position) {
        // Uses the profile's hash code as the row id.
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_profile, null);
        }

        final Profile profile = list.get(position);

        TextView tv0 = (TextView) convertView.findViewById(R.id.tv_0);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
        Button btSwitch = (Button) convertView.findViewById(R.id.bt_switch);

        // The numeric id is joined with an empty string to turn it into text for the TextView.
        tv0.setText(profile.getId() + "");
        tv1.setText(profile.getName());

        AsyncImageView iv = ((AsyncImageView) convertView.findViewById(R.id.async_iv));
        Bitmap bt = profile.getHeadImg();
        // A head image already held as a Bitmap is shown at once; otherwise it loads
        // asynchronously from the head URL.
        if (bt != null) {
            iv.setImageBitmap(bt);
        } else {
            iv.setImageUrlAndLoad(profile.getHeadUrl());
        }

        // Rows are recycled, so the enabled state and label are set on both branches. The current
        // account's button is disabled and marked as current, and its row drops the click of
        // another account's row.
        if (profile.getId() == GlobalValue.getMyProfile().getId()) {
            btSwitch.setEnabled(false);
            btSwitch.setText("当前账户");
            convertView.setOnClickListener(null);
        } else {
            btSwitch.setEnabled(true);
            btSwitch.setText("切换");
            // The switch button only opens a confirmation dialog; the switch itself happens in the
            // positive button's handler.
            btSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setTitle("重要").setIcon(
                            android.R.drawable.ic_dialog_alert).setMessage(
                            "账户切换会让您在布丁上的好友关系、用户资料等信息切换到对应的账号上，您确定要切换么?").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // profile is final and captured per row, so the handler
                                    // switches to the account of the row that opened this dialog.
                                    switchUser(profile.getId());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // An empty handler, so cancelling only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendsProfileActivity.class);
                    // The profile screen receives the user id under the extra_user_id key.
                    intent.putExtra("extra_user_id", profile.getId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Starts the switch task for userId; the hosting activity is closed only from the task's
     * success handler, not right after the task starts.
     */
    private void switchUser(int userId) {
        SwitchUserTask switchUserTask = new SwitchUserTask(context, userId);
        switchUserTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
            @Override
            public void process(Object para) {
                // 退出，不用再工作
                context.finish();
            }
        }).execute();
    }

}
