/*
 * Turns server JSON responses into app model objects. parseWithCodeMessage first requires the
 * top-level "code" to be 0 or 1, otherwise it throws JSONParseException. It then picks a per-api
 * method by ServerApi. Most of those methods fetch an array or object by key, map each element
 * through parseByClass and wrap the result in a model class. parseByClass is a reflection mapper
 * that fills a class's public fields from the JSON keys of the same name. Several parsers read or
 * change shared GlobalValue state (the profile cache, the cached activities, the SNS profile).
 * parse handles responses that are a bare JSON array rather than an object with a code.
 */
package avatar.movie.model.json;

import avatar.movie.activity.newyear.NewYearImgs;
import avatar.movie.exception.ECode;
import avatar.movie.exception.JSONParseException;
import avatar.movie.location.Location;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.Comment;
import avatar.movie.model.CommentNotification;
import avatar.movie.model.DamaiActivity;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.DoubanActivity;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.model.MActivity;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.MapItem;
import avatar.movie.model.Profile;
import avatar.movie.model.ProfileWithStatus;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.Status;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.Topic;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.net.ServerApi;
import avatar.movie.property.Alliance;
import avatar.movie.property.MyPair;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于对JSON的解析，其中带有根据不同的ServerApi类型来选择不同的解析方法进行解析
 * 其主要方法是parse(ServerApi api, String result)
 *
 */
public class JSONParser {

	public static final String Code = "code";
	public static final String Message = "message";

	/**
	 * Key whose value MAType.getMAType turns into the activity provider; it decides which J* class
	 * and which id field an activity item is read with.
	 */
	public static final String SOURCE = "source";

	/**
	 * 根据api action来选择对应的解析方法对String result中的JSON数据进行解析
	 * 
	 * @param api
	 * @param result
	 * @return
	 * @throws JSONParseException
	 */
	public static <T> T parse(ServerApi api, String result) throws JSONParseException {
		// Only GetGroupOnList is handled here; for any other api res stays null and null is
		// returned to the caller.
		Object res = null;
		try {
			// A null response is reported as code 11 before any parsing is tried.
			if (result == null) {
				throw new JSONParseException(11);
			}
			switch (api) {
			case GetGroupOnList:
				res = parseGroupOnActivityList(result);
				break;
			}
		} catch (JSONParseException e) {
			LogUtils.Loge(LogTag.JSONPARSER,
					ECode.codeStr(e.getCode()) + ": " + e.getMessage());
			throw e;
		}
		// Unchecked cast: the caller's T must match what the chosen parser built
		// (List<GroupOnActivity> here), or a ClassCastException appears at the caller's
		// assignment.
		return (T) res;
	}

	/**
	 * 如果返回类型只有0, 1代表成功
	 * 
	 * @param api
	 * @param result
	 * @return
	 * @throws JSONParseException
	 */
	public static boolean parseOnlyCode(ServerApi api, String result)
			throws JSONParseException {
		// Returns a boolean only for apis whose case yields a Boolean (the parseOnlyCode group or
		// AddSNSAccount). Since a non-0/1 code already throws, this returns true or throws; for
		// example, code 1 passes the check and parseOnlyCode(jsObj) gives true.
		return parseWithCodeMessage(api, result);
	}

	/**
	 * 解析JSON数据，各个api action与其的解析方法
	 * 
	 * @param api
	 * @param result
	 * @return
	 * @throws JSONParseException
	 */

