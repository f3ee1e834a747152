/*
 * Groups a flat list of cinemas into areas for a two-level expandable list. setCinemas and clear
 * change the backing list and then rebuild the grouping. The grouping sorts cinemas by area name,
 * then stores each distinct area's name and the position of its first cinema. Group and child
 * lookups are answered from those positions.
 */
package avatar.movie.model;

import avatar.movie.activity.ExpandListChoiceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaCinemas implements ExpandListChoiceActivity.ExpandListData<String, MTimeCinema> {

	private static final long serialVersionUID = 1L;
	private List<MTimeCinema> 		cinemas;
	private List<Integer> 			areaIndex;
	private List<String>			areas;
	private int 					areaCount;

	/**
	 * New cinemas are appended to any already held rather than replacing them, and the grouping is
	 * rebuilt over the combined list; a null list changes nothing.
	 */
	public void setCinemas(List<MTimeCinema> cinemas){
		if(cinemas != null){
			if(this.cinemas == null)
				this.cinemas = new ArrayList<MTimeCinema>();
			this.cinemas.addAll(cinemas);
			init();
		}
	}
	
	public void clear(){
		if(cinemas != null){
			cinemas.clear();
			init();
		}
	}

	/**
	 * Sorting first puts every cinema of one area in a single contiguous run, so the start index
	 * of each run is enough to describe the group.
	 */
	private void init() {
		Collections.sort(cinemas, new Comparator<MTimeCinema>(){ 
			@Override
			public int compare(MTimeCinema object1, MTimeCinema object2) {
				return object1.getAreaName().compareTo(object2.getAreaName());
			}
		});
		
		if(areaIndex == null){
			areaIndex = new ArrayList<Integer>();
		}else{
			areaIndex.clear();
		}
		if(areas == null){
			areas = new ArrayList<String>();
		}else{
			areas.clear();
		}
		areaCount = 0;
		String lastArea = null;
		String curArea;
		int len = cinemas.size();
		for(int i=0; i<len; i++){
			curArea = cinemas.get(i).getAreaName();
			// Empty area names sort ahead of all others. They open no group, so those cinemas fall
			// before group 0's start and appear in no group.
			if((curArea != null && curArea.length() > 0)
					&& !curArea.equals(lastArea)){
				areaCount++;
				areas.add(curArea);
				areaIndex.add(i);
				lastArea = curArea;
			}
		}
	}
	
	@Override
	public MTimeCinema getChildren(int groupIndex, int childIndex) {
		return cinemas.get(areaIndex.get(groupIndex) + childIndex);
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		// The size of a group is the gap to the next group's start, or to the list end for the
		// last group. For example, areas A,A,B,C,C,C give starts [0,2,3], so group 1 has 3-2=1
		// child and group 2 has 6-3=3.
		return groupIndex < areaCount-1 ? 
				areaIndex.get(groupIndex + 1) - areaIndex.get(groupIndex) :
				cinemas.size() - areaIndex.get(groupIndex);
	}

	@Override
	public String getGroup(int groupIndex) {
		return areas.get(groupIndex);
	}

	@Override
	public int getGroupCount() {
		return areaCount;
	}

}
