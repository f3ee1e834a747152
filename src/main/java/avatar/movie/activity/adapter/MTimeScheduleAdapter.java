/*
 * Lists the cinemas showing one movie: each row has the cinema name, its distance text and that
 * movie's schedule string, with the characters around each dash drawn in grey. The cinema list is
 * read from the MTimeActivity once, at construction. Each row fetches its schedule using the
 * activity's movie id.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;

import java.util.List;

public class MTimeScheduleAdapter extends BaseAdapter {
    private Activity context;

    private List<MTimeCinema> list;

    private MTimeActivity ma;

    public MTimeScheduleAdapter(Activity ctx, MTimeActivity ma) {
        super();
        context = ctx;
        list = ma.getCinemaList();
        this.ma = ma;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? list.get(position) : null;
    }

    public long getItemId(int position) {
        // Uses the cinema's hash code as the row id.
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_schedule, null);
        }

        MTimeCinema mt = list.get(position);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_1);
        TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_2);
        TextView tvSchedule = (TextView) convertView.findViewById(R.id.tv_3);

        tvName.setText(mt.getCinemaName());

        tvDistance.setText(mt.getDistanceStr());

        // The schedule text is requested for this movie only, passing the activity's movie id to
        // the cinema.
        String str = mt.getSheduleStr(ma.getMovieId());

        SpannableString ss = new SpannableString(str);

        // grey out the text around every '-' in the schedule
        int index = str.indexOf('-');
        while (index != -1) {
            // Each span runs from two characters before the dash to three after it, end exclusive;
            // in "10:30-12:10" the dash is at 5, so characters 3 to 8, "30-12:", turn grey.
            ss.setSpan(new ForegroundColorSpan(Color.GRAY), index - 2, index + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String t = str.substring(index + 1, str.length());
            if (t.indexOf('-') == -1) {
                break;
            }
            // t starts just past the current dash, so its offset plus one is added to reach the
            // next dash in str; in "10:30-12:10 14:00-15:40" the dash at 5 finds t's dash at 11,
            // giving 5 + 11 + 1 = 17.
            index += (t.indexOf('-') + 1);
        }

        tvSchedule.setText(ss);

        return convertView;
    }

}