	public static <T> T parseWithCodeMessage(ServerApi api, String result)
			throws JSONParseException {
		try {
			Object res = null;
			if (result == null) {
				throw new JSONParseException(11,
						"api return null");
			}

			// Malformed text makes the constructor throw JSONException, which the catch below
			// turns into code 10.
			JSONObject jsObj = new JSONObject(result);
			// A missing or non-integer "code" also throws JSONException and ends up as code 10.
			int code = jsObj.getInt("code");
			// Both 0 and 1 count as success. For code 5, the exception carries 5 if
			// ECode.isServerError(5) holds, otherwise the generic 12.
			if (code != 0 && code != 1) {
				String errMsg = "";
				// "message" is optional; if it is absent the error message stays an empty string.
				try {
					errMsg = jsObj.getString("message");
				} catch (Exception e) {
				}
				int errCode = code; // 返回后台错误码
				if (!ECode.isServerError(code)) {
					errCode = 12;
				}
				throw new JSONParseException(errCode, errMsg);
			}

			// Each case hands the already-validated object to its parser; an api with no case
			// leaves res null, which the null check below reports.
			switch (api) {

			case QueryPosition:
				res = parseQueryPosition(jsObj);
				break;
			case ActivityRecommend:
				res = parseActivityRecommend(jsObj);
				break;
			case QueryActivity:
				res = parseQueryActivity(jsObj);
				break;
			case QueryCinema:
				res = parseQueryCinema(jsObj);
				break;
			case QueryCinemas:
				res = parseQueryCinemas(jsObj);
				break;
			case QueryShops:
				res = parseQueryShops(jsObj);
				break;
			case GetCategories:
				res = parseGetCategories(jsObj);
				break;
			case GuessShop:
				res = parseQueryGuessShops(jsObj);
				break;

			case AddActivityComment:
				// The response holds the new comment's id as a string, which is returned as is.
				res = getJSONString(jsObj, "id");
				break;
			case GetActivityComment:
				res = parseGetComment(jsObj);
				break;
			case DeleteActivityComment:
			case ChangeMessageFlag:
			case StatusDelete:
			case DeleteStatusComment:
			case FriendShipCreate:
			case FriendShipDestroy:
			case ShareFeed:
			case RemoveSNSAccount:
			case SwitchUser:
				// These actions carry no payload; because the code was already checked, this
				// always yields Boolean true.
				res = parseOnlyCode(jsObj);
				break;
			case CreateMessage:
				res = parseCreateMessage(jsObj);
				break;

			case RetrieveMessage:
				res = parseRetrieveMessageMessage(jsObj);
				break;
			case GetProfile:
				res = parseGetProfile(jsObj);
				break;
			case GetAreaFromCity:
				res = parseGetAreaFromCity(jsObj);
				break;
			// 获得某城市某区
			case GetCityAreaDistrict:
				res = parseGetCityAreaDistrict(jsObj);
				break;
			case GetAlliance:
				res = parseGetAlliances(jsObj);
				break;
			case RetrieveCityResource:
				res = parseRetrieveCityResource(jsObj);
				break;
			case StatusFriendsTimeline:
				res = parseStatusesWithProfileList(jsObj);
				break;
			case StatusNearby:
				res = parseStatusesWithProfileList(jsObj);
				break;
			case StatusUserTimeline:
				res = parseStatusSomeone(jsObj);
				break;
			case QueryStatus:
				res = parseQueryStatus(jsObj);
				break;
			case GetStatusComments:
				res = parseGetStatusComments(jsObj);
				break;
			case AddStatusComment:
				res = getJSONString(jsObj, "comment_id");
				break;
			case GetFansList:
			case GetFollowList:
				res = parseGetFansFollowList(jsObj);
				break;
			case GetMyComment:
				res = parseGetMyComment(jsObj);
				break;
			case GetTopics:
				res = parseGetTopics(jsObj);
				break;
			case GetLoadingImgs:
				res = parseGetLoadingImgs(jsObj);
				break;
			case AddSNSAccount:
				res = parseAddSNSAccount(jsObj);
				break;
			case GetSNSProfile:
				res = parseGetSNSProfile(jsObj);
				break;
			// The "data" string is returned unparsed; GetQuestionSet below reads the same key in
			// the same way.
			case GetCompressedXML:
				res = getJSONString(jsObj, "data");
				break;
			case GetQuestionSet:
				res = getJSONString(jsObj, "data");
				break;
			case DituNearby:
				res = parseGetMapItems(jsObj);
				break;
			case GetSwitchUserList:
				res = parseGetSwitchUserList(jsObj);
				break;
			case GetNewYearImgs:
				res = parseGetNewImgs(jsObj);
			}
			// Also reports parsers that return null on their own, such as parseQueryActivity when
			// nothing is cached or parseCreateMessage after a failure.
			if (res == null) {
				throw new JSONParseException(11,
						"parse result is null, how can it be?");
			}
			return (T) res;
		} catch (JSONException e) {
			throw new JSONParseException(10);
		} catch (JSONParseException e) {
			LogUtils.Loge(LogTag.JSONPARSER,
					api.name() + "," + ECode.codeStr(e.getCode()) + ": "
							+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Each entry of "users" is read as a JBaseProfile and wrapped in a Profile; a missing "users"
	 * array throws JSONException.
	 */
	public static List<Profile> parseGetSwitchUserList(JSONObject job)
			throws JSONException, JSONParseException {
		JSONArray array;
		array = job.getJSONArray("users");
		List<Profile> res = new ArrayList<Profile>();
		for (int i = 0, len = array.length(); i < len; i++) {
			JBaseProfile jp = JSONParser.parseByClass(
					JBaseProfile.class, array.getJSONObject(i));
			Profile p = new Profile(jp);
			res.add(p);
		}
		return res;
	}

	/**
	 * Both "pic_list" and "small_pic_list" must be present; each is mapped to its own
	 * JNewYearImgs, and the two are paired in NewYearImgs.
	 */
	public static NewYearImgs parseGetNewImgs(JSONObject job)
			throws JSONException, JSONParseException {
		JNewYearImgs item;
		JNewYearImgs sitem;
		JSONObject pics = job.getJSONObject("pic_list");
		JSONObject spics = job.getJSONObject("small_pic_list");
		item = JSONParser.parseByClass(JNewYearImgs.class, pics);
		sitem = JSONParser.parseByClass(JNewYearImgs.class,
				spics);

		return new NewYearImgs(item, sitem);
	}

	/**
	 * Each element of "activities" becomes a JMapItem and then a MapItem, in array order.
	 */
	public static List<MapItem> parseGetMapItems(JSONObject job)
			throws JSONException, JSONParseException {
		List<MapItem> items = new ArrayList<MapItem>();
		JSONArray array = job.getJSONArray("activities");
		for (int i = 0, count = array.length(); i < count; i++) {
			JMapItem item = JSONParser.parseByClass(JMapItem.class,
					array.getJSONObject(i));
			items.add(new MapItem(item));
		}
		return items;
	}

	/**
	 * "imgs" must be an array of strings; the list keeps the server's order.
	 */
	public static List<String> parseGetLoadingImgs(JSONObject job)
			throws JSONParseException, JSONException {
		JSONArray array = job.getJSONArray("imgs");
		List<String> res = new ArrayList<String>();
		for (int i = 0, count = array.length(); i < count; i++) {
			res.add(array.getString(i));
		}
		return res;
	}

	/**
	 * Reads a single "status" object whose author is nested inside it under "profile", unlike the
	 * list endpoints where feed and profile are siblings.
	 */
	public static StatusWithProfile parseQueryStatus(JSONObject job)
			throws JSONParseException, JSONException {
		JSONObject jprofile;
		JSONObject item = job.getJSONObject("status");
		jprofile = item.getJSONObject("profile");
		JStatus feed;
		JBaseProfile pro;
		feed = JSONParser.parseByClass(JStatus.class, item);
		pro = JSONParser.parseByClass(JBaseProfile.class,
				jprofile);

		Profile profile = new Profile(pro);
		StatusWithProfile status = new StatusWithProfile(feed, profile);

		// Side effect: the author's profile is put into the shared GlobalValue profile store.
		GlobalValue.addProfile(profile);
		return status;
	}

	// 获取粉丝和跟随好友列表
	public static List<ProfileWithStatus> parseGetFansFollowList(
			JSONObject jsObj) throws JSONParseException, JSONException {
		// Each "data" entry needs a "profile"; its "feed" is optional.
		JSONArray statuses = jsObj.getJSONArray("data");

		List<ProfileWithStatus> res = new ArrayList<ProfileWithStatus>();

		for (int i = 0; i < statuses.length(); i++) {
			JSONObject jprofile;
			JSONObject jfeed;
			JSONObject item = statuses.getJSONObject(i);
			jfeed = null;
			// A missing feed is swallowed, leaving jfeed null so that the user is still listed.
			try {
				jfeed = item.getJSONObject("feed");
			} catch (JSONException e) {
			}
			jprofile = item.getJSONObject("profile");
			JStatus feed;
			JProfile pro;
			// parseByClass returns null for a null object, so feed is null and status stays null
			// for users without a feed.
			feed = JSONParser.parseByClass(JStatus.class, jfeed);
			pro = JSONParser.parseByClass(JProfile.class, jprofile);

			Status status = null;
			if (feed != null)
				status = new Status(feed);

			ProfileWithStatus profile = new ProfileWithStatus(pro, status);
			res.add(profile);
		}

		return res;
	}

	public static List<Comment> parseGetStatusComments(JSONObject jsObj)
			throws JSONParseException, JSONException {
		List<Comment> res = new ArrayList<Comment>();

		JSONArray comments = jsObj.getJSONArray("comments");

		for (int i = 0; i < comments.length(); i++) {
			JSONObject item = comments.getJSONObject(i);
			JComment comment = JSONParser.parseByClass(
					JComment.class, item);

			Comment comm = new Comment(comment);
			res.add(comm);
		}

		return res;
	}

	/**
	 * Returns bare JStatus objects without profiles; only each element's nested "feed" is read.
	 */
	public static List<JStatus> parseStatusSomeone(JSONObject jsObj)
			throws JSONParseException, JSONException {
		JSONArray statuses = jsObj.getJSONArray("statuses");

		List<JStatus> res = new ArrayList<JStatus>();

		for (int i = 0; i < statuses.length(); i++) {
			JSONObject jfeed = statuses.getJSONObject(i).getJSONObject("feed");
			JStatus feed = JSONParser.parseByClass(JStatus.class,
					jfeed);
			res.add(feed);
		}
		return res;
	}

	public static List<StatusWithProfile> parseStatusesWithProfileList(
			JSONObject jsObj) throws JSONException, JSONParseException {
		JSONArray statuses = jsObj.getJSONArray("statuses");

		List<StatusWithProfile> res = new ArrayList<StatusWithProfile>();

		for (int i = 0; i < statuses.length(); i++) {
			JSONObject item = statuses.getJSONObject(i);
			res.add(getStatusWithProfie(item));
		}

		return res;
	}

	/**
	 * Shared by the friends timeline and the nearby timeline; both "feed" and "profile" are
	 * required on every item. Each profile is also registered in GlobalValue.
	 */
	private static StatusWithProfile getStatusWithProfie(JSONObject item)
			throws JSONException, JSONParseException {
		JSONObject jfeed = item.getJSONObject("feed");
		JSONObject jprofile = item.getJSONObject("profile");
		JStatus feed = JSONParser.parseByClass(JStatus.class, jfeed);
		JBaseProfile pro = JSONParser.parseByClass(
				JBaseProfile.class, jprofile);

		Profile profile = new Profile(pro);
		StatusWithProfile status = new StatusWithProfile(feed, profile);

		GlobalValue.addProfile(profile);
		return status;
	}

	public static int[] parseRetrieveCityResource(JSONObject jsObj)
			throws JSONException, JSONParseException {
		// "city_resource" must hold integers; the array length fixes the result size, so an empty
		// array gives int[0].
		JSONArray array = jsObj.getJSONArray("city_resource");
		int count = array.length();
		int[] res = new int[count];
		for (int i = 0; i < count; i++) {
			res[i] = array.getInt(i);
		}
		return res;
	}

	/**
	 * Converts the string ids in "ids" to ints; for example, ["12","7"] gives {12, 7}.
	 */
	public static int[] parseCreateMessage(JSONObject jsObj)
			throws JSONException {
		int[] ids = null;
		// Any failure (missing key, non-numeric text) is swallowed and null is returned, which
		// parseWithCodeMessage reports as code 11.
		try {
			String[] idStrs = getJSONArray(jsObj, "ids");
			int length = idStrs.length;
			int[] parsed = new int[length];
			for (int i = 0; i < length; i++) {
				parsed[i] = Integer.parseInt(idStrs[i]);
			}
			// Assigned only after every id parsed, so a partially filled array is never returned.
			ids = parsed;
		} catch (Exception e) {
		}
		return ids;
	}

	public static List<SimpleMessage> parseRetrieveMessageMessage(
			JSONObject jsObj) throws JSONException, JSONParseException {
		List<SimpleMessage> messages = new ArrayList<SimpleMessage>();
		JSimpleMessage jm;
		SimpleMessage msg;
		// Each "messages" entry becomes a JSimpleMessage and then a SimpleMessage; the list keeps
		// the server's order.
		JSONArray array = jsObj.getJSONArray("messages");
		for (int i = 0; i < array.length(); i++) {
			jm = JSONParser.parseByClass(JSimpleMessage.class,
					array.getJSONObject(i));
			msg = new SimpleMessage(jm);
			messages.add(msg);
		}
		return messages;

	}

	public static Profile parseGetProfile(JSONObject jsObj)
			throws JSONParseException, JSONException {
		// The profile object sits under "profile"; it is read as the fuller JProfile, not
		// JBaseProfile.
		JSONObject obj = jsObj.getJSONObject("profile");
		JProfile jp = JSONParser.parseByClass(JProfile.class, obj);
		return new Profile(jp);
	}

	public static List<JArea> parseGetCityAreaDistrict(JSONObject jsObj)
			throws JSONParseException, JSONException {
		// The "areas" entries are returned as raw JArea objects, with no model wrapping.
		JSONArray areas = jsObj.getJSONArray("areas");
		int count = areas.length();
		List<JArea> res = new ArrayList<JArea>();
		for (int i = 0; i < count; i++) {
			JArea area = JSONParser.parseByClass(JArea.class,
					areas.getJSONObject(i));
			res.add(area);
		}
		return res;
	}

	public static List<MyPair<String, Integer>> parseGetAreaFromCity(
			JSONObject jsObj) throws JSONParseException, JSONException {
		JSONArray areas = jsObj.getJSONArray("areas");
		int count = areas.length();
		List<MyPair<String, Integer>> res = new ArrayList<MyPair<String, Integer>>();
		for (int i = 0; i < count; i++) {
			JIdArea area = JSONParser.parseByClass(JIdArea.class,
					areas.getJSONObject(i));
			// Only name and id are kept, as a raw-typed MyPair of (name, id).
			res.add(new MyPair(area.name, area.id));
		}
		return res;
	}

	public static List<Alliance> parseGetAlliances(JSONObject jsObj)
			throws JSONParseException, JSONException {
		// The key is the singular "alliance"; each entry becomes an Alliance.
		JSONArray alliances = jsObj.getJSONArray("alliance");
		int count = alliances.length();
		List<Alliance> res = new ArrayList<Alliance>();
		for (int i = 0; i < count; i++) {
			JAlliance alliance = JSONParser.parseByClass(
					JAlliance.class, alliances.getJSONObject(i));
			res.add(new Alliance(alliance));
		}
		return res;
	}

	public static String[] parseGetCategories(JSONObject jsObj)
			throws JSONParseException, JSONException {
		return getJSONArray(jsObj, "categories");
	}

	/**
	 * Reads only the first element of "activities", which must exist. The object returned is the
	 * cached GlobalValue activity found by the provider-specific id, not a newly built one.
	 */
	public static MActivity parseQueryActivity(JSONObject jsObj)
			throws JSONParseException, JSONException {
		MActivity ma = null;
		int id;
		JSONObject activity = jsObj.getJSONArray("activities").getJSONObject(0);
		String source = activity.getString(SOURCE);
		MAType type = MAType.getMAType(source);
		// Only MTime, Damai, Dianpin and Douban are matched; for any other source ma stays null,
		// and parseWithCodeMessage then reports code 11.
		switch (type) {
		case MTime:
			id = activity.getInt("movie_id");
			ma = GlobalValue.getMActivityById(MAType.MTime, id);
			break;
		case Damai:
			id = activity.getInt("ticket_id");
			ma = GlobalValue.getMActivityById(MAType.Damai, id);
			break;
		case Dianpin:
			id = activity.getInt("shop_id");
			ma = GlobalValue.getMActivityById(MAType.Dianpin, id);
			break;
		case Douban:
			id = activity.getInt("event_id");
			ma = GlobalValue.getMActivityById(MAType.Douban, id);
			break;
		}
		if (ma != null) {
			// The full JSON is attached to the cached activity itself, so every holder of that
			// shared object sees the raw data.
			ma.setRawData(activity);
		}
		return ma;

	}

	public static List<MTimeCinema> parseQueryCinemas(JSONObject jsObj)
			throws JSONParseException, JSONException {
		List<MTimeCinema> res = new ArrayList<MTimeCinema>();
		// Each cinema is read in the base form JBaseCinema and wrapped as MTimeCinema.
		JSONArray array = jsObj.getJSONArray("cinemas");
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JBaseCinema c = JSONParser.parseByClass(
					JBaseCinema.class, array.getJSONObject(i));
			res.add(new MTimeCinema(c));
		}
		return res;
	}

	/**
	 * Returns the detailed JMTimeCinema from "cinema_info" directly, without wrapping it.
	 */
	public static JMTimeCinema parseQueryCinema(JSONObject jsObj)
			throws JSONParseException, JSONException {
		JMTimeCinema cinema;
		JSONObject cinemaInfo = jsObj.getJSONObject("cinema_info");
		cinema = JSONParser.parseByClass(JMTimeCinema.class,
				cinemaInfo);
		return cinema;

	}

	public static Location parseQueryPosition(JSONObject jsObj)
			throws JSONParseException, JSONException {
		// Longitude is passed before latitude; the third argument is the fixed value 2.
		Location loc = new Location(jsObj.getDouble("longitude"),
				jsObj.getDouble("latitude"), 2);
		loc.setCity(jsObj.getString("city"));
		return loc;
	}

	public static List<MActivity> parseActivityRecommend(JSONObject jsObj)
			throws JSONParseException, JSONException {
		JSONArray actis = jsObj.getJSONArray("activities");
		// Shares the provider-switching list parser with parseQueryShops, which only reads "shops"
		// instead of "activities".
		return parseMActivityList(actis);
	}

	public static List<MActivity> parseQueryShops(JSONObject jsObj)
			throws JSONParseException, JSONException {
		JSONArray actis = jsObj.getJSONArray("shops");
		return parseMActivityList(actis);
	}

	// 解析猜你喜欢信息
	public static List<MActivity> parseQueryGuessShops(JSONObject jsObj)
			throws JSONParseException, JSONException {
		JSONArray actis = jsObj.getJSONArray("shops");
		List<MActivity> res = new ArrayList<MActivity>();
		JSONObject item;
		int len = actis.length();
		MAType type;
		String source;
		for (int i = 0; i < len; i++) {
			int id;
			item = actis.getJSONObject(i);
			source = item.getString(SOURCE);
			type = MAType.getMAType(source);
			JSimpleDianpinActivity jbd = JSONParser
					.parseByClass(JSimpleDianpinActivity.class, item);
			id = jbd.shop_id;
			MActivity ma = new DianpinActivity(jbd);
			MActivity mma = GlobalValue.getMActivityById(type, id);
			// A cached entry replaces the new one only if it already holds raw data from a full
			// activity query; otherwise the lighter object built here is kept.
			if (mma != null && mma.hasRawData()) {
				ma = mma;
			}
			res.add(ma);

		}
		return res;
	}

	/**
	 * 对一组活动id列表json的不同对应源参数
	 * 
	 * @param actis
	 * @return
	 * @throws JSONException
	 */
	public static List<MActivity> parseMActivityList(JSONArray actis)
			throws JSONException {
		// Unlike the other list parsers, one bad item does not fail the whole list: it is logged
		// and skipped, and parsing goes on.
		List<MActivity> list = new ArrayList<MActivity>();
		JSONObject item;
		int length = actis.length();
		MAType source;
		int id;
		for (int i = 0; i < length; ++i) {
			try {
				item = actis.getJSONObject(i);
				source = MAType.getMAType(item.getString(SOURCE));
				MActivity ma = null;
				// Each provider has its own J* class and id field; id is set in every case that
				// reaches the cache lookup.
				switch (source) {
				case MTime:
					JBaseMTimeActivity jbm = JSONParser
							.parseByClass(JBaseMTimeActivity.class, item);
					id = jbm.movie_id;
					ma = new MTimeActivity(jbm);
					break;
				case Damai:
					JBaseDamaiActivity jda = JSONParser
							.parseByClass(JBaseDamaiActivity.class, item);
					id = jda.ticket_id;
					ma = new DamaiActivity(jda);
					break;
				case Dianpin:
					JBaseDianpinActivity jbd = JSONParser
							.parseByClass(JBaseDianpinActivity.class, item);
					id = jbd.shop_id;
					ma = new DianpinActivity(jbd);
					break;
				case GroupOn:
					JBaseGroupOnActivity jgo = JSONParser
							.parseByClass(JBaseGroupOnActivity.class, item);
					id = jgo.dealid;
					ma = new GroupOnActivity(jgo);
					break;
				case Douban:
					JBaseDoubanActivity jbda = JSONParser
							.parseByClass(JBaseDoubanActivity.class, item);
					id = jbda.event_id;
					ma = new DoubanActivity(jbda);
					break;
				default:
					// An unrecognised source skips the item without logging.
					continue;
				}
				// As in parseQueryGuessShops, a cached activity with raw data is preferred, so the
				// list shares instances with GlobalValue.
				MActivity mActivityById = GlobalValue.getMActivityById(source,
						id);
				if (mActivityById != null && mActivityById.hasRawData()) {
					ma = mActivityById;
				}
				list.add(ma);
			} catch (Exception e) {
				LogUtils.Loge(LogTag.JSONPARSER,
						"Error in parsing Activity. Error: " + e.getMessage()
								+ ", Value: " + actis.getString(i));
			}
		}

		return list;
	}

	/**
	 * The response is a bare JSON array with no code field, so no success check is made; each
	 * element becomes a GroupOnActivity.
	 */
	private static List<GroupOnActivity> parseGroupOnActivityList(String result)
			throws JSONParseException {
		if (result != null) {
			List<GroupOnActivity> res = new ArrayList<GroupOnActivity>();
			try {

				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					GroupOnActivity activity = parseGroupOnActivity(job);
					res.add(activity);
				}
			} catch (JSONException e) {
				// A malformed array or element becomes code 10, which parse logs and rethrows.
				throw new JSONParseException(10,
						"Cannot parse");
			}
			return res;
		}
		return null;
	}

	private static GroupOnActivity parseGroupOnActivity(JSONObject job)
			throws JSONParseException {
		JBaseGroupOnActivity jgo = JSONParser
				.parseByClass(JBaseGroupOnActivity.class, job);

		return new GroupOnActivity(jgo);
	}

	// 以下是类型比较单一的解析方法

	private static SNSProfile parseGetSNSProfile(JSONObject jsonObject)
			throws JSONParseException, JSONException {
		// The profile is nested two levels deep, under "data" and then "profile".
		JSONObject object = jsonObject.getJSONObject("data").getJSONObject(
				"profile");
		JSNSProfile jProfile = JSONParser.parseByClass(
				JSNSProfile.class, object);
		return new SNSProfile(jProfile);
	}

	/**
	 * Side effect: the account from "data" is added to the global SNS profile. The method returns
	 * true whenever parsing succeeds.
	 */
	private static boolean parseAddSNSAccount(JSONObject jsonObject)
			throws JSONParseException, JSONException {
		JSONObject object = jsonObject.getJSONObject("data");
		JSNSAccount jSNSAccount = JSONParser.parseByClass(
				JSNSAccount.class, object);
		GlobalValue.getSNSProfile().addSNSAccount(jSNSAccount);
		return true;
	}

	private static List<Comment> parseGetComment(JSONObject jsObj)
			throws JSONParseException, JSONException {
		List<Comment> res = new ArrayList<Comment>();

		// Same shape as parseGetStatusComments: each "comments" entry becomes a JComment wrapped
		// in a Comment.
		JSONArray array = jsObj.getJSONArray("comments");

		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JComment comment = JSONParser.parseByClass(
					JComment.class, item);

			Comment comm = new Comment(comment);
			res.add(comm);
		}

		return res;
	}

