package avatar.movie.thread;

import avatar.movie.exception.JSONParseException;
import avatar.movie.location.Location;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

import java.util.List;

public class GetDituNearbyThread extends ThreadWithHandler<Integer>{
	private Location l1;
	private Location l2;
	private int level;
	
	public GetDituNearbyThread(Location l1, Location l2, int level) {
		this.l1 = l1;
		this.l2 = l2;
		this.level = level;
	}

	@Override
	public void run() {
		String result = HttpsManager.getDituNearby(l1, l2, level);
		try {
			// The parsed list is not used. Success is reported only when parsing succeeds, and a
			// parse failure reports nothing.
			List<?> list = (List<?>) JSONParser.parseWithCodeMessage(ServerApi.DituNearby, result);
			if(successHandler != null)
				successHandler.process(1);
		} catch (JSONParseException e) {
		} 
	}

}
