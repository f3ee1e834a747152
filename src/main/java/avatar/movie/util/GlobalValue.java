/*
 * Keeps the app's shared in-memory state in one static instance: paged activity lists per source
 * and category, favorites, cinemas, location and city, conversations, profiles, statuses, comments
 * and device details. Every public method is static and reads or changes the fields of that
 * instance, so all screens and threads see the same lists, and list getters return the live lists
 * rather than copies. The static block sizes each per-category container after the instance
 * exists, so the category getters can index into them. init runs its body once per process: it
 * reads phone data and starts the profile and city threads at once, then defers location, sensors,
 * message polling, resource downloads and the update check to a SleepTask callback. onDestory
 * releases the receivers, database and sensor listener that init set up.
 */
package avatar.movie.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.telephony.TelephonyManager;

import avatar.movie.asynctask.SleepTask;
import avatar.movie.db.DBAdapter;
import avatar.movie.location.Location;
import avatar.movie.location.LocationService;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.AreaCinemas;
import avatar.movie.model.Comment;
import avatar.movie.model.CommentNotification;
import avatar.movie.model.Conversation;
import avatar.movie.model.DamaiActivity;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.DoubanActivity;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.model.MActivity;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.Profile;
import avatar.movie.model.ProfileWithStatus;
import avatar.movie.model.SNSAccount;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.Topic;
import avatar.movie.model.enumeration.Category;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.GroupOnCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.RemoteProperties;
import avatar.movie.property.loc.CityArea;
import avatar.movie.sensor.GlobalSensor;
import avatar.movie.thread.GetHasNewMessageThread;
import avatar.movie.thread.GetResourcesDailyThread;
import avatar.movie.thread.GetResourcesFirstTimeThread;
import avatar.movie.thread.GetResourcesWeeklyThread;
import avatar.movie.thread.InitProfileThread;
import avatar.movie.thread.RetrieveCityResourceThread;
import avatar.movie.update.CheckNewVersionThread;
import avatar.movie.update.YYHUpdateApk;
import avatar.movie.util.comparator.ConversationComparator;
import avatar.movie.util.comparator.StatusCreateTimeComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.evnelia.market.update.PackageInstallInfo;

public class GlobalValue {
	/**
	 * Upper bound on allProfile; when addProfile pushes the size past it, the oldest half is
	 * dropped, e.g. the 10001st profile makes size 10001, so 5000 entries are removed from the
	 * front and 5001 remain.
	 */
	public static final int MAX_SIZE_ALL_PROFILE = 10000;

	/**
	 * Start page handed to each MList constructor; group-on lists use defaultGroupOnStartPage (0)
	 * instead of this value (1).
	 */
	public static final int defaultStartPage = 1;
	public static final int defaultGroupOnStartPage = 0;
	public static int defaultPageCount = 10;
	public static int defaultBigPageCount = 20;

	public static boolean onExit = false;

	/**
	 * Created eagerly during class initialization, before the static block below, because that
	 * block adds to this instance's containers.
	 */
	private static GlobalValue instance = new GlobalValue();
	/**
	 * Set to true before any init work runs, so a second init call, even while the delayed task is
	 * still pending, skips the whole setup.
	 */
	private static boolean isInit = false;

	/**
	 * Kept statically so that each of these threads is started at most once per process, whatever
	 * the number of init calls.
	 */
	private static GetHasNewMessageThread hasNewMsgThread;
	private static InitProfileThread initProfileThread;

	/**
	 * Filled by initPhoneInfo from TelephonyManager and may stay null; getIMEI and getIMSI turn
	 * null into "0", getPhoneNo does not.
	 */
	private String PhoneNo = null;
	private String IMEI = null;
	private String IMSI = null;

	private int VersionCode;
	private String VersionName;

	/**
	 * Stays null until setmLocation accepts a first reading; after that it is only replaced by a
	 * more accurate one.
	 */
	private Location mLocation = null;
	/**
	 * mLocatedCity follows the device location, while mSelectedCity is the city in use; the
	 * selected city defaults to the located one or to the first known city area.
	 */
	private CityArea mLocatedCity;
	private CityArea mSelectedCity;

	static {
		// 初始list的数量需要跟DamaiCategory、DianpinCategory、GroupOnCategory的数量相符合
		for (int i = 0; i < 4; i++) {
			// The static block must follow the line that creates instance, because the instance
			// field initializers have to build the empty mShows, mShops, mGroupOns and mEvents
			// containers first. Each container gets one MList per category slot.
			instance.mShows.add(new MList<DamaiActivity>(defaultStartPage));
		}

		// cate.index() is used directly as a position in these lists, so a category whose index is
		// not below the loop count would throw IndexOutOfBoundsException in every getter.
		for (int i = 0; i < 3; i++) {
			instance.mShops.add(new MList<DianpinActivity>(defaultStartPage));
		}

		// Group-on pages start at 0, unlike the other sources.
		for (int i = 0; i < 3; i++) {
			instance.mGroupOns.add(new MList<GroupOnActivity>(defaultGroupOnStartPage));
		}

		for (int i = 0; i < 3; i++) {
			instance.mEvents.add(new MList<DoubanActivity>(defaultStartPage));
		}
	}

