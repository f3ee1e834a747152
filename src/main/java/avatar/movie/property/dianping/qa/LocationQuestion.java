/*
 * Builds a question's answers from the currently selected city rather than from parsed XML. A
 * first group holds the nearest districts, followed by one group per area with all of its
 * districts as sub-answers. The list is rebuilt only when the selected city object changes or the
 * list is empty.
 */
package avatar.movie.property.dianping.qa;

import avatar.movie.property.loc.Area;
import avatar.movie.property.loc.AreaDistricts;
import avatar.movie.property.loc.CityArea;
import avatar.movie.property.loc.District;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class LocationQuestion extends Question {
	private static final int MAX_NEARBY_DISTRICT_COUNT = 6;
	private static final long serialVersionUID = 1L;

	private CityArea lastCityArea;

	public LocationQuestion(int index, String id, String before, String after) {
		super(index, id, before, after, QuestionType.Location);
	}

	@Override
	public List<Answer> getAnswers() {
		CityArea curCityArea = GlobalValue.getmSelectedCity();
		// The change check compares object identity, so a different CityArea object for the same
		// city still rebuilds the list. With no selected city, the existing list is returned
		// unchanged.
		if (curCityArea != null && (curCityArea != lastCityArea || allAnswers.size() == 0)) {
			lastCityArea = curCityArea;
			allAnswers.clear();
			AreaDistricts areas = curCityArea.getAreas();
			// lastCityArea is already updated and the list cleared at this point, so a city
			// without areas yields an empty list, and the next call rebuilds it.
			if (areas == null)
				return allAnswers;
			// 附近商区
			List<District> districts = areas.getAllDistrictOrderByDistance();
			// The nearby group has an empty id, so it is not tied to any area id.
			Answer nearby = new Answer("", "附近商区", "", "", this);
			// Takes at most six districts in the order given by getAllDistrictOrderByDistance;
			// with four districts, all four are used.
			for (int i = 0, len = Math.min(districts.size(), MAX_NEARBY_DISTRICT_COUNT); i < len; i++) {
				District d = districts.get(i);
				SubAnswer a = new SubAnswer(d.getValue() + "", d.getName(), "", "", nearby);
				nearby.addSubAnswer(a);
			}
			allAnswers.add(nearby);

			List<Area> areaList = areas.getAreas();
			for (int i = 0, len = areaList.size(); i < len; i++) {
				Area area = areas.getGroup(i);
				Answer ans = new Answer(area.getValue().toString(), area.getName(), "", "", this);
				for (int j = 0, len2 = area.size(); j < len2; j++) {
					District d = area.get(j);
					SubAnswer sa = new SubAnswer(d.getValue().toString(), d.getName(), "", "", ans);
					ans.addSubAnswer(sa);
				}
				allAnswers.add(ans);
			}
		}
		return allAnswers;
	}
}
