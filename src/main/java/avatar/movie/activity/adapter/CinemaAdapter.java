/*
 * Lists MTimeCinema entries, binding each into a listitem_cinema row whose optional fields appear
 * only when the cinema has data for them. getView reuses or inflates a row and hands it to
 * fillCinemaData, which sets the name and shows or hides the distance, score, address and
 * business-hour views. getCount and getItem treat a null list as empty, but getView indexes the
 * list directly.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.MTimeCinema;

import java.util.List;

public class CinemaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MTimeCinema> list;
	
	
	public CinemaAdapter(Activity context, List<MTimeCinema> list) {
		super();
		this.inflater = context.getLayoutInflater();
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list !=null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns null instead of failing when the list is null or the index is at or past its
		// size; a negative index still goes to list.get.
		return list !=null && i < list.size() ? list.get(i) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_cinema, null);
		}
		// No null check here: getView is only reached for positions counted by getCount, which is
		// 0 for a null list.
		MTimeCinema mt = list.get(position);
		fillCinemaData(convertView,mt);
		return convertView;
	}
	
	/**
	 * Each optional view gets its visibility set on every call, because a recycled row may still
	 * have a view shown or hidden for the cinema it held before.
	 */
	private void fillCinemaData(View convertView,MTimeCinema mt){
		TextView tvName =(TextView) convertView.findViewById(R.id.tv_name);
        TextView tvDistance =(TextView) convertView.findViewById(R.id.tv_distance);
        TextView tvScore =(TextView) convertView.findViewById(R.id.tv_score);
        TextView tvAddress =(TextView) convertView.findViewById(R.id.tv_address);
        TextView tvHour =(TextView) convertView.findViewById(R.id.tv_hour);

        tvName.setText(mt.getCinemaName());
        
        if(valid(mt.getDistanceStr()))
        {
        	tvDistance.setVisibility(View.VISIBLE);
	        tvDistance.setText(mt.getDistanceStr());
        }
        else
        	tvDistance.setVisibility(View.GONE);
	        
        // Only a positive score is shown, after the 评分 (score) label; a score of 0 or below hides
        // the view.
        if(mt.getScore()>0){
        	
        	
	        tvScore.setVisibility(View.VISIBLE);
	        tvScore.setText("评分："+mt.getScore());
        }
	        
        else
	        tvScore.setVisibility(View.GONE);
        
        // Address and business hours get their own labels, 地址 (address) and 营业时间 (business hours),
        // and each is hidden when missing.
        if(valid(mt.getAddress()))
        {	
        
        	
	        tvAddress.setVisibility(View.VISIBLE);
	        tvAddress.setText("地址："+mt.getAddress());
        }
        
        else
        	tvAddress.setVisibility(View.GONE);
        
        if(valid(mt.getBusinessHour())){
	        tvHour.setVisibility(View.VISIBLE);
	        tvHour.setText("营业时间："+mt.getBusinessHour());
        }
        
        else
        	tvHour.setVisibility(View.GONE);
        

	}
	
	/**
	 * Null and the empty string both count as missing; a string of only spaces counts as present.
	 */
	private boolean valid(String s){
		return s!=null && s.length()>0; 
	}

}
