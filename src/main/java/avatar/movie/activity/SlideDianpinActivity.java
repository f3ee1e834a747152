/*
 * Fills the slide-up panel for a Dianping shop. initElement finds the header views, onCreate
 * attaches listeners to the location and phone rows, and refreshContent casts mActivity to
 * DianpinActivity and copies its data into the views. That data includes the address, an optional
 * distance, a star rating, the cost and score line, an HTML description and the phone number.
 * Location and phone clicks open a map or a phone call, then pass to super.onClick.
 * getToFriendsMsg reuses the cached shop for a share text of name, address, optional route link
 * and phone.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.view.MyRatingBar;

public class SlideDianpinActivity extends SlideBaseMActivity {
    private LinearLayout llLocation,
            llTel;
    private TextView tvAddress,
            tvDistance,
            tvDesc,
            tvScore,
            tvTel;
    private DianpinActivity mShop;
    private MyRatingBar ratingBar;

    @Override
    protected int getHeaderLayout() {
        return R.layout.slide_header_dianpin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These listeners need llLocation and llTel to be set already, which initElement must have
        // done inside super.onCreate.
        llLocation.setOnClickListener(this);
        llTel.setOnClickListener(this);
    }

    @Override
    protected String getToFriendsMsg(String detailUrl) {
        String msg = null;
        msg = mShop.getShopName() + "\n";
        msg += "地点:" + mShop.getAddress() + "\n";
        if (detailUrl != null)
            msg += "路线:" + detailUrl + "\n";
        msg += "电话:" + mShop.getTelNo() + "\n";

        return msg;
    }

    @Override
    public void onClick(View v) {
        if (v == llLocation) {
            IntentUtil.startGoogleMap(this, mShop.getLocation());
        } else if (v == llTel) {
            IntentUtil.startPhoneCall(this, mShop.getTelNo());
        }
        super.onClick(v);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The cast fails with ClassCastException if mActivity holds another type. mShop is what
        // onClick and getToFriendsMsg read later.
        mShop = (DianpinActivity) mActivity;
        tvTitle.setText(mShop.getShopName());
        tvAddress.setText(mShop.getAddress());
        String distance = mShop.getDistanceStr();
        // The distance row is hidden for a null or empty string. Otherwise it shows the localized
        // "distance" label, a colon and the value.
        if (distance != null && !distance.equals("")) {
            tvDistance.setVisibility(View.VISIBLE);
            tvDistance.setText(res.getString(R.string.distance) + ":" + mShop.getDistanceStr());
        } else {
            tvDistance.setVisibility(View.GONE);
        }
        // The star level is divided by ten before it reaches the rating bar.
        ratingBar.setRating(mShop.getStarlevel() / 10);
        StringBuilder builder = new StringBuilder();
        // Each of description, bus info and comments is added as a bold-headed HTML section only
        // when it is non-empty. Later sections start with two <br/> tags to separate them from
        // earlier ones.
        if (mShop.getDescription() != null && !mShop.getDescription().equals("")) {
            builder.append("<b>介绍:</b><br/> " + mShop.getDescription());
        }
        if (mShop.getBusinfo() != null && !mShop.getBusinfo().equals("")) {
            builder.append("<br/><br/><b>交通:</b><br/>" + mShop.getBusinfo());
        }
        if (mShop.getCommentStr() != null && !mShop.getCommentStr().equals("")) {
            builder.append("<br/><br/><b>评论:</b><br/>" + mShop.getCommentStr());
        }
        String scores = res.getString(R.string.average_cost) + ":" + mShop.getAveragecost() + "元 " +
                res.getString(R.string.taste) + ":" + mShop.getScore1() + "  " +
                res.getString(R.string.environment) + ":" + mShop.getScore2() + "  " +
                res.getString(R.string.service) + ":" + mShop.getScore3();
        tvScore.setText(scores);

        // When all three sections were empty the builder holds "", so the error_no_info string is
        // shown instead of rendered HTML.
        if (builder.toString() != null && !builder.toString().equals("")) {
            tvDesc.setText(Html.fromHtml(builder.toString()));
        } else {
            tvDesc.setText(getString(R.string.error_no_info));
        }
        String telStr = mShop.getTelNo();
        // A null or empty phone number disables the phone row so it cannot be tapped. The text
        // view is still set to that value.
        if (telStr == null || telStr.length() == 0) {
            llTel.setEnabled(false);
        }
        tvTel.setText(telStr);
    }

    @Override
    protected void initElement() {
        super.initElement();
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        ratingBar = (MyRatingBar) findViewById(R.id.my_rating_bar);
    }

    @Override
    protected MAType getMAType() {

        return MAType.Dianpin;
    }
}