	// Fallback MActivity checked last in getMActivityById
	private MActivity mTmpActivity;

	/**
	 * 得到指定的MActivity
	 */
	public static MActivity getMActivityById(MAType type, int id) {
		// Search order: the loaded page list(s) of the given source, then the favorites, then the
		// single temporary activity; the first id match wins and null means none of the three
		// holds it. MTime is searched in its flat list, the other sources across every category
		// list.
		MActivity res = null;
		switch (type) {
		case MTime:
			for (MActivity ma : instance.mMovies) {
				if (ma.getId() == id)
					return ma;
			}
			break;
		case Damai:
			for (MList<DamaiActivity> ml : instance.mShows) {
				for (MActivity ma : ml) {
					if (ma.getId() == id)
						return ma;
				}
			}
			break;
		case Dianpin:
			for (MList<DianpinActivity> ml : instance.mShops) {
				for (MActivity ma : ml) {
					if (ma.getId() == id)
						return ma;
				}
			}
			break;
		case GroupOn:
			for (MList<GroupOnActivity> ml : instance.mGroupOns) {
				for (MActivity ma : ml) {
					if (ma.getId() == id)
						return ma;
				}
			}
			break;
		case Douban:
			for (MList<DoubanActivity> ml : instance.mEvents) {
				for (MActivity ma : ml) {
					if (ma.getId() == id)
						return ma;
				}
			}
			break;
		}
		// Reached only after the source lists miss; the favorites lookup matches on both source
		// and id.
		res = getFavoriteMActivityById(type, id);
		// The temporary activity is checked last and must match both id and source, so an activity
		// with the same id from another source is not returned.
		if (res == null && instance.mTmpActivity != null && instance.mTmpActivity.getId() == id
				&& instance.mTmpActivity.getSource() == type)
			res = instance.mTmpActivity;
		return res;
	}

	/**
	 * Holds a single activity, replaced on each call, so an activity not in any loaded list or in
	 * the favorites can still be found by getMActivityById.
	 */
	public static void setTmpMActivity(MActivity ma) {
		instance.mTmpActivity = ma;
	}

	/**
	 * 判断当前缓存里面是否有该activity.如果有，则返回该activity，如果没有，则返回null
	 */
	public static MActivity containMActivity(MActivity activity) {
		// A null argument gives null; otherwise the lookup uses the activity's own source and id,
		// so the result may be a different object equal by source and id.
		return activity == null ? null : getMActivityById(activity.getSource(), activity.getId());
	}

	/**** Movies ****/
	private MList<MTimeActivity> mMovies = new MList<MTimeActivity>(defaultStartPage);

	/**
	 * Returns the live list; adding to or clearing it changes the cache itself.
	 */
	public static List<MTimeActivity> getMMovies() {
		return instance.mMovies;
	}

	/**
	 * The current cinemas and area cinemas are cleared together with the movies, while allCinemas
	 * keeps every cinema seen.
	 */
	private static void clearMMovies() {
		instance.mMovies.clear();
		instance.curCinemas.clear();
		instance.curAreaCineams.clear();
	}

	/**** Shows ****/
	private List<MList<DamaiActivity>> mShows = new ArrayList<MList<DamaiActivity>>();

	/**
	 * Returns the live MList held at cate.index(), so its page state is shared with addMActivities
	 * and getPageNum.
	 */
	public static List<DamaiActivity> getMShows(DamaiCategory cate) {
		return instance.mShows.get(cate.index());
	}

	private static void clearMShows() {
		for (MList<DamaiActivity> m : instance.mShows) {
			m.clear();
		}
	}

	/**** Shops ****/
	private List<MList<DianpinActivity>> mShops = new ArrayList<MList<DianpinActivity>>();

	public static List<DianpinActivity> getMShops(DianpinCategory cate) {
		return instance.mShops.get(cate.index());
	}

	private static void clearMShops() {
		for (MList<DianpinActivity> m : instance.mShops) {
			m.clear();
		}
	}

	/**** GroupOns ****/
	private List<MList<GroupOnActivity>> mGroupOns = new ArrayList<MList<GroupOnActivity>>();

	public static List<GroupOnActivity> getMGroupOns(GroupOnCategory cate) {
		return instance.mGroupOns.get(cate.index());
	}

	private static void clearMGroupOns() {
		for (MList<GroupOnActivity> m : instance.mGroupOns) {
			m.clear();
		}
	}

	/**** Events(Douban) ****/
	private List<MList<DoubanActivity>> mEvents = new ArrayList<MList<DoubanActivity>>();

	public static List<DoubanActivity> getMEvents(DoubanCategory cate) {
		return instance.mEvents.get(cate.index());
	}

	private static void clearMEvents() {
		for (MList<DoubanActivity> m : instance.mEvents) {
			m.clear();
		}
	}

