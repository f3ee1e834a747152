/*
 * Holds app-wide lookup data in one static instance: the dianpin and groupon search choices, the
 * bundled city list, covered cities, alliances and a question set. It also provides a small store
 * over one private SharedPreferences file. init must run first, since it keeps the context and
 * preference that nearly every other method reads, and it runs the version check, the groupon
 * choices and the city list in that order. Entries written with a save time can be rejected by
 * readers once they are older than a day, a week or a month.
 */
package avatar.movie.property;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import avatar.movie.R;
import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.file.FileManager;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.NetUtil;
import avatar.movie.net.ServerApi;
import avatar.movie.property.dianping.CookStyles;
import avatar.movie.property.dianping.Distances;
import avatar.movie.property.dianping.OrderByChoices;
import avatar.movie.property.dianping.qa.QuestionSet;
import avatar.movie.property.dianping.qa.QuestionSetParser;
import avatar.movie.property.loc.CityArea;
import avatar.movie.util.GlobalValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据初始化，存储。
 * 
 */
public class PropertyArray {

	public static final PropertyArray instance = new PropertyArray();
	/**
	 * Set by the first init call, so later calls with another context are ignored.
	 */
	private boolean inited = false;

	private CookStyles dianpinCookStyles = new CookStyles();
	private Distances dianpinDistances = new Distances();
	private OrderByChoices dianpinOrderBy = new OrderByChoices();
	private List<MyPair<String, Integer>> grouponCities = new ArrayList<MyPair<String, Integer>>();
	private List<MyPair<String, Integer>> grouponTypes = new ArrayList<MyPair<String, Integer>>();
	private List<MyPair<String, Integer>> grouponOrders = new ArrayList<MyPair<String, Integer>>();
	/**
	 * Filled in file order from the bundled citylist resource; lookups by id assume that order is
	 * ascending by id.
	 */
	private List<CityArea> allCityAreas;
	// 当前可服务的城市
	private List<CityArea> coveredCities;
	// alliances
	private List<Alliance> alliances;
	private Context context;
	private QuestionSet dianpinQuestionSet;

	public static final String PRE_KEY_PROPERTIES = "pre_key_properties";
	public static final String PRE_KEY_QQ_NAME = "pre_key_qq_name";
	public static final String PRE_KEY_QQ_TOKEN = "pre_key_qq_token";
	public static final String PRE_KEY_QQ_TOKEN_SECKET = "pre_key_qq_token_secket";
	public static final String PRE_KEY_MY_PROFILE = "pre_key_my_profile";
	/**
	 * 保存city与area信息
	 */
	public static final String PRE_KEY_AREA_CITY = "pre_key_area_city";
	/**
	 * 最新的city-area-district 更新信息
	 */
	public static final String PRE_KEY_CITY_AREA_DISTRICT = "pre_key_city_area_district";
	/**
	 * 保存分析后返回的城市数组
	 */
	public static final String PRE_KEY_RETRIEVED_CITY = "pre_key_retrieved_city";
	/**
	 * 保存上次定位信息
	 */
	public static final String PRE_KEY_LAST_LOCATION = "pre_key_last_location";
	/**
	 * 保存同盟商家
	 */
	public static final String PRE_KEY_ALLIANCE = "pre_key_alliance";
	/**
	 * 注册的电话
	 */
	public static final String PRE_KEY_PHONE_NO = "pre_key_phone_no";
	/**
	 * 保存功能版本号
	 */
	private static final String PRE_KEY_VERSION_CODE = "pre_key_version_code";
	/**
	 * 美食分类信息
	 */
	public static final String PRE_KEY_COOKSTYLE = "pre_key_cookstyle";
	public static final String FILE_QUESTION_NAME = "questions";
	public static final String PRE_KEY_QUESTION_SET = "pre_key_question_set";
	private static final String PREFERENCE_NAME_PROPERTYARRAY = "preference_name_propertyarray";
	/**
	 * Null until init runs; every read and write below goes through it.
	 */
	private static SharedPreferences preference;
	private static final String PRE_JSON_DATETIME = "pre_json_datetime";
	private static final long MAX_DATA_AVAILABLE_TIME_DAILY = 24 * 60 * 60 * 1000L;
	/**
	 * The int partial product 2,592,000 fits, and the last 1000L factor makes the result the long
	 * 2,592,000,000, which would not fit in an int.
	 */
	private static final long MAX_DATA_AVAILABLE_TIME_MONTYLY = 30 * 24 * 60 * 60 * 1000L;
	private static final long MAX_DATA_AVAILABLE_TIME_WEEKLY = 7 * 24 * 60 * 60 * 1000L;
	/**
	 * -1 when no version code was stored; read once in initProperties and not updated after the
	 * new code is written.
	 */
	private static int lastPreferenceVersionCode;

