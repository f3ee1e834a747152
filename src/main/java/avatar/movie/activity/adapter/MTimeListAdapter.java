/*
 * Feeds a list view with one row per MTimeActivity, filling the listitem_mtime layout with the
 * movie's name, a hot marker, an optional score, type, director, actor and release-time lines, and
 * its poster. The list is held by reference, so changes to it show once the view is told the data
 * changed. getView sets every field and its visibility on each call, because Android passes back
 * recycled rows that still show an earlier movie's values.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.enumeration.MovieType;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class MTimeListAdapter extends BaseAdapter {
    private List<MTimeActivity> list;

    private LayoutInflater inflater;

    public MTimeListAdapter(Activity context, List<MTimeActivity> list) {
        super();
        inflater = context.getLayoutInflater();
        this.list = list;
    }

    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int i) {
        // Returns null past the end of the list instead of throwing.
        return list != null && i < list.size() ? list.get(i) : null;
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered; otherwise the old row is
        // reused and everything below overwrites it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_mtime, null);
        }

        MTimeActivity mt = list.get(position);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvScore = (TextView) convertView.findViewById(R.id.tv_score);
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tvDirector = (TextView) convertView.findViewById(R.id.tv_director);
        TextView tvActor = (TextView) convertView.findViewById(R.id.tv_actor);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        AsyncImageView mIv = ((AsyncImageView) convertView.findViewById(R.id.async_iv));
        ImageView tvHot = (ImageView) convertView.findViewById(R.id.iv_hot);
        
        // The hot marker shows only for PopularMovie; the else branch hides it so a recycled row
        // from a popular movie does not keep it.
        if (mt.getMovieType() == MovieType.PopularMovie) {
            tvHot.setVisibility(View.VISIBLE);
        } else {
            tvHot.setVisibility(View.GONE);
        }

        tvName.setText(mt.getSimpleMovieName());
        // A score of zero or below hides the line, so a movie with no score shows nothing rather
        // than a zero.
        if (mt.getDoubanScore() > 0) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText("评分：" + mt.getDoubanScore());
        } else {
            tvScore.setVisibility(View.GONE);
        }
        // This and the next three text lines show only when valid reports a non-empty value, and
        // are hidden otherwise so no bare label appears.
        if (valid(mt.getType())) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText("类型：" + mt.getType());
        } else {
            tvType.setVisibility(View.GONE);
        }
        if (valid(mt.getDirectorStr())) {
            tvDirector.setVisibility(View.VISIBLE);
            tvDirector.setText("导演：" + mt.getDirectorStr());
        } else {
            tvDirector.setVisibility(View.GONE);
        }
        if (valid(mt.getActorStr())) {
            tvActor.setVisibility(View.VISIBLE);
            tvActor.setText("演员：" + mt.getActorStr());
        } else {
            tvActor.setVisibility(View.GONE);
        }
        if (valid(mt.getIssueTimeStr())) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("上映时间：" + mt.getIssueTimeStr());
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // The poster loads asynchronously from its URL into the AsyncImageView.
        mIv.setImageUrlAndLoad(mt.getPostUrl());

        return convertView;
    }

    /**
     * True for any non-null string of length one or more, so whitespace alone counts as valid.
     */
    private boolean valid(String s) {
        return s != null && s.length() > 0;
    }

}