	/**** Shared ****/
	public static int getMActivitiesCount(MAType type, Category cate) {
		// For MTime the category is ignored and may be null; for every other source cate must be
		// non-null or cate.index() throws.
		int res = 0;
		switch (type) {
		case MTime:
			res = instance.mMovies.size();
			break;
		case Damai:
			res = instance.mShows.get(cate.index()).size();
			break;
		case Dianpin:
			res = instance.mShops.get(cate.index()).size();
			break;
		case GroupOn:
			res = instance.mGroupOns.get(cate.index()).size();
			break;
		case Douban:
			res = instance.mEvents.get(cate.index()).size();
			break;
		}
		return res;
	}

	public static MActivity getMActivityAt(MAType type, Category cate, int index) {
		MActivity res = null;
		// Out-of-range indexes, including -1 from a failed id lookup, give null instead of an
		// exception.
		if (index >= 0 && index < getMActivitiesCount(type, cate)) {
			switch (type) {
			case MTime:
				res = instance.mMovies.get(index);
				break;
			case Damai:
				res = instance.mShows.get(cate.index()).get(index);
				break;
			case Dianpin:
				res = instance.mShops.get(cate.index()).get(index);
				break;
			case GroupOn:
				res = instance.mGroupOns.get(cate.index()).get(index);
				break;
			case Douban:
				res = instance.mEvents.get(cate.index()).get(index);
				break;
			}
		}
		return res;
	}

	/**
	 * The category is cast to the source's own category type, so passing e.g. a DianpinCategory
	 * with MAType.Damai throws ClassCastException; -1 means not found.
	 */
	public static int getMActivityIndexById(MAType type, Category cate, int id) {
		int index = -1;
		switch (type) {
		case MTime:
			index = getMMovieIndexById(id);
			break;
		case Damai:
			index = getMShowIndexById((DamaiCategory) cate, id);
			break;
		case Dianpin:
			index = getMShopIndexById((DianpinCategory) cate, id);
			break;
		case GroupOn:
			index = getMGroupOnIndexById((GroupOnCategory) cate, id);
			break;
		case Douban:
			index = getMEventIndexById((DoubanCategory) cate, id);
			break;
		}
		return index;
	}

	private static int getMMovieIndexById(int id) {
		int index = -1;
		// A null category is allowed here because getMActivitiesCount ignores it for MTime.
		int size = getMActivitiesCount(MAType.MTime, null);
		for (int i = 0; i < size; i++) {
			MActivity ma = instance.mMovies.get(i);
			if (ma.getId() == id)
				return i;
		}
		return index;
	}

	private static int getMShopIndexById(DianpinCategory cate, int id) {
		int index = -1;
		int size = getMActivitiesCount(MAType.Dianpin, cate);
		for (int i = 0; i < size; i++) {
			MActivity ma = instance.mShops.get(cate.index()).get(i);
			if (ma.getId() == id)
				return i;
		}
		return index;
	}

	private static int getMShowIndexById(DamaiCategory cate, int id) {
		int index = -1;
		int size = getMActivitiesCount(MAType.Damai, cate);
		for (int i = 0; i < size; i++) {
			MActivity ma = instance.mShows.get(cate.index()).get(i);
			if (ma.getId() == id)
				return i;
		}
		return index;
	}

	private static int getMGroupOnIndexById(GroupOnCategory cate, int id) {
		int index = -1;
		int size = getMActivitiesCount(MAType.GroupOn, cate);
		for (int i = 0; i < size; i++) {
			MActivity ma = instance.mGroupOns.get(cate.index()).get(i);
			if (ma.getId() == id)
				return i;
		}
		return index;
	}

	private static int getMEventIndexById(DoubanCategory cate, int id) {
		int index = -1;
		int size = getMActivitiesCount(MAType.Douban, cate);
		for (int i = 0; i < size; i++) {
			MActivity ma = instance.mEvents.get(cate.index()).get(i);
			if (ma.getId() == id)
				return i;
		}
		return index;
	}

	/**
	 * Empties every list but keeps the per-category MList objects, so the category slots built in
	 * the static block stay valid; favorites and the temporary activity are left untouched.
	 */
	public static void clearAllMActivities() {
		clearMShows();
		clearMShops();
		clearMGroupOns();
		clearMEvents();
		clearMMovies();
	}

