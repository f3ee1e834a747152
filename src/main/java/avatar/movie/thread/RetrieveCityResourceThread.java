/*
 * Loads the array of covered-city ids, first from this week's cached reply and then from the
 * server, for up to five passes in all. A parsed server reply is saved with a date before
 * initCoveredCities is called, and the first parsed result ends the loop.
 */
package avatar.movie.thread;

import avatar.movie.exception.JSONParseException;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;

public class RetrieveCityResourceThread extends ThreadWithHandler<String[]> {
	private static final int MAX_REPEAT_TIME = 5;
	private static int sleepTime = 2 * 1000;

	@Override
	public void run() {
		// first pass uses the cached weekly value, later passes fetch from the server
		for (int i = 0; i < MAX_REPEAT_TIME; i++) {
			String result;
			if (i == 0) {
				result = PropertyArray.readPreferenceWeekly("pre_key_retrieved_city");
				if (result == null || result.length() == 0)
					continue;
			} else
				result = HttpsManager.retrieveCityResource();

			try {
				int[] array = (int[]) JSONParser.parseWithCodeMessage(ServerApi.RetrieveCityResource, result);
				if (array != null) {
					if (i > 0)
						PropertyArray.writePreferenceWithDate("pre_key_retrieved_city", result);

					PropertyArray.initCoveredCities(array);
					return;
				}
			} catch (JSONParseException e) {
			}
			try {
				Thread.sleep(sleepTime);
				// sleepTime is static, so the waits double across passes and later instances (2 s,
				// 4 s, 8 s). The continue on an empty cache skips this wait, but a cached reply
				// that fails to parse does not.
				sleepTime *= 2;
			} catch (InterruptedException e) {
			}
		}
	}
}