	public static void init(Context c) {
		if (!instance.inited) {
			instance.context = c;
			instance.inited = true;
			// Must be assigned before initProperties, which reads and writes through it.
			preference = c.getSharedPreferences(
					PREFERENCE_NAME_PROPERTYARRAY, Context.MODE_PRIVATE);
			initProperties();
			initGrouponProperties();
			initAllCities();
		}
	}

	/**
	 * True during a run that started with no stored version code, and it stays true for that whole
	 * run.
	 */
	public static boolean isFirstTimeLogin() {
		return lastPreferenceVersionCode < 0;
	}

	private static void initProperties() {
		lastPreferenceVersionCode = preference.getInt(PRE_KEY_VERSION_CODE, -1);
		final int curVersionCode = GlobalValue.getVersionCode();
		// On an upgrade, e.g. stored 3 and current 4, or on a first launch with -1, the cached
		// profile, alliance, city and cook style entries are blanked and the current code is
		// stored.
		if (curVersionCode > lastPreferenceVersionCode) {
			removePreference(PRE_KEY_MY_PROFILE);
			removePreference(PRE_KEY_ALLIANCE);
			removePreference(PRE_KEY_AREA_CITY);
			removePreference(PRE_KEY_RETRIEVED_CITY);
			removePreference(PRE_KEY_COOKSTYLE);
			writePreference(PRE_KEY_VERSION_CODE, curVersionCode);
		}
	}

	/**
	 * Each name array pairs index by index with its value array, so a value array must be at least
	 * as long as its names. The lists are appended to, and the guard in init keeps this from
	 * running twice.
	 */
	private static void initGrouponProperties() {
		Resources res = instance.context.getResources();
		String[] city = res.getStringArray(R.array.groupon_city);
		int[] cityId = res.getIntArray(R.array.groupon_city_value);
		String[] order = res.getStringArray(R.array.groupon_order);
		int[] orderId = res.getIntArray(R.array.groupon_order_value);
		String[] type = res.getStringArray(R.array.groupon_type);
		int[] typeId = res.getIntArray(R.array.groupon_type_value);

		for (int i = 0; i < city.length; i++)
			instance.grouponCities.add(new MyPair<String, Integer>(city[i],
					cityId[i]));
		for (int i = 0; i < order.length; i++)
			instance.grouponOrders.add(new MyPair<String, Integer>(order[i],
					orderId[i]));
		for (int i = 0; i < type.length; i++)
			instance.grouponTypes.add(new MyPair<String, Integer>(type[i],
					typeId[i]));
	}

	private static void initAllCities() {
		if (instance.allCityAreas == null)
			instance.allCityAreas = new ArrayList<CityArea>();
		InputStream inStream = instance.context.getResources()
				.openRawResource(R.raw.citylist);
		String content = FileManager.readFileContent(inStream);
		// Lines must end with CRLF; each is "id,field,field", e.g. "5,a,b" becomes CityArea(5,
		// "a", "b"). A line with fewer than three fields or a non-numeric id throws.
		String[] lines = content.split("\r\n");
		for (String s : lines) {
			String[] items = s.split(",");
			int id = Integer.valueOf(items[0]);
			CityArea c = new CityArea(id, items[1], items[2]);
			instance.allCityAreas.add(c);
		}
	}

	/**
	 * array holds (id, data) pairs and must have even length, e.g. {12, 1, 30, 0} gives two
	 * covered cities, id 12 with 1 and id 30 with 0. The previous covered list is replaced.
	 */
	public static void initCoveredCities(int[] array) {
		instance.coveredCities = new ArrayList<CityArea>();
		int count = array.length;
		for (int i = 0; i < count; i += 2) {
			int id = array[i];
			int data = array[i + 1];
			// Returns the same object held in allCityAreas, so setAvailable also shows through
			// getAllCityAreas; the id is expected to exist in the bundled list.
			CityArea ca = getCityArea(id);
			ca.setAvailable(data);
			instance.coveredCities.add(ca);
		}
	}