	public static int addMActivities(List<MActivity> list, MAType type, Category cate) {
		// Stays -1 only when the type matches none of the five cases; otherwise it is whatever
		// addNewPageList returns for the target MList.
		int res = -1;
		switch (type) {
		case MTime:
			List<MTimeActivity> movies = new ArrayList<MTimeActivity>();
			// Each element is cast to the source's concrete class, so a list mixing sources throws
			// ClassCastException; a null list still appends an empty page through addNewPageList.
			if (list != null)
				for (MActivity ma : list) {
					movies.add((MTimeActivity) ma);
				}
			res = instance.mMovies.addNewPageList(movies);
			break;
		case Damai:
			List<DamaiActivity> shows = new ArrayList<DamaiActivity>();
			if (list != null)
				for (MActivity ma : list) {
					shows.add((DamaiActivity) ma);
				}
			res = instance.mShows.get(cate.index()).addNewPageList(shows);
			break;
		case Dianpin:
			List<DianpinActivity> shops = new ArrayList<DianpinActivity>();
			if (list != null)
				for (MActivity ma : list) {
					shops.add((DianpinActivity) ma);
				}
			res = instance.mShops.get(cate.index()).addNewPageList(shops);
			break;
		case GroupOn:
			List<GroupOnActivity> groupOns = new ArrayList<GroupOnActivity>();
			if (list != null)
				for (MActivity ma : list) {
					groupOns.add((GroupOnActivity) ma);
				}
			res = instance.mGroupOns.get(cate.index()).addNewPageList(groupOns);
			break;
		case Douban:
			List<DoubanActivity> events = new ArrayList<DoubanActivity>();
			if (list != null)
				for (MActivity ma : list) {
					events.add((DoubanActivity) ma);
				}
			res = instance.mEvents.get(cate.index()).addNewPageList(events);
			break;
		}
		return res;
	}

	public static int getPageNum(MAType type, Category cate) {
		int res = -1;
		switch (type) {
		case MTime:
			// MTime always reports page 0 without consulting mMovies; the other sources ask their
			// category's MList.
			res = 0;
			break;
		case Damai:
			res = instance.mShows.get(cate.index()).getPage();
			break;
		case Dianpin:
			res = instance.mShops.get(cate.index()).getPage();
			break;
		case GroupOn:
			res = instance.mGroupOns.get(cate.index()).getPage();
			break;
		case Douban:
			res = instance.mEvents.get(cate.index()).getPage();
			break;
		}
		return res;
	}

	/**** Favorite Activities ****/
	private List<MActivity> favoriteMActities = new ArrayList<MActivity>();

	public static void clearFavoriteMActivities() {
		instance.favoriteMActities.clear();
	}

	public static void addFavoriteMActivites(MActivity ma) {
		// contains relies on MActivity.equals, so an entry equal to one already stored is not
		// added a second time.
		if (!instance.favoriteMActities.contains(ma))
			instance.favoriteMActities.add(ma);
	}

	public static List<MActivity> getFavoriteMActivities() {
		return instance.favoriteMActities;
	}

	public static int getFavoriteMActivitiesCount() {
		return instance.favoriteMActities.size();
	}

	public static MActivity getFavoriteMActivityAt(int index) {
		if (index >= 0 && index < instance.favoriteMActities.size())
			return instance.favoriteMActities.get(index);
		else
			return null;
	}

	/**
	 * Combines the index search with the bounds-checked getter, so a miss (-1) becomes null.
	 */
	public static MActivity getFavoriteMActivityById(MAType type, int id) {
		int index = getFavoriteMActivityIndexById(type, id);
		return getFavoriteMActivityAt(index);
	}

	public static int getFavoriteMActivityIndexById(MAType type, int id) {
		int index = -1;
		int size = getFavoriteMActivitiesCount();
		for (int i = 0; i < size; i++) {
			MActivity ma = getFavoriteMActivityAt(i);
			// Both source and id must match, so the same id under another source is not a hit.
			if (ma.getSource() == type && ma.getId() == id)
				return i;
		}
		return index;
	}

	/**
	 * 所有影院的list
	 */
	private List<MTimeCinema> allCinemas = new ArrayList<MTimeCinema>();

	/**
	 * Holds every cinema passed through addMCinema or addCurCinema; clearMMovies does not empty
	 * it.
	 */
	public static List<MTimeCinema> getAllCinemas() {
		return instance.allCinemas;
	}

	public static MTimeCinema getMCinemaAt(int index) {
		if (index >= 0 && index < instance.allCinemas.size())
			return instance.allCinemas.get(index);
		else
			return null;
	}

	public static MTimeCinema getMCinemaById(int cinemaId) {
		for (MTimeCinema m : instance.allCinemas)
			if (m.getCinemaId() == cinemaId)
				return m;
		return null;
	}

	public static void addMCinema(MTimeCinema cinema) {
		if (!instance.allCinemas.contains(cinema)) {
			instance.allCinemas.add(cinema);
		}
	}

	/**
	 * 当前地区的影院list
	 */
	private List<MTimeCinema> curCinemas = new ArrayList<MTimeCinema>();
	/**
	 * Cleared with the movies in clearMMovies and refilled by addCurCinema(List).
	 */
	private AreaCinemas curAreaCineams = new AreaCinemas();

	public static List<MTimeCinema> getCurCinemas() {
		return instance.curCinemas;
	}

	public static AreaCinemas getCurAreaCinemas() {
		return instance.curAreaCineams;
	}

	public static void addCurCinema(MTimeCinema cinema) {
		// A cinema new to the current area is also recorded in allCinemas, which has its own
		// duplicate check.
		if (!instance.curCinemas.contains(cinema)) {
			instance.curCinemas.add(cinema);
			addMCinema(cinema);
		}
	}

