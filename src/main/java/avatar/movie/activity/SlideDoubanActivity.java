/*
 * Fills the slide-up panel for a Douban event. initElement finds the header views, onCreate
 * attaches listeners, and refreshContent casts mActivity to DoubanActivity. It then shows the
 * name, address and start time. The end time, price, intro and phone appear only when present and
 * are hidden otherwise. The poster, address and phone rows open a large poster, a map or a phone
 * call. getToFriendsMsg builds the share text from the cached event, skipping empty phone and
 * price values.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.model.DoubanActivity;
import avatar.movie.model.enumeration.MAType;

public class SlideDoubanActivity extends SlideBaseMActivity {
    private RelativeLayout rl1;
    private LinearLayout llAddress,
            ll3, llTel;
    private TextView tvAddress,
            tvStartTime,
            tvEndTime,
            tvPrice,
            tvDesc,
            tvTel;
    private DoubanActivity mEvent;

    @Override
    protected int getHeaderLayout() {
        return R.layout.slide_header_douban;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rl1.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llTel.setOnClickListener(this);
        // The third row is made non-clickable.
        ll3.setClickable(false);
    }

    @Override
    protected String getToFriendsMsg(String detailUrl) {
        String msg = null;
        msg = mEvent.getEventName() + "\n";
        // Time and address are always included, even when empty or null. Only phone and price are
        // filtered through valid.
        msg += "时间:" + mEvent.getStartTimeStr() + "\n";
        msg += "地点:" + mEvent.getAddress() + "\n";
        if (detailUrl != null) {
            msg += "路线:" + detailUrl + "\n";
        }
        if (valid(mEvent.getTelNo())) {
            msg += "电话:" + mEvent.getTelNo() + "\n";
        }
        if (valid(mEvent.getPrice())) {
            msg += "价格:" + mEvent.getPrice() + "\n";
        }

        return msg;
    }

    /**
     * Treats both null and "" as missing. refreshContent and getToFriendsMsg both use it to decide
     * what to show.
     */
    private boolean valid(String s) {
        return s != null && s.length() > 0;
    }

    @Override
    public void onClick(View v) {
        if (v == asyncIv) {
            showBigAsyncIv(mEvent.getLargePostUrl());
        } else if (v == llAddress) {
            IntentUtil.startGoogleMap(this, mEvent.getLocation());
        } else if (v == llTel) {
            IntentUtil.startPhoneCall(this, mEvent.getTelNo());
        }
        super.onClick(v);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // mEvent, set here, is what onClick and getToFriendsMsg read, so they depend on
        // refreshContent having run.
        mEvent = (DoubanActivity) mActivity;
        tvTitle.setText(mEvent.getFormatedEventName());
        tvAddress.setText(mEvent.getAddress());

        tvStartTime.setText(mEvent.getStartTimeStr());
        // Each optional field toggles its view between VISIBLE and GONE on every refresh. This
        // means a refresh with new data restores views that an earlier refresh hid.
        if (valid(mEvent.getEndTimeStr())) {
            tvEndTime.setVisibility(View.VISIBLE);
            tvEndTime.setText("至 " + mEvent.getEndTimeStr());
        } else {
            tvEndTime.setVisibility(View.GONE);
        }
        if (valid(mEvent.getPrice())) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(mEvent.getPrice());
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        if (valid(mEvent.getIntro())) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(mEvent.getFormatedIntro());
        } else {
            tvDesc.setVisibility(View.GONE);
        }
        // The whole phone row, not just its text, is hidden when there is no number, so it cannot
        // be tapped with nothing to call.
        if (valid(mEvent.getTelNo())) {
            llTel.setVisibility(View.VISIBLE);
            tvTel.setText(mEvent.getTelNo());
        } else {
            llTel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initElement() {
        super.initElement();
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvStartTime = (TextView) findViewById(R.id.tv_starttime);
        tvEndTime = (TextView) findViewById(R.id.tv_endtime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);
    }

    @Override
    protected MAType getMAType() {

        return MAType.Douban;
    }
}