	public static void initAlliances(List<Alliance> array) {
		instance.alliances = array;
	}

	public static boolean isReadyCoverdCities() {
		return instance.coveredCities != null
				&& instance.coveredCities.size() > 0;
	}

	/**
	 * False for an unknown city name and for a known city whose isEmpty reports true.
	 */
	public static boolean isReadyCityArea(String city) {
		CityArea ca = getCityArea(city);
		return ca != null && !ca.isEmpty();
	}

	public static OrderByChoices getDianpinOrderBy() {
		return instance.dianpinOrderBy;
	}

	public static CookStyles getDianpinCookStyles() {
		return instance.dianpinCookStyles;
	}

	public static Distances getDianpinDistances() {
		return instance.dianpinDistances;
	}

	public static ExpandListChoiceActivity.ExpandListData<Property, Property> getDianpinDistancesAndArea() {
		return getDianpinDistancesAndArea(GlobalValue.getmSelectedCity());
	}

	/**
	 * Group 0 of the result is always the "附近" distance group; the city's area groups follow only
	 * when a city is given and it has areas.
	 */
	public static ExpandListChoiceActivity.ExpandListData<Property, Property> getDianpinDistancesAndArea(
			CityArea city) {
		List<ExpandListChoiceActivity.ExpandListData<Property, Property>> datas = new ArrayList<ExpandListChoiceActivity.ExpandListData<Property, Property>>();
		OneGroupProperty distances = new OneGroupProperty(
				instance.dianpinDistances.getGroupList(), "附近");
		datas.add(distances);
		if (city != null) {
			ExpandListChoiceActivity.ExpandListData<Property, Property> areas = city.getAreas();
			if (areas != null)
				datas.add(areas);
		}
		return new PropertyCombine(datas);
	}

	public static List<MyPair<String, Integer>> getGroupOnCities() {
		return instance.grouponCities;
	}

	public static List<MyPair<String, Integer>> getGroupOnOrders() {
		return instance.grouponOrders;
	}

	public static List<MyPair<String, Integer>> getGroupOnTypes() {
		return instance.grouponTypes;
	}

	/**
	 * Exact match on the pair's first item; -1 when no groupon city has that name.
	 */
	public static int getGroupOnCityId(String city) {
		for (MyPair<String, Integer> mp : instance.grouponCities) {
			if (mp.a.equals(city))
				return mp.b;
		}
		return -1;
	}

	public static List<Alliance> getAlliances() {
		// When unset, a new empty list is returned on each call, so items added to it are not
		// kept.
		return instance.alliances == null ? new ArrayList<Alliance>()
				: instance.alliances;
	}

	public static List<CityArea> getCoveredCityAreas() {
		return instance.coveredCities == null ? new ArrayList<CityArea>()
				: instance.coveredCities;
	}

	public static List<CityArea> getAllCityAreas() {
		return instance.allCityAreas;
	}

	/**
	 * Linear search by exact city name; a null name or no match gives null.
	 */
	public static CityArea getCityArea(String city) {
		if (city != null) {
			for (CityArea c : instance.allCityAreas) {
				if (c.getCity().equals(city))
					return c;
			}
		}
		return null;
	}

	public static CityArea getCityArea(int id) {
		// Binary search needs allCityAreas sorted ascending by id, and the probe CityArea carries
		// only the id; a negative index means not found and gives null.
		int index = Collections.binarySearch(instance.allCityAreas,
				new CityArea(id), new Comparator<CityArea>() {
					@Override
					public int compare(CityArea object1, CityArea object2) {
						return object1.getId() - object2.getId();
					}
				});
		return index >= 0 ? instance.allCityAreas.get(index) : null;
	}

