/*
 * Shows cinemas grouped under string headers in an expandable list, reading groups and children
 * from an ExpandListData defined in ExpandListChoiceActivity. Group rows put the header string
 * into the platform text1 view of a big black item layout. Child rows use the same listitem_cinema
 * binding as CinemaAdapter, with optional fields shown only when present. Group and child ids are
 * plain positions.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.model.MTimeCinema;

public class CinemasExpandAdapter extends BaseExpandableListAdapter {

	private ExpandListChoiceActivity.ExpandListData<String,MTimeCinema> data;
	private Activity ctx;
	
	public CinemasExpandAdapter(Activity ctx,ExpandListChoiceActivity.ExpandListData<String, MTimeCinema> data) {
		super();
		this.data = data;
		this.ctx = ctx;
	}

	@Override
	public MTimeCinema getChild(int groupPosition, int childPosition) {
		// Delegates to data, so the range rules for group and child positions are whatever
		// ExpandListData enforces.
		return data.getChildren(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within one group; the same child index in two groups gives the
		// same id.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.getChildrenCount(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The child is fetched first. The inflate and reuse paths differ only in which view is
		// then filled.
		MTimeCinema cinema = this.getChild(groupPosition, childPosition);
		if(convertView == null){
			convertView = ctx.getLayoutInflater().inflate(R.layout.listitem_cinema, null);
		}
		
		fillCinemaData(convertView,cinema);
		return convertView;
	}
	
	/**
	 * Each optional field's visibility is set on every bind, so a recycled row never keeps the
	 * visibility of the cinema it showed before.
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
	        
        // Only positive scores are shown, after the 评分 (score) label; zero or below hides the
        // view.
        if(mt.getScore()>0){
        	
        	
	        tvScore.setVisibility(View.VISIBLE);
	        tvScore.setText("评分："+mt.getScore());
        }
	        
        else
	        tvScore.setVisibility(View.GONE);
        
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
	 * Null or empty counts as missing; whitespace-only text counts as present.
	 */
	private boolean valid(String s){
		return s!=null && s.length()>0; 
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		String area = getGroup(groupPosition);
		if(convertView == null)
			convertView = ctx.getLayoutInflater().inflate(R.layout.simple_expandable_list_item_big_black, null);
		
		// android.R.id.text1 is the platform id, so the group layout must contain a TextView with
		// that id.
		TextView t = (TextView) convertView.findViewById(android.R.id.text1);
		t.setText(area);
		return convertView;
	}

	@Override
	public String getGroup(int groupPosition) {
		return data.getGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, so child clicks reach the expandable list's child-click
		// handling.
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