	public static void addCurCinema(List<MTimeCinema> list) {
		// list must be non-null; each new cinema joins curCinemas and allCinemas, then the whole
		// list, including entries already present, is handed to curAreaCineams.
		for (MTimeCinema c : list) {
			addCurCinema(c);
		}
		instance.curAreaCineams.setCinemas(list);
	}

	public static void setmLocation(Location location) {
		// A null reading is ignored; once a location is stored, invalid readings are ignored too,
		// but the very first reading is accepted even when invalid.
		if (location == null || (instance.mLocation != null && !location.isValid())) {
			return;
		}
		String city = location.getCity();
		// The city is updated from every accepted reading, even when the reading is not accurate
		// enough to replace mLocation; an unknown city may give null, which setmLocatedCity
		// ignores.
		CityArea c = PropertyArray.getCityArea(city);
		setmLocatedCity(c);

		// The first reading always sticks; later ones replace it only when isMoreAccurate says so.
		if (instance.mLocation == null || location.isMoreAccurate(instance.mLocation)) {
			instance.mLocation = location;
			LogUtils.Logd(LogTag.LOCATION, "Location Changed, TYPE: " + location.getTypeString() + ". "
					+ location.getLatitude() + ", " + location.getLongitude() + ", " + city);
		}
	}

	private LocationService locationService;

	public static LocationService getLocationService() {
		return instance.locationService;
	}

	public static void setLocationService(LocationService locationService) {
		instance.locationService = locationService;
	}

	public static Location getmLocation() {
		return instance.mLocation;
	}

	public static double getLatitude() {
		// Returns 0 when no location exists yet, so callers cannot tell "no location" from a real
		// 0 coordinate.
		return instance.mLocation == null ? 0 : instance.mLocation.getLatitude();
	}

	public static double getLongitude() {
		return instance.mLocation == null ? 0 : instance.mLocation.getLongitude();
	}

	public static CityArea getmLocatedCity() {
		return instance.mLocatedCity;
	}

	public static void setmLocatedCity(CityArea mLocatedCity) {
		// A null city is ignored. The first located city becomes the selected city only if none is
		// selected yet; initCoveredCities picks a default during init, so after that this fallback
		// has no effect.
		if (mLocatedCity != null) {
			if (instance.mSelectedCity == null)
				setmSelectedCity(mLocatedCity);
			instance.mLocatedCity = mLocatedCity;
		}
	}

	public static CityArea getmSelectedCity() {
		return instance.mSelectedCity;
	}

	public static void setmSelectedCity(CityArea mSelectedCity) {
		instance.mSelectedCity = mSelectedCity;
	}

	public static Conversation getConversation(int oppositeId) {
		// Linear scan by the other party's id; at most one conversation per opposite id is
		// expected, and the first match is returned.
		for (Conversation c : instance.mConversations) {
			if (c.getOppositeId() == oppositeId)
				return c;
		}
		return null;
	}

	/**
	 * 所有会话的列表
	 */
	private List<Conversation> mConversations = new OrderedList<Conversation>(new ConversationComparator());

	public static List<Conversation> getConversations() {
		return instance.mConversations;
	}

	public static void addMessage(SimpleMessage msg) {
		Conversation c = getConversation(msg.getOppositeId());
		if (c == null) {
			// A first message from a new opposite id starts a new conversation.
			instance.mConversations.add(new Conversation(msg));
		} else {
			// The conversation is taken out, changed and added back, so the comparator-ordered
			// list receives it again with its new contents.
			instance.mConversations.remove(c);
			c.add(msg);
			instance.mConversations.add(c);
		}
	}

	public static void addMessages(List<SimpleMessage> messages) {
		for (SimpleMessage msg : messages) {
			addMessage(msg);
		}
	}

	public static void deleteMessage(SimpleMessage msg) {
		// A conversation for the message's opposite id must exist, or con.size() throws
		// NullPointerException.
		Conversation con = getConversation(msg.getOppositeId());
		// Deleting the last message removes the whole conversation from the list; the message is
		// still removed from the detached conversation object afterwards.
		if (con.size() == 1) {
			deleteConversation(con);
		}
		con.remove(msg);
	}

	public static void deleteMessages(List<SimpleMessage> msgs) {
		for (SimpleMessage msg : msgs) {
			deleteMessage(msg);
		}
	}

	public static void deleteConversation(Conversation con) {
		instance.mConversations.remove(con);
	}

	public static void deleteConversations(List<Conversation> cons) {
		for (Conversation con : cons) {
			deleteConversation(con);
		}
	}

	public static void clearConversations() {
		instance.mConversations.clear();
	}

	private int mNewMessageCount = 0;

	/**
	 * Driven only by the count passed to setNewMessageCount; true for any positive value.
	 */
	public static boolean getHasNewMessage() {
		return instance.mNewMessageCount > 0;
	}

