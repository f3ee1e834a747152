/*
 * Shows a two-level list of Property items passed in through the launching Intent and returns the
 * user's pick as an activity result. The caller supplies an ExpandListData under EXTRA_DATA and an
 * optional title under EXTRA_TITLE. The inner adapter reads groups and children straight from that
 * data and builds one TextView per row. A tap on a child, or on a group that has no children, puts
 * the group position, the child position (-1 for a group) and the chosen Property into the result
 * Intent with RESULT_OK, then closes the screen.
 */
package avatar.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.property.Property;

import java.io.Serializable;

public class ExpandListChoiceActivity extends BaseActivity implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String RESULT_EXTRA_DATA = "result_extra_data";
    public static final String RESULT_EXTRA_GROUP_ID = "result_extra_group_id";
    public static final String RESULT_EXTRA_CHILD_ID = "result_extra_child_id";

    private ExpandableListView exListView;
    private ExpandListData<Property, Property> data;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked: whatever Serializable the caller stored under EXTRA_DATA is
        // treated as ExpandListData of Property groups and children, and every later lookup goes
        // through it.
        data = (ExpandListData<Property, Property>) getIntent()
                .getSerializableExtra(EXTRA_DATA);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // exListView and tvTitle are assigned in initElement and used right here, so they must
        // already be bound when this runs. Without a title extra the title view is hidden rather
        // than left empty.
        if (title != null) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(this,
                data);
        exListView.setAdapter(adapter);
        exListView.setOnGroupClickListener(this);
        exListView.setOnChildClickListener(this);
    }

    @Override
    protected void initElement() {
        super.initElement();
        exListView = (ExpandableListView) findViewById(R.id.ex_listview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected int getLayout() {
        return R.layout.expandlist_choice_activity;
    }

    /**
     * Supplies the list contents. It extends Serializable so the caller can put it in an Intent
     * extra and onCreate can read it back with getSerializableExtra.
     */
    public interface ExpandListData<G, C> extends Serializable {
        G getGroup(int groupPosition);

        int getGroupCount();

        C getChildren(int groupPosition, int childPosition);

        int getChildrenCount(int groupPosition);
    }

    /**
     * Thin adapter over ExpandListData: counts and items come straight from it, and ids are plain
     * positions.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private ExpandListData<Property, Property> data;

        private Activity ctx;

        public MyExpandableListAdapter(Activity ctx,
                ExpandListData<Property, Property> data) {
            this.data = data;
            this.ctx = ctx;
        }

        public Property getChild(int groupPosition, int childPosition) {
            return data.getChildren(groupPosition, childPosition);
        }

        /**
         * The id is the child's position within its group, so the same position always reports the
         * same id, as hasStableIds promises.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return data.getChildrenCount(groupPosition);
        }

        /**
         * Each call inflates a new TextView from the child row layout and shows the child
         * Property's name.
         */
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView = (TextView) ctx.getLayoutInflater().inflate(
                    R.layout.simple_expandable_list_item_child, null);
            textView.setText(getChild(groupPosition, childPosition).getName());
            return textView;
        }

        public Property getGroup(int groupPosition) {
            return data.getGroup(groupPosition);
        }

        public int getGroupCount() {
            return data.getGroupCount();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Same as getChildView, but uses the group row layout and the group Property's name.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            TextView textView = (TextView) ctx.getLayoutInflater().inflate(
                    R.layout.simple_expandable_list_item, null);
            textView.setText(getGroup(groupPosition).getName());
            return textView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Any child tap ends the activity with that child as the result. Returning false leaves the
     * click to the list's default handling.
     */
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        onResult(groupPosition, childPosition, data.getChildren(groupPosition,
                childPosition));
        return false;
    }

    /**
     * A group with children just expands or collapses as usual, because false is returned. Only an
     * empty group counts as a choice itself, reported with child id -1. For example, tapping group
     * 2 with zero children returns group id 2, child id -1 and group 2's Property.
     */
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        if (data.getChildrenCount(groupPosition) == 0) {
            onResult(groupPosition, -1, data.getGroup(groupPosition));
        }
        return false;
    }

    /**
     * The Property is passed to putExtra directly, so it must be Parcelable or Serializable for
     * this overload to compile. finish() right after setResult delivers the result to the caller.
     */
    private void onResult(int groupId, int childId, Property d) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_GROUP_ID, groupId);
        intent.putExtra(RESULT_EXTRA_CHILD_ID, childId);
        intent.putExtra(RESULT_EXTRA_DATA, d);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
