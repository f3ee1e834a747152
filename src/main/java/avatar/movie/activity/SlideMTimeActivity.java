/*
 * Fills the slide-up panel for an MTime movie. initElement looks up views inside headerView and
 * attaches its own click listeners. refreshContent casts mActivity to MTimeActivity and shows
 * cast, director, duration, release time, synopsis, a Douban score and optional good and bad
 * reviews. Clicks open the large poster, play the preview in VideoActivity, or list current
 * cinemas in SlideMTimeCurCinemas. Any other click goes to the base class.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.view.CollapseLayout;
import avatar.movie.view.MyRatingBar;

/**
 * 上滑面板-时光网电影信息
 */
public class SlideMTimeActivity extends SlideBaseMActivity {

    private Button btCineams,
            btPreview;
    private TextView tvIntro,
            tvScore,
            tvActor,
            tvDirector,
            tvDuration,
            tvIssue,
            tvBestComment,
            tvWorstComment;
    private MTimeActivity mMovie;
    private CollapseLayout clBestComment,
            clWorstComment;
    private MyRatingBar ratingBar;

    @Override
    protected int getHeaderLayout() {
        return R.layout.slide_header_mtime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getToFriendsMsg(String detailUrl) {
        // The share text for a movie is always empty.
        return "";
    }

    @Override
    public void onClick(View v) {
        // Unlike the other panels, super.onClick is called only for views not handled here, so
        // poster, preview and cinema clicks do not reach the base class.
        if (v == asyncIv) {
            showBigAsyncIv(mMovie.getLargePostUrl());
        } else if (v == btPreview) {
            Intent intent = new Intent(this, VideoActivity.class);
            // The intent keys "extra_url" and "extra_movie_id" must match what VideoActivity and
            // SlideMTimeCurCinemas read.
            intent.putExtra("extra_url", mMovie.getPreviewUrl());
            startActivity(intent);
        } else if (v == btCineams) {
            Intent intent = new Intent(this, SlideMTimeCurCinemas.class);
            intent.putExtra("extra_movie_id", mMovie.getMovieId());
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        mMovie = (MTimeActivity) mActivity;
        // The preview button is only ever switched on here, and only when a non-empty preview URL
        // exists.
        if (valid(mMovie.getPreviewUrl())) {
            btPreview.setEnabled(true);
        }
        tvTitle.setText(mMovie.getSimpleMovieName());

        // 演员
        tvActor.setText(Html.fromHtml("<font color=\"black\">演员:</font>" + mMovie.getActorStr()));
        // 导演
        tvDirector.setText(Html.fromHtml("<font color=\"black\">导演:</font>" + mMovie.getDirectorStr()));
        // 时长
        String duration = mMovie.getDuration();
        // An empty or missing duration or release time shows the placeholder 暂缺 after the black
        // label.
        if (!valid(duration))
            duration = "暂缺";
        tvDuration.setText(Html.fromHtml("<font color=\"black\">时长:</font>" + duration));
        // 上映时间
        String time = mMovie.getIssueTimeStr();
        if (!valid(time)) {
            time = "暂缺";
        }
        tvIssue.setText(Html.fromHtml("<font color=\"black\">上映时间:</font>" + time));

        StringBuffer buf = new StringBuffer();
        // Newlines become <br/> because Html.fromHtml treats plain newlines as whitespace; without
        // this the synopsis would lose its line breaks.
        buf.append(mMovie.getDescription().replace("\n", "<br/>"));
        /** 剧情介绍 */
        tvIntro.setText(Html.fromHtml(buf.toString()));

        float score = (float) (mMovie.getDoubanScore());
        // The score is halved for the rating bar, so a 10-point score fills a 5-star bar; for
        // example 7.86 gives 3.93 stars.
        ratingBar.setRating(score / 2);
        // The displayed score is rounded to one decimal: 7.86 × 10 + 0.5 = 79.1, truncated to 79,
        // then 7.9. A score of 0 or less shows 暂无 instead.
        score = (int) (score * 10 + 0.5) / 10.0f;
        if (score > 0)
            tvScore.setText("" + score);
        else
            tvScore.setText("暂无");

        // Each review panel is hidden when its text is empty. Otherwise it is collapsed before
        // being shown, so it always starts closed, and it displays the title and body on separate
        // lines.
        if (!valid(mMovie.getGoodReview())) {
            clBestComment.setVisibility(View.GONE);
        } else {
            clBestComment.collapse();
            clBestComment.setVisibility(View.VISIBLE);
            tvBestComment.setText(mMovie.getGoodReviewTitle() + "\n" + mMovie.getGoodReview());
        }
        if (!valid(mMovie.getBadReview())) {
            clWorstComment.setVisibility(View.GONE);
        } else {
            clWorstComment.collapse();
            clWorstComment.setVisibility(View.VISIBLE);
            tvWorstComment.setText(mMovie.getBadReviewTitle() + "\n" + mMovie.getBadReview());
        }
    }

    private boolean valid(String s) {
        return s != null && s.length() > 0;
    }

    @Override
    protected void initElement() {
        super.initElement();

        // Views are looked up in headerView, and listeners are attached here rather than in
        // onCreate, so they exist as soon as initElement has run.
        btCineams = (Button) headerView.findViewById(R.id.bt_cinemas);
        btPreview = (Button) headerView.findViewById(R.id.btn_preview);
        tvIntro = (TextView) headerView.findViewById(R.id.tv_intro);
        tvScore = (TextView) headerView.findViewById(R.id.tv_score);
        tvActor = (TextView) headerView.findViewById(R.id.tv_actor);
        tvDirector = (TextView) headerView.findViewById(R.id.tv_director);
        tvDuration = (TextView) headerView.findViewById(R.id.tv_duration);
        tvIssue = (TextView) headerView.findViewById(R.id.tv_issue);
        ratingBar = (MyRatingBar) headerView.findViewById(R.id.my_rating_bar);
        tvBestComment = (TextView) headerView.findViewById(R.id.tv_best_comment);
        tvWorstComment = (TextView) headerView.findViewById(R.id.tv_worst_comment);
        clBestComment = (CollapseLayout) headerView.findViewById(R.id.cl_best_comment);
        clWorstComment = (CollapseLayout) headerView.findViewById(R.id.cl_worst_comment);
        btPreview.setOnClickListener(this);
        asyncIv.setOnClickListener(this);
        btCineams.setOnClickListener(this);
    }

    @Override
    protected MAType getMAType() {

        return MAType.MTime;
    }
}