	public static void setNewMessageCount(int count) {
		instance.mNewMessageCount = count;
	}

	public static int getNewMessageCount() {
		return instance.mNewMessageCount;
	}

	public static int getUnreadedMessageCount() {
		// Adds the in-memory new-message count to the unread count stored in the message database,
		// so each call queries the database.
		return getNewMessageCount() + DBAdapter.getMsgDB().getAllUnreadedMessagesCount();
	}

	/**
	 * 得到内存里面所有会话的消息总条数
	 */
	public static int getAllMessageCountInMem() {
		int cnt = 0;
		for (Conversation con : instance.mConversations) {
			cnt += con.size();
		}
		return cnt;
	}

	private int mNewCommentCount = 0;

	public static int getNewCommentCount() {
		return instance.mNewCommentCount;
	}

	public static void setNewCommentCount(int v) {
		instance.mNewCommentCount = v;
	}

	public static boolean hasNewEvent() {
		Profile p = GlobalValue.getMyProfile();
		// Unread messages, new comments and, once the own profile is loaded, new fans are summed;
		// e.g. 0 + 0 + 2 fans gives true.
		int newCount = getUnreadedMessageCount() + GlobalValue.getNewCommentCount();
		if (p != null) {
			newCount += p.getNewFansCount();
		}
		return newCount > 0;
	}

	private boolean hasNewVersion = false;

	public static void setHasNewVersion(boolean v) {
		instance.hasNewVersion = v;
	}

	public static boolean getHasNewVersion() {
		return instance.hasNewVersion;
	}

	private Profile mProfile;

	public static Profile getMyProfile() {
		return instance.mProfile;
	}

	public static Profile getProfile(int id) {
		// Linear scan of allProfile by id; null when the profile is not cached.
		for (Profile p : instance.allProfile) {
			if (p.getId() == id)
				return p;
		}
		return null;
	}

	public static Profile getProfile(SimpleMessage msg) {
		Profile res = getProfile(msg.getOppositeId());
		if (res == null) {
			// A missing profile is built from the message and cached, so later lookups for the
			// same id find it.
			res = new Profile(msg);
			addProfile(res);
		}
		return res;
	}

	private List<Profile> allProfile = new ArrayList<Profile>();

	public static void addProfile(Profile p) {
		Profile oldProfile = getProfile(p.getId());
		if (oldProfile != null) {
			// An initialized cached profile is never replaced by an uninitialized one with the
			// same id; the old object is kept instead.
			if (oldProfile.isInited() && !p.isInited())
				p = oldProfile;
			// Whichever profile wins is moved to the end, so the front of the list holds the least
			// recently added profiles, which deleteHalfProfiles removes first.
			instance.allProfile.remove(oldProfile);
		}
		instance.allProfile.add(p);
		if (instance.allProfile.size() > MAX_SIZE_ALL_PROFILE)
			deleteHalfProfiles();
	}

	public static void addProfile(List<Profile> pro) {
		for (Profile p : pro)
			addProfile(p);
	}

	private static void deleteHalfProfiles() {
		int size = instance.allProfile.size();
		// Removes the first size/2 entries, e.g. 10001 / 2 = 5000, leaving the 5001 most recently
		// added profiles.
		for (int i = 0; i < size / 2; i++) {
			instance.allProfile.remove(0);
		}
	}

	public static void setMyProfile(Profile mProfile) {
		instance.mProfile = mProfile;
		// The own profile is also cached in allProfile, so getProfile finds it by id; mProfile
		// must be non-null since addProfile calls p.getId().
		addProfile(mProfile);
	}

	public static boolean isMyProfileReady() {
		// Checks the profile first, so getSNSProfile is only called when mProfile is set; call
		// this before getSNSProfile, getSNSAccounts or getSNSAccount, which dereference mProfile
		// directly.
		return (getMyProfile() == null || getSNSProfile() == null) ? false : true;
	}

	public static SNSProfile getSNSProfile() {
		return instance.mProfile.getSnsProfile();
	}

	public static SNSAccount[] getSNSAccounts() {
		return getSNSProfile().getSNSAccounts();
	}

	public static SNSAccount getSNSAccount(SNSCategory category) {
		return getSNSProfile().getSNSAccount(category);
	}

	private StatusOrderedList statusesNearby = new StatusOrderedList();

	public static void addStatusNearby(StatusWithProfile status) {
		// Each status added to a category list also goes straight into allStatus, so getStatus can
		// find it by id; this path skips the contains check in addStatus.
		instance.statusesNearby.add(status);
		instance.allStatus.add(status);
	}

	public static void addStatusNearby(List<StatusWithProfile> statuses) {
		for (StatusWithProfile status : statuses) {
			addStatusNearby(status);
		}
	}

	public static List<StatusWithProfile> getStatusesNearBy() {
		return instance.statusesNearby;
	}

	private StatusOrderedList statusesFriends = new StatusOrderedList();

	public static void addStatusFriends(StatusWithProfile status) {
		instance.statusesFriends.add(status);
		instance.allStatus.add(status);
	}

