/*
 * Fills the slide-up panel for a Damai show. initElement looks up the header views, and onCreate
 * then attaches click listeners to them. refreshContent casts the inherited mActivity to
 * DamaiActivity and writes its name, place, distance, time, price and description into those
 * views. Clicks on the poster, the address row and the phone row open a large poster, a map or a
 * phone call, and getToFriendsMsg builds a plain-text share message from the same cached show.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.model.DamaiActivity;
import avatar.movie.model.enumeration.MAType;

/**
 * 上滑面板-大麦信息
 */
public class SlideDamaiActivity extends SlideBaseMActivity {
    private RelativeLayout rl1;
    private LinearLayout llAddress,
            llTel;
    private TextView tvAddress,
            tvDesc;
    private DamaiActivity mShow;
    private TextView tvDistance;

    @Override
    protected int getHeaderLayout() {
        return R.layout.slide_header_daimai;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached only after super.onCreate because these fields are assigned in
        // initElement. The code relies on initElement having run inside super.onCreate; otherwise
        // the fields are still null here.
        rl1.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llTel.setOnClickListener(this);
    }

    @Override
    protected String getToFriendsMsg(String detailUrl) {
        String msg = null;
        // Each line ends with a newline, and the detail URL line is left out when detailUrl is
        // null.
        msg = mShow.getShowName() + "\n";
        if (detailUrl != null)
            msg += "详情:" + detailUrl + "\n";
        msg += "票价: " + mShow.getPriceStr() + "\n";
        msg += "大麦订票:" + mShow.getTelNo() + "\n";
        return msg;
    }

    @Override
    public void onClick(View v) {
        if (v == asyncIv) {
            showBigAsyncIv(mShow.getLargePostUrl());
        } else if (v == llAddress) {
            IntentUtil.startGoogleMap(this, mShow.getLocation());
        } else if (v == llTel) {
            IntentUtil.startPhoneCall(this, mShow.getTelNo());
        }
        // super.onClick runs for every view, including the ones handled above, so the base class
        // sees all of these clicks too.
        super.onClick(v);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // mShow is cached here and read later by onClick and getToFriendsMsg, so both need
        // refreshContent to have run first. If mActivity is not a DamaiActivity, this cast throws
        // ClassCastException.
        mShow = (DamaiActivity) mActivity;
        tvTitle.setText(mShow.getShowName());
        tvAddress.setText(mShow.getPlace());
        tvDistance.setText("距离:" + mShow.getDistanceStr());
        String timeStr = mShow.getTimeStr();
        String priceStr = mShow.getPriceStr();
        String showDescStr = mShow.getShowDescription();
        tvDesc.setText("时间: " + timeStr + "票价: " + priceStr + "\n\n" + showDescStr);
    }

    @Override
    protected void initElement() {
        super.initElement();
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
    }

    @Override
    protected MAType getMAType() {

        return MAType.Damai;
    }
}
