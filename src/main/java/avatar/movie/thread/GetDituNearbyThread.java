/*
 * Asks the server for nearby data in the area between two locations at a given level and parses
 * the reply. A successful parse reports the value 1 to the success handler, and a parse failure is
 * ignored without any report.
 */
package avatar.movie.thread;

import avatar.movie.exception.JSONParseException;
import avatar.movie.location.Location;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

import java.util.List;

public class GetDituNearbyThread extends ThreadWithHandler<Integer>{
	private Location point1;
	private Location point2;
	private int level;
	
	public GetDituNearbyThread(Location point1, Location point2, int level) {
		this.point1 = point1;
		this.point2 = point2;
		this.level = level;
	}

	@Override
	public void run() {
		String result = HttpsManager.getDituNearby(point1, point2, level);
		try {
			List<?> list = (List<?>) JSONParser.parseWithCodeMessage(ServerApi.DituNearby, result);
			// successHandler is inherited from ThreadWithHandler and may be unset, so the report
			// is optional.
			if(successHandler != null)
				successHandler.process(1);
		} catch (JSONParseException e) {
		} 
	}

}
