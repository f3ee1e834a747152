/*
 * Fills the slide-up panel for a group-buy deal. initElement finds the header views, onCreate
 * attaches listeners, and refreshContent casts mActivity to GroupOnActivity. It then writes the
 * site name, current and original price, discount, deadline, description and a list of location
 * rows. A poster click opens the large poster and a click on the third row opens the deal's info
 * URL in a browser. getToFriendsMsg turns the cached deal into a share text.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.GroupLocAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.model.GroupLoc;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.view.CollapseLayout;

import java.util.List;

public class SlideGroupOnActivity extends SlideBaseMActivity {
    private RelativeLayout rl1;
    private LinearLayout ll3;
    private TextView tv1, tv2, tv3, tv4, tvDesc;
    private CollapseLayout clLoc;
    private GroupOnActivity mGroupOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rl1.setOnClickListener(this);
        // rl1 and ll3 are set in initElement, which must already have run inside super.onCreate
        // for these calls to work.
        ll3.setOnClickListener(this);
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.slide_header_groupon;
    }

    @Override
    public void onClick(View v) {
        if (v == asyncIv) {
            showBigAsyncIv(mGroupOn.getPostUrl());
        } else if (v == ll3) {
            IntentUtil.startWeb(this, mGroupOn.getInfoUrl());
        }
        super.onClick(v);
    }

    @Override
    protected String getToFriendsMsg(String detailUrl) {
        // The fixed opening line comes first, then the optional detail link, then the deal name
        // and both prices.
        String msg = "这个团购看着不错\n";
        if (detailUrl != null) {
            msg += "详情:" + detailUrl + "\n";
        }
        msg += mGroupOn.getName() + "\n";
        msg += "原价:" + mGroupOn.getOriPrice() + "，现价: " + mGroupOn.getCurrentPrice() + "\n";
        return msg;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        mGroupOn = (GroupOnActivity) mActivity;
        // The title shows the site name, while the deal name goes at the top of the description
        // below.
        tvTitle.setText(mGroupOn.getSiteName());
        tv1.setText("￥" + mGroupOn.getCurrentPrice());
        tv2.setText("￥" + mGroupOn.getOriPrice());
        // The discount is shown as given, followed by the discount suffix character; for example
        // 3.5 becomes "3.5折".
        tv3.setText(mGroupOn.getDiscount() + "折");
        tv4.setText(mGroupOn.getDeadlineStr());
        String desc = mGroupOn.getName() + "\n";
        desc += mGroupOn.getDescription();
        tvDesc.setText(desc);

        List<GroupLoc> locs = mGroupOn.getLocs();
        // A null list leaves clLoc unchanged and an empty list hides it. Otherwise the adapter
        // builds one view per location, with no recycled view and no parent, and each view is
        // added to clLoc in order.
        if (locs != null) {
            if (locs.size() == 0) {
                clLoc.setVisibility(View.GONE);
            } else {
                GroupLocAdapter locAdapter = new GroupLocAdapter(this, locs);
                int count = locAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    View locView = locAdapter.getView(i, null, null);
                    clLoc.addView(locView);
                }
            }
        }
    }

    @Override
    protected void initElement() {
        super.initElement();
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        clLoc = (CollapseLayout) findViewById(R.id.cl_loc);
    }

    @Override
    protected MAType getMAType() {

        return MAType.GroupOn;
    }
}