	private static List<CommentNotification> parseGetMyComment(JSONObject jsObj)
			throws JSONParseException, JSONException {
		List<CommentNotification> res = new ArrayList<CommentNotification>();

		// Same "comments" key as the comment parsers, but each entry is read as a notification
		// about the user's comments.
		JSONArray array = jsObj.getJSONArray("comments");

		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JCommentNotification comment = JSONParser
					.parseByClass(JCommentNotification.class, item);

			CommentNotification notification = new CommentNotification(comment);
			res.add(notification);
		}

		return res;
	}

	private static List<Topic> parseGetTopics(JSONObject jsObj)
			throws JSONParseException, JSONException {
		List<Topic> res = new ArrayList<Topic>();

		// Topics come under the key "lists".
		JSONArray array = jsObj.getJSONArray("lists");

		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JTopic para = JSONParser.parseByClass(JTopic.class, item);

			Topic topic = new Topic(para);
			res.add(topic);
		}

		return res;
	}

	/**
	 * Overload used by the dispatcher; unlike the public parseOnlyCode(api, result) it reads the
	 * code from an already-parsed object.
	 */
	private static boolean parseOnlyCode(JSONObject jsObj) throws JSONException {
		int code = jsObj.getInt("code");
		return (code == 0 || code == 1);
	}

	private static String getJSONString(JSONObject jsObj, String tag)
			throws JSONException {
		return jsObj.getString(tag);
	}

	/**
	 * Also used by parseCreateMessage to read its ids; an empty array gives a zero-length result,
	 * and a missing key throws JSONException.
	 */
	public static String[] getJSONArray(JSONObject jsObj, String tag)
			throws JSONException {
		JSONArray categories = jsObj.getJSONArray(tag);
		int count = categories.length();
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = categories.getString(i);
		}
		return array;
	}

	/**
	 * 把一个json对象解析成对应的类
	 * 
	 * @param c
	 * @param jsObj
	 * @return
	 * @throws JSONParseException
	 */
	public static <T> T parseByClass(Class<?> c, JSONObject jsObj)
			throws JSONParseException {
		if (jsObj != null) {
			try {
				Object res = c.newInstance();
				Field[] fields = c.getFields();
				Field f;
				String value;
				Date d;
				for (int j = 0, length = fields.length; j < length; j++) {
					f = fields[j];
					String fName = f.getName();
					boolean optional = f.getAnnotation(Optional.class) != null;
					try {
						// Every value is read as a string; nested objects and arrays come back as
						// their JSON text and are parsed again below.
						value = jsObj.getString(fName);
					} catch (JSONException e) {
						if (!optional)
							LogUtils.Loge(
									LogTag.JSONPARSER,
									c.getName() + "." + fName
											+ " doesn't exist in json object");
						continue;
					}

					Class type = f.getType();
					String typeName = type.getSimpleName();
					int len;
					// Types are matched by simple name. For example, "12" sets 12, while "12.0"
					// makes Integer.valueOf throw, so the error is logged and the field keeps its
					// default.
					if (typeName.equals("int") || typeName.equals("Integer")) {
						try {
							f.set(res, Integer.valueOf(value));
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting int. Value: " + value
											+ ", Field: " + f.getName());
						}
					} else if (typeName.equals("double")
							|| typeName.equals("Double")) {
						try {
							f.set(res, Double.valueOf(value));
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting double. Value: " + value
											+ ", Field: " + f.getName());
						}
					} else if (typeName.equals("String")) {
						try {
							f.set(res, value);
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting string. Value: " + value
											+ ", Field: " + f.getName());
						}
					} else if (typeName.equals("Date")) {
						try {
							d = null;

							// the date format is chosen by the length of the value
							len = value.length();
							// The format is chosen by text length: 21 characters use the .S
							// pattern, 19 the plain seconds pattern and 23 the .SSS pattern. Any
							// other length sets the field to null.
							if (len == "yyyy-MM-dd HH:mm:ss.S".length()) {
								d = DateUtil.yyyyMMddHHmmssS.parse(value);
							} else if (len == "yyyy-MM-dd HH:mm:ss".length()) {
								d = DateUtil.yyyyMMddHHmmss.parse(value);
							} else if (len == "yyyy-MM-dd HH:mm:ss.SSS".length()) {
								d = DateUtil.yyyyMMddHHmmssSSS.parse(value);
							}
							f.set(res, d);
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting date. Value: " + value
											+ ", Field: " + f.getName());
						}
					} else if (typeName.equals("String[]")) {
						// String[] is handled before the general array case because its elements
						// are plain strings, not objects.
						try {
							JSONArray ja = new JSONArray(value);
							int count = ja.length();
							String[] strs = new String[count];
							for (int i = 0; i < count; i++) {
								strs[i] = ja.getString(i);
							}
							f.set(res, strs);
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting string[]. Value: "
											+ value + ", Field: " + f.getName());
						}
					} else if (type.isArray()) {
						// For other arrays the element class is looked up by label, so a field
						// typed JComment[] asks JSONModelFactory for "JComment". If any element
						// fails, the whole field is left unset, because the catch sits outside the
						// loop.
						int start = 0;
						try {
							String className = typeName.substring(start,
									typeName.indexOf("[]"));
							Class subC = JSONModelFactory
									.getClassByLabel(className);

							JSONArray ja = new JSONArray(value);
							int count = ja.length();
							Object objs = Array.newInstance(subC, count);
							for (int index = 0; index < count; ++index) {
								JSONObject jsob = ja.getJSONObject(index);
								Array.set(objs, index, parseByClass(subC, jsob));
							}
							f.set(res, objs);

						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting " + typeName
											+ ". Value: " + value + ", Field: "
											+ f.getName() + ", Error: "
											+ e.getMessage());
						}
					} else { // 都要当做class处理
						try {
							JSONObject jsob = new JSONObject(value);
							Object obj = parseByClass(type, jsob);
							f.set(res, obj);
						} catch (Exception e) {
							LogUtils.Loge(LogTag.JSONPARSER,
									"Error in setting " + typeName + " "
											+ type.getName() + ", Field: "
											+ f.getName() + ", Error: "
											+ e.getMessage());
						}
					}
				}
				return (T) res;
			} catch (IllegalAccessException e) {
				throw new JSONParseException(17, "Class: "
						+ c.getName() + "can not be instantiate.");
			} catch (InstantiationException e) {
				throw new JSONParseException(17, "Class: "
						+ c.getName() + "can not be instantiate.");
			}
		}
		// A null object gives null rather than an exception; parseGetFansFollowList relies on this
		// for users without a feed.
		return null;
	}
}