	/**
	 * Built once and cached: first from the saved question set entry, otherwise from the bundled
	 * questions_v1 resource.
	 */
	public static QuestionSet getQuesiontSet() {
		if (instance.dianpinQuestionSet != null)
			return instance.dianpinQuestionSet;
		InputStream inStream;
		String content = PropertyArray.readPreference(PRE_KEY_QUESTION_SET);
		if (content != null && content.length() > 0) {
			// The saved text is decoded by NetUtil and unwrapped by JSONParser; a parse failure
			// leaves data null, so the saved entry is skipped.
			String xmlContent = NetUtil.decodePostApi(content);
			String data = null;
			try {
				data = JSONParser.parseWithCodeMessage(
						ServerApi.GetQuestionSet, xmlContent);
			} catch (JSONParseException e) {
			}
			if (xmlContent != null && data != null) {
				inStream = new ByteArrayInputStream(data.getBytes());

				QuestionSetParser parser = new QuestionSetParser();
				instance.dianpinQuestionSet = parser.parse(inStream);
			}
		}

		// 没有保存的问题集时使用内置的
		if (instance.dianpinQuestionSet == null) {
			// Also reached when the saved entry was present but its parse produced no question
			// set.
			inStream = instance.context.getResources().openRawResource(
					R.raw.questions_v1);
			QuestionSetParser parser = new QuestionSetParser();
			instance.dianpinQuestionSet = parser.parse(inStream);
		}

		return instance.dianpinQuestionSet;
	}

	/**
	 * 获取 preference 内容 保存的时间在一周之内
	 */
	public static String readPreferenceWeekly(String name) {
		return readPreferenceWithDate(name, MAX_DATA_AVAILABLE_TIME_WEEKLY);
	}

	/**
	 * 获取 preference 内容 保存的时间在一个月之内
	 */
	public static String readPreferenceMonthly(String name) {
		return readPreferenceWithDate(name, MAX_DATA_AVAILABLE_TIME_MONTYLY);
	}

	/**
	 * 获取 preference 内容 保存的时间在一天之内
	 */
	public static String readPreferenceDaily(String name) {
		return readPreferenceWithDate(name, MAX_DATA_AVAILABLE_TIME_DAILY);
	}

	/**
	 * 获取 preference 内容 保存的时间在给定时长之内
	 * 
	 * @param date
	 *            保存时间 大约
	 */
	private static String readPreferenceWithDate(String name, long date) {
		// The entry must be JSON with a pre_json_datetime field in milliseconds. Weekly example:
		// the limit is 604,800,000 ms, and an entry saved 8 days earlier is 691,200,000 ms old, so
		// the result is null. An age exactly equal to the limit is still returned. Missing,
		// blanked or non-JSON entries and entries without the field all give null through the
		// catch.
		long datetime;
		String res;
		try {
			res = preference.getString(name, null);
			JSONObject job = new JSONObject(res);
			datetime = job.getLong(PRE_JSON_DATETIME);

			Date curDate = new Date();
			long curDateInLong = curDate.getTime();
			if (curDateInLong - datetime > date)
				return null;
		} catch (Exception e) {
			return null;
		}
		return res;
	}

	/**
	 * value must be JSON object text; the current time in milliseconds is added under
	 * pre_json_datetime before storing, and text that fails to parse is dropped without writing.
	 */
	public static void writePreferenceWithDate(String name, String value) {
		JSONObject jsb;
		try {
			jsb = new JSONObject(value);
			jsb.put(PRE_JSON_DATETIME, (new java.util.Date()).getTime());
			preference.edit().putString(name, jsb.toString()).commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * write empty
	 */
	public static void writePreference(String name) {
		// "{}" has no save time, so the dated readers return null for it while containPreference
		// returns true.
		writePreference(name, "{}");
	}

	public static void writePreference(String name, String value) {
		// commit writes to storage before returning.
		preference.edit().putString(name, value).commit();
	}

	public static void writePreference(String name, int value) {
		preference.edit().putInt(name, value).commit();
	}

	/**
	 * Blanks the entry with an empty string instead of deleting it, so readPreference then returns
	 * "" rather than null; containPreference and the dated readers treat that as absent.
	 */
	public static void removePreference(String name) {
		preference.edit().putString(name, "").commit();
	}

	/**
	 * 是否保存过
	 */
	public static boolean containPreference(String name) {
		// True only for a non-empty stored string, so blanked entries count as not saved.
		String s = readPreference(name);
		return s != null && s.length() > 0;
	}

	public static String readPreference(String name) {
		return preference.getString(name, null);
	}

	/**
	 * 将preference中json内的某一个字段变换
	 */
	public static void modifyPreference(String preName, String keyName,
			String keyValue) {
		// Only keyName is replaced, so other fields, including any save time, are kept; a missing
		// or non-JSON entry is left unchanged.
		try {
			String pre = readPreference(preName);
			JSONObject job = new JSONObject(pre);
			job.put(keyName, keyValue);
			writePreference(preName, job.toString());
		} catch (Exception e) {
		}
	}
}