	public static void addStatusFriends(List<StatusWithProfile> statuses) {
		for (StatusWithProfile status : statuses) {
			addStatusFriends(status);
		}
	}

	public static List<StatusWithProfile> getStatusesFriends() {
		return instance.statusesFriends;
	}

	/**
	 * Unlike the friends and nearby lists, this list and allStatus are built with
	 * StatusCreateTimeComparator.
	 */
	private StatusOrderedList statusesOfSomeone = new StatusOrderedList(new StatusCreateTimeComparator());

	public static void addStatusOfSomeOne(StatusWithProfile status) {
		instance.statusesOfSomeone.add(status);
		instance.allStatus.add(status);
	}

	public static void addStatusOfSomeOne(List<StatusWithProfile> statuses) {
		for (StatusWithProfile status : statuses) {
			addStatusOfSomeOne(status);
		}
	}

	public static void removeStatusSomeone(String id) {
		// Only the first status with that id is removed, and iteration stops right after the
		// removal so the loop never continues over the changed list.
		for (StatusWithProfile s : instance.statusesOfSomeone) {
			if (s.getStatusId().equals(id)) {
				instance.statusesOfSomeone.remove(s);
				break;
			}
		}
	}

	public static List<StatusWithProfile> getStatusOfSomeone() {
		return instance.statusesOfSomeone;
	}

	private StatusOrderedList allStatus = new StatusOrderedList(new StatusCreateTimeComparator());

	public static void addStatus(StatusWithProfile status) {
		if (!instance.allStatus.contains(status))
			instance.allStatus.add(status);
	}

	public static StatusWithProfile getStatus(String id) {
		// A null id returns null without scanning.
		if (id != null) {
			for (StatusWithProfile s : instance.allStatus) {
				if (s.getStatusId().equals(id))
					return s;
			}
		}
		return null;
	}

	public static void reorderStatus(StatusWithProfile s, Date lastTime) {
		// The status is re-added only to the lists it was found in, after its last time changes,
		// so those lists receive it again with the new time; statusesOfSomeone and allStatus are
		// left as they are.
		boolean inFriends = instance.statusesFriends.remove(s);
		boolean inNearby = instance.statusesNearby.remove(s);
		s.setLastTime(lastTime);
		if (inFriends)
			instance.statusesFriends.add(s);
		if (inNearby)
			instance.statusesNearby.add(s);
	}

	/**
	 * 微博的评论
	 */
	private MList<Comment> curStatusComments = new MList<Comment>(defaultStartPage);

	/**
	 * Returns the live MList of comments of the status being viewed; the remove and lookup helpers
	 * below act on this same object.
	 */
	public static MList<Comment> getCurStatusComments() {
		return instance.curStatusComments;
	}

	public static Comment getStatusComment(String id) {
		for (Comment c : instance.curStatusComments) {
			if (c.getId().equals(id))
				return c;
		}
		return null;
	}

	public static void removeStatusComment(String commentId) {
		// Removes only the first comment with that id and stops iterating immediately after
		// changing the list.
		for (Comment c : instance.curStatusComments) {
			if (c.getId().equals(commentId)) {
				instance.curStatusComments.remove(c);
				break;
			}
		}
	}

	/**
	 * 活动的评论
	 */
	private MList<Comment> curActivityComments = new MList<Comment>(defaultStartPage);

	public static MList<Comment> getCurActivityComments() {
		return instance.curActivityComments;
	}

	public static Comment getActivityComment(String id) {
		for (Comment c : instance.curActivityComments) {
			if (c.getId().equals(id))
				return c;
		}
		return null;
	}

	public static void removeActivityComment(String commentId) {
		// Same single-removal rule as removeStatusComment, applied to the activity comments.
		for (Comment c : instance.curActivityComments) {
			if (c.getId().equals(commentId)) {
				instance.curActivityComments.remove(c);
				break;
			}
		}
	}

	/**
	 * 提醒我的
	 */
	private MList<CommentNotification> myComments = new MList<CommentNotification>(defaultStartPage);

	public static MList<CommentNotification> getMyComments() {
		return instance.myComments;
	}

	public static Comment getMyComment(String id) {
		// Notifications are iterated as Comment, so the returned object is a CommentNotification
		// with the matching id.
		for (Comment c : instance.myComments) {
			if (c.getId().equals(id))
				return c;
		}
		return null;
	}

	/**
	 * 当前的用户列表
	 */
	private MList<ProfileWithStatus> curProfiles = new MList<ProfileWithStatus>(defaultStartPage);

	public static MList<ProfileWithStatus> getCurProfileList() {
		return instance.curProfiles;
	}

