/*
 * Lists the movies showing at one cinema. Each MTimeActivity row shows the short movie name, its
 * Douban score, the poster and that cinema's schedule text for the movie. The schedule is looked
 * up on the cinema given to the constructor by movie id, and spans grey out the characters around
 * each '-'. A null list counts as empty in getCount and getItem.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class CurMovieAdapter extends BaseAdapter {

    private List<MTimeActivity> list;
    private MTimeCinema cinema;
	private LayoutInflater inflater;
	
	
	public CurMovieAdapter(Activity context, List<MTimeActivity> list, MTimeCinema cinema) {
		super();
        this.inflater = context.getLayoutInflater();
        this.list = list;
        this.cinema = cinema;

	}
	
	@Override
	public int getCount() {
		return list !=null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list !=null && i < list.size() ? list.get(i) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_curmovie, null);
		}
        MTimeActivity mt = list.get(position);

        TextView tvName =(TextView) convertView.findViewById(R.id.tv_name);
        TextView tvScore =(TextView) convertView.findViewById(R.id.tv_score);
        TextView tvSchedule =(TextView) convertView.findViewById(R.id.tv_schedule);
        AsyncImageView mIv =(AsyncImageView) convertView.findViewById(R.id.async_iv);
        
        tvName.setText(mt.getSimpleMovieName());
        
         // A positive score is shown as its number; zero or less reads 暂无 (none yet).
         if(mt.getDoubanScore()>0 )
            tvScore.setText("" + mt.getDoubanScore());
         else
            tvScore.setText("暂无");

        // The schedule comes from the single cinema held by the adapter, not from the movie item.
        String schedule = cinema.getSheduleStr(mt.getMovieId());
        if(valid(schedule))
        {
	        tvSchedule.setVisibility(View.VISIBLE);
	        
	        
	        SpannableString ss = new SpannableString(schedule);
	        // Each '-' gets a grey span from two characters before it to four after. For
	        // "10:30-12:00", index is 5 and the span covers 3 to 9, which is "30-12:".
	        int index = schedule.indexOf('-');
	        String t;
	        while(index!=-1)
	        {
	            ss.setSpan(new ForegroundColorSpan(Color.GRAY), index-2, index+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            // t is the text after the current dash, and index moves by the next dash's offset
	            // in t plus 1. With dashes at 5 and 17, t starts at 6, its first dash is at offset
	            // 11, and index becomes 5+11+1 = 17.
	            t = schedule.substring(index+1,schedule.length());
                if(t.indexOf('-')==-1)
                    break;
                index+=t.indexOf('-')+1;
	        }
	        
	        tvSchedule.setText(ss);
        }
	        
        else
        	tvSchedule.setVisibility(View.GONE);
        
        // The poster URL is set on every bind, so a recycled row's image view is given the current
        // movie's poster URL.
        mIv.setImageUrlAndLoad(mt.getPostUrl());
        
        return convertView;
	}
	
	private boolean valid(String s){
		return s!=null && s.length()>0; 
	}

}