	public static ProfileWithStatus getProfileWithStatus(int uid) {
		// Searches only the current profile list, not the allProfile cache used by getProfile.
		for (ProfileWithStatus p : instance.curProfiles) {
			if (p.getId() == uid) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 专题列表
	 */
	private MList<Topic> mThemes = new MList<Topic>(defaultStartPage);

	public static MList<Topic> getMThemes() {
		return instance.mThemes;
	}

	public static String getIMEI() {
		// Null device data is reported as "0" so callers always get a non-null string.
		return instance.IMEI == null ? "0" : instance.IMEI;
	}

	public static String getIMSI() {
		return instance.IMSI == null ? "0" : instance.IMSI;
	}

	public static String getPhoneNo() {
		return instance.PhoneNo;
	}

	public static String getVersionName() {
		return instance.VersionName;
	}

	public static int getVersionCode() {
		return instance.VersionCode;
	}

	private int suspectUserCount = 0;

	public static int getSuspectUserCount() {
		return instance.suspectUserCount;
	}

	public static void setSuspectUserCount(int suspectUserCount) {
		instance.suspectUserCount = suspectUserCount;
	}

	public static boolean isInited() {
		return isInit;
	}

	/**
	 * Holds whichever context was passed last: init stores an Activity, initService a Service,
	 * each call overwriting the previous one.
	 */
	private static Context context;

	public static void init(final Activity context) {
		// The context is refreshed on every call, even when the one-time setup below is skipped.
		GlobalValue.context = context;
		if (!isInit) {
			isInit = true;
			initPhoneInfo(context);
			initProfile();
			initCoveredCities();

			SleepTask task = new SleepTask();
			// On the first login the deferred work waits 5000 units of SleepTask's sleep time;
			// otherwise SleepTask's own default applies.
			if (PropertyArray.isFirstTimeLogin())
				task.setSleepTime(5000);
			task.setPostMethod(new MethodHandler<Void>() {
				@Override
				public void process(Void para) {
					// Runs when the SleepTask finishes, so the location service, sensors, message
					// polling, resource threads and update check all start after the phone data,
					// profile thread and city default set up above.
					initLocaitonService(context);
					GlobalSensor.init(context);
					initHasNewConversation(context);
					initGetResourcesThread(context);
					initYYHInfo(context);
				}
			});
			task.execute();
		}
	}

	public static void initService(Service context) {
		// Sets only the context and phone data; isInit stays unchanged and no threads are started.
		GlobalValue.context = context;
		initPhoneInfo(context);
	}

	public static void initPhoneInfo(Context context) {
		// Any of these TelephonyManager values may come back null; they are stored as returned and
		// the getters decide how to present null.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		String imei = tm.getDeviceId();
		String phoneNo = tm.getLine1Number();
		instance.PhoneNo = phoneNo;
		instance.IMEI = imei;
		instance.IMSI = imsi;
		instance.VersionName = PackageInstallInfo.getVersionName(context);
		instance.VersionCode = PackageInstallInfo.getVersionCode(context);
	}

	private static void initLocaitonService(Activity context) {
		setLocationService(new LocationService(context));
	}

	private static void initProfile() {
		// The null check ensures one InitProfileThread per process even if this is reached again.
		if (initProfileThread == null) {
			initProfileThread = new InitProfileThread();
			initProfileThread.start();
		}
	}

	private static void initHasNewConversation(Activity context) {
		if (hasNewMsgThread == null) {
			hasNewMsgThread = new GetHasNewMessageThread();
			hasNewMsgThread.start();
		}
	}

	private static void initGetResourcesThread(Context context) {
		// Started in this order: the daily thread, then RemoteProperties.init, then the weekly and
		// first-time threads.
		GetResourcesDailyThread dailyThread = new GetResourcesDailyThread(context);
		dailyThread.start();
		RemoteProperties.init();
		GetResourcesWeeklyThread weeklyThread = new GetResourcesWeeklyThread(context);
		weeklyThread.start();
		GetResourcesFirstTimeThread firstTimeThread = new GetResourcesFirstTimeThread(context);
		firstTimeThread.start();
	}

	private static void initCoveredCities() {
		RetrieveCityResourceThread thread = new RetrieveCityResourceThread();
		thread.start();

		// Picks the first known city area as the selected city when none exists, so
		// PropertyArray.getAllCityAreas() must not be empty here or get(0) throws.
		if (instance.mSelectedCity == null) {
			setmSelectedCity(PropertyArray.getAllCityAreas().get(0));
		}
	}

	private static void initYYHInfo(Activity context) {
		// YYHUpdateApk.init runs before the version-check thread starts.
		YYHUpdateApk.init(context);
		CheckNewVersionThread thread = new CheckNewVersionThread();
		thread.start();
	}

	public static Context getContext() {
		return context;
	}

	public static void onDestory() {
		// An exception in any step skips the steps after it and is silently discarded. The
		// location service stays null until the delayed task in init has run, and is then skipped.
		try {
			// Guarded because the location service exists only after the deferred init task has
			// run.
			if (GlobalValue.getLocationService() != null)
				GlobalValue.getLocationService().unRegisterWifiReceiver();
			DBAdapter.onDestory();
			if (GlobalSensor.mDetector != null)
				GlobalSensor.mDetector.unRegisterListenner();
		} catch (Exception e) {
		}
	}
}
