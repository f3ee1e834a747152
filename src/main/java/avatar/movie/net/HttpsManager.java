/*
 * Builds and sends the client's requests to the remote servers, one static method per server call,
 * and returns the raw response string or null. Most methods fill a list of name/value pairs with
 * an "api" name from ServerApi and a "param" JSON object, then hand it to postAPI on an instance
 * taken from a fixed pool. Device identity travels either as imsi/imei fields inside the JSON or
 * as the combined "key" pair built by getKey, depending on the endpoint family. Location, city and
 * page size are read from GlobalValue at call time. A few calls bypass postAPI: the group and
 * short-url calls build a query URL for sendPost, and the share, profile and picture uploads build
 * their own multipart POST.
 */
package avatar.movie.net;

import avatar.movie.db.DBAdapter;
import avatar.movie.file.FileManager;
import avatar.movie.location.Location;
import avatar.movie.log.LogManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.Comment;
import avatar.movie.model.Feed;
import avatar.movie.model.Profile;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.dianping.qa.BaseAnswer;
import avatar.movie.util.BitmapManager;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pooled request sender: five instances are created once, and every static call borrows one
 * through getInstance before posting.
 */
public class HttpsManager extends BaseHttpsManager {

    /**
     * Fixed pool size; it also bounds the random fallback index in getInstance to 0 through 4.
     */
    private final static int instancesPoolSize = 5;

    /**
     * Filled once by the static block, never grown or replaced, so every caller draws from the
     * same five instances.
     */
    private static HttpsManager[] instancesPool = new HttpsManager[instancesPoolSize];

    /**
     * Guards the scan-and-mark step in getInstance so two threads cannot both claim the same idle
     * instance.
     */
    private static Object lock;

    static {
        // Slots get ids 1 to 5 (i + 1), so no pooled instance has id 0.
        for (int i = 0; i < instancesPoolSize; i++) {
            instancesPool[i] = new HttpsManager(i + 1);
        }

        // Assigned in the same static block as the pool, so class initialization finishes before
        // any getInstance call and the lock is never null there.
        lock = new Object();
    }

    /**
     * Stores the pool slot number; the pool itself only ever passes 1 through 5.
     */
    public HttpsManager(int id) {
        this.id = id;
    }

    /**
     * 获取尚未被占用的httpconnection
     */
    public static HttpsManager getInstance() {
        // The busy check and the setIsRunningTrue call must stay inside one synchronized block;
        // split apart, two threads could both see the same instance as free.
        synchronized (lock) {
            // Scans in slot order, so the lowest-numbered idle instance is always handed out
            // first.
            for (HttpsManager hc : instancesPool) {
                if (!hc.isRunning()) {
                    hc.setIsRunningTrue();
                    return hc;
                }
            }

            // 如果没有空闲的则随机返回一个
            int ran = (int) (Math.random() * instancesPoolSize);
            // Math.random() is in [0, 1), so the product truncates to 0..4; for example 0.93 * 5 =
            // 4.65 gives slot 4. When every slot is busy, the chosen instance is already in use
            // and is shared by two callers.
            HttpsManager hc = instancesPool[ran];

            // Marking an instance that is already running leaves it running, so the fallback
            // returns a shared instance rather than blocking or failing.
            hc.setIsRunningTrue();
            return hc;
        }
    }

    /**
     * Passes the caller's position string unchanged as "param", with no JSON built here, so the
     * caller must supply it in the form the server expects.
     */
    public static String queryPosition(String posinfo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryPosition.strValue()));
        params.add(new BasicNameValuePair("param", posinfo));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Movie list for the given time type, carrying device ids, current coordinates and the
     * selected city.
     */
    public static String queryMovies(int timeType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryMovies.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();

        // A JSONException from any put is swallowed, so the request is still sent with whatever
        // fields were added before it.
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("timetype", timeType);
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            // "city" is left out entirely, not sent as null, when no city is selected.
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            // Every call that sets "compress" to 1 here also passes FLAG_COMPRESS to postAPI, so
            // keep the payload field and the flag in step.
            job.put("compress", 1);
        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        // FLAG_COMPRESS and FLAG_UPLOADLOG are bit flags combined with OR; a call that passes no
        // flags uses the two-argument postAPI overload.
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Paged ticket listing; subType must be non-null, because subType.str() is called inside the
     * try and a NullPointerException is not a JSONException.
     */
    public static String queryTicket(DamaiCategory subType, int timeType, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryTicket.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();

        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("timetype", timeType);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            // The category is the enum's str() value, not its Java name.
            job.put("category", subType.str());
            job.put("compress", 1);
            job.put("page", page);
            // The page size always comes from GlobalValue.defaultPageCount; callers choose only
            // the page number.
            job.put("pagecount", GlobalValue.defaultPageCount);
        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Shops in one district of the selected city, filtered and ordered by the caller's strings.
     */
    public static String queryAreaShops(int page, String areaId, String category,
            String where, String orderBy) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryAreaShops.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("category", category);
            job.put("order_by", orderBy);
            job.put("where", where);
            // areaId goes out as "district_id".
            job.put("district_id", areaId);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            job.put("compress", 1);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);

        } catch (JSONException e) {
            // Only this group of methods logs a build failure; the request is still sent with the
            // partial object.
            LogUtils.Loge(LogTag.HTTPMANAGER, "Error in building JSONObject in queryAreaShops");
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Nearby shops by coordinates and a distance string; unlike the area query, no city is sent.
     */
    public static String queryLocalShops(int page, String distance,
            String category, String where, String orderBy) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryShops.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            job.put("category", category);
            job.put("order_by", orderBy);
            job.put("where", where);
            job.put("distance", distance);
            job.put("compress", 1);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);

        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Shop search by name within the selected city, paged with the default page size.
     */
    public static String searchShops(int page, String name) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.SearchShops.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            job.put("name", name);
            job.put("compress", 1);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);

        } catch (JSONException e) {
            LogUtils.Loge(LogTag.HTTPMANAGER, "Error in building JSONObject in queryShops");
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Sends the caller's answers to a question set of the given version and asks the server for
     * matching shops.
     */
    public static String guessShops(String version, List<BaseAnswer> ans) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GuessShop.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            job.put("xml_version", version);
            JSONArray jsAns = new JSONArray();
            // ans must be non-null. A null element becomes "" rather than being dropped, so each
            // answer keeps its index; for example, answers [A, null, C] go out as [A's value, "",
            // C's value].
            for (BaseAnswer answer : ans) {
                if (answer != null) {
                    jsAns.put(answer.getValue());
                } else {
                    jsAns.put("");
                }
            }
            job.put("answer", jsAns);
            job.put("compress", 1);
        } catch (JSONException e) {
            LogUtils.Loge(LogTag.HTTPMANAGER, "Error in building JSONObject in queryShops");
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Paged activity list for the selected city, filtered by the category's type name.
     */
    public static String queryCityActivities(int page, DoubanCategory cate) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryCityActivity.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city",
                        GlobalValue.getmSelectedCity().getCity());
            }
            // "time_type" is always 1 here. This request sets no "compress" field and passes only
            // FLAG_UPLOADLOG.
            job.put("time_type", 1);
            job.put("event_type", cate.getTypeName());
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);

        } catch (JSONException e) {
            LogUtils.Loge(LogTag.HTTPMANAGER, "Error in building JSONObject in queryShops");
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Details of one cinema by its numeric id.
     */
    public static String queryCinema(int cinema_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryCinema.strValue()));
        // The payload is built by string concatenation rather than JSONObject, giving an unquoted
        // key; for example, id 42 yields {cinema_id:42}.
        String para = "{cinema_id:" + cinema_id + "}";
        params.add(new BasicNameValuePair("param", para));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Cinemas near the current coordinates, with the selected city when one is set.
     */
    public static String queryCinemas() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryCinemas.strValue()));
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();

        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city", GlobalValue.getmSelectedCity().getCity());
            }
        } catch (JSONException e) {
            // Unlike most methods here, a JSON build failure returns null and sends nothing.
            return null;
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * One activity by source type and id; type must be non-null, because type.str() is called
     * inside the try.
     */
    public static String queryActivity(MAType type, int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryActivity.strValue()));

        JSONObject job = new JSONObject();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        try {
            job.put("id", id);
            job.put("source", type.str());
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            if (GlobalValue.getmSelectedCity() != null) {
                job.put("city", GlobalValue.getmSelectedCity().getCity());
            }
            job.put("compress", 1);
        } catch (JSONException e) {
            return null;
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * Shorthand for the id-0 case of the overload below.
     */
    public static String getProfile() {
        return getProfile(0);
    }

    //获取ID对应的用户属性，0为当前用户
    public static String getProfile(int user_id) {
        // Sent to the sns endpoint with the combined device key instead of imsi/imei fields in the
        // JSON.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetProfile.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("user_id", user_id);
        } catch (JSONException e) {
            return null;
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    //创建消息, receiver为UserId的list
    public static String createMessage(int sender, ArrayList<Integer> receiver,
            String message) {
        // Sends message text to a list of user ids; JSON build failure returns null without
        // sending.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.CreateMessage.strValue()));
        String imsi, imei;

        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);

            // The sender id written here is read from GlobalValue.getMyProfile(), which must
            // therefore be set, or a NullPointerException escapes this method.
            job.put("sender", GlobalValue.getMyProfile().getId());

            // Wraps the receiver list as a JSON array; each Integer becomes one array element.
            JSONArray array = new JSONArray(receiver);
            job.put("receiver", array);

            job.put("message", message);

        } catch (JSONException e) {
            return null;
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    //消息删除及标记已读
    public static String changeMessageMode(List<Integer> unReadMsgs,
            List<Integer> deleteMsgs) {

        // Null lists become empty ones, so "delete_ids" and "readed_ids" are always present,
        // possibly as [].
        if (unReadMsgs == null)
            unReadMsgs = new ArrayList<Integer>();
        if (deleteMsgs == null)
            deleteMsgs = new ArrayList<Integer>();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api",
                ServerApi.ChangeMessageFlag.strValue()));
        String imsi, imei;

        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);

            // The delete list goes out as "delete_ids".
            JSONArray deleteArray = new JSONArray(deleteMsgs);
            job.put("delete_ids", deleteArray);

            // The unread-list parameter is sent under "readed_ids", the ids to be marked as read.
            JSONArray readArray = new JSONArray(unReadMsgs);
            job.put("readed_ids", readArray);

        } catch (JSONException e) {
            return null;
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Paged message fetch; the caller passes its own page size rather than the default.
     */
    public static String retrieveMessage(int page, int pagecount, int msgType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.RetrieveMessage.strValue()));
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            // For type 0, the largest message id in the local message database is sent, so the
            // server can answer relative to what is already stored; every other type sends id 0.
            if (msgType == 0) {
                job.put("id", DBAdapter.getMsgDB().getMaxId());
            } else {
                job.put("id", 0);
            }

            job.put("imsi", imsi);
            job.put("imei", imei);

            job.put("flag", msgType);
            job.put("page", page);
            job.put("pagecount", pagecount);
        } catch (JSONException e) {
            return null;
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }
    
    /**
     * Parameter order is imei first, then imsi; the no-argument overload below calls it in that
     * order, so keep the two in step.
     */
    public static String hasNewMessage(String imei, String imsi, int maxId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.HasNewMessage.strValue()));

        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("id", maxId);
        } catch (JSONException e) {
            return null;
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }
    
    /**
     * Reads identity from GlobalValue and the largest stored message id from the local message
     * database, then delegates.
     */
    public static String hasNewMessage() {
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        // Opens the message database through DBAdapter on each call; the returned id is the
        // baseline for the check.
        int maxId = DBAdapter.getMsgDB().getMaxId();
        return hasNewMessage(imei, imsi, maxId);
    }

    /**
     * Lists the areas of the named city; the city string is sent as given.
     */
    public static String getAreaFromCity(String city) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetAreaFromCity.strValue()));

        JSONObject job = new JSONObject();
        try {
            job.put("city", city);
        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }
    
    /**
     * District data for a city, requested compressed.
     */
    public static String getCiytAreaDistrict(String city) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api",
                ServerApi.GetCityAreaDistrict.strValue()));

        JSONObject job = new JSONObject();
        try {
            job.put("city", city);
            // "compress" is sent here as the string "1", while the other methods put the integer
            // 1.
            job.put("compress", "1");
        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS | FLAG_UPLOADLOG);
    }

    /**
     * No arguments: sends an empty JSON object "{}" as "param".
     */
    public static String retrieveCityResource() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.RetrieveCityResource.strValue()));

        JSONObject job = new JSONObject();
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Same shape as the call above: "api" plus an empty "{}" param.
     */
    public static String getAlliances() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetAlliance.strValue()));

        JSONObject job = new JSONObject();
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_UPLOADLOG);
    }

    /**
     * Local group deals by coordinates and city id, sent as a GET-style query string through
     * sendPost.
     */
    public static String getLocalGroup(int page) {

        double lo = GlobalValue.getLongitude();
        double la = GlobalValue.getLatitude();

        // The city is the located one: a network fix carries coordinates but no city.
        String city = GlobalValue.getmLocatedCity() == null ? null : GlobalValue.getmLocatedCity().getCity();
        // The city id comes from PropertyArray's lookup of the city name, and a null name is
        // passed through as-is when no city has been located.
        int cityid = PropertyArray.getGroupOnCityId(city);
        int pageCount = GlobalValue.defaultPageCount;

        String ret = null;
        try {
            // The ServerApi value is used as a URL prefix and the query pairs are appended
            // directly, so that value must already end where a query can begin; for example,
            // cityid 1, page 2, pagecount 10 append "cityid=1&lo=..&la=..&page=2&pagecount=10".
            StringBuilder urlBuilder = new StringBuilder(ServerApi.GetGroupOnLocal.strValue());
            urlBuilder.append("cityid=").append(cityid).append("&lo=").append(lo)
                    .append("&la=").append(la).append("&page=").append(page).append("&pagecount=")
                    .append(pageCount);
            URL url = new URL(urlBuilder.toString());
            ret = HttpsManager.getInstance().sendPost(url);
        } catch (Exception e) {
            // Any failure, whether a malformed URL or an error raised by sendPost, becomes null,
            // so callers cannot tell the causes apart.
            ret = null;
        }
        return ret;
    }

    /**
     * Recommended group deals for the selected city; unlike getLocalGroup, this uses the selected
     * city, not the located one.
     */
    public static String getGroupRecommendList(int page) {
        int pageCount = GlobalValue.defaultPageCount;
        // A null selected city gives a null name, which PropertyArray then maps to some city id.
        String city = GlobalValue.getmSelectedCity() == null ? null : GlobalValue.getmSelectedCity().getCity();
        int cityid = PropertyArray.getGroupOnCityId(city);

        StringBuilder sb = new StringBuilder(ServerApi.GetGroupOnRecommendList.strValue());
        sb.append("cityid=").append(cityid).append("&page=").append(page).append("&pagecount=")
                .append(pageCount);
        String urls = sb.toString();

        String ret = null;
        try {
            URL url = new URL(urls);
            ret = HttpsManager.getInstance().sendPost(url);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Group deal list for the selected city, filtered by category and ordered by sort; category
     * goes out as "type".
     */
    public static String getGroupIntroList(int category, int sort, int page) {
        int pageCount = GlobalValue.defaultPageCount;
        String city = GlobalValue.getmSelectedCity() == null ? null : GlobalValue.getmSelectedCity().getCity();
        int cityid = PropertyArray.getGroupOnCityId(city);

        StringBuilder sb = new StringBuilder(ServerApi.GetGroupOnList.strValue());
        sb.append("cityid=").append(cityid).append("&type=").append(category)
                .append("&sort=").append(sort).append("&page=").append(page)
                .append("&pagecount=").append(pageCount);
        String urls = sb.toString();
        String ret = null;
        try {
            URL url = new URL(urls);
            ret = HttpsManager.getInstance().sendPost(url);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * One deal by id; the current coordinates are appended so the server can compute distance.
     */
    public static String getGroupDetail(int id) {
        double lo = GlobalValue.getLongitude();
        double la = GlobalValue.getLatitude();

        StringBuilder sb = new StringBuilder(ServerApi.GetGroupOnDetails.strValue());
        sb.append("dealid=").append(id).append("&la=").append(la)
                .append("&lo=").append(lo);
        String urls = sb.toString();
        String ret = null;
        try {
            URL url = new URL(urls);
            ret = HttpsManager.getInstance().sendPost(url);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Builds a multipart share request by hand and posts it with its own DefaultHttpClient rather
     * than the pooled postAPI, timing and logging the call.
     */
    public static String shareFeed(Feed feed) {
        String url = "http://server.example/avatarsns/share";
        String res = null;
        // A new client is built on every call from the shared httpParameters, and no pooled
        // instance is taken.
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);
        try {
            MultipartEntity reqEntity = new MultipartEntity();
            byte[] bytes;
            String value = null;
            StringBody tmpbody = null;
            // 加入desc
            bytes = Base64.encodeBase64(feed.getDesc().getBytes("UTF-8"));
            // The description and the title below are UTF-8 bytes Base64-encoded and sent as text
            // parts; a null description or title throws inside the try and the method returns
            // null.
            tmpbody = new StringBody(new String(bytes, "UTF-8"));
            reqEntity.addPart("desc", tmpbody);
            // 加入title
            bytes = Base64.encodeBase64(feed.getTitle().getBytes("UTF-8"));
            tmpbody = new StringBody(new String(bytes, "UTF-8"));
            reqEntity.addPart("title", tmpbody);

            // key
            value = getKey();
            tmpbody = new StringBody(value);
            reqEntity.addPart("key", tmpbody);

            // type
            if (feed.getAtype() == null) {
                // A missing activity type still sends a "type" part, with an empty value.
                reqEntity.addPart("type", new StringBody(""));
            } else {
                reqEntity.addPart("type", new StringBody(feed.getAtype().str()));
            }
            // id
            reqEntity.addPart("id", new StringBody(feed.getAid() + ""));
            // status
            reqEntity.addPart("status", new StringBody(feed.getStatus() + ""));
            // longitude
            reqEntity.addPart("longitude",
                    new StringBody(GlobalValue.getLongitude() + ""));
            // latitude
            reqEntity.addPart("latitude",
                    new StringBody(GlobalValue.getLatitude() + ""));
            // share_flag
            if (feed.isShareAble() == false) {
                // The "share_flag" part is added only when sharing is disabled, with the value -1;
                // when sharing is allowed the part is absent.
                reqEntity
                        .addPart("share_flag", new StringBody("-1"));
            }

            // file
            if (feed.getFilePath() != null && !feed.getFilePath().equals("")) {
                // A file part is attached only for a non-null, non-empty path; a path that does
                // not exist fails at execute and the method returns null.
                FileBody file = new FileBody(new File(feed.getFilePath()));
                reqEntity.addPart("file", file);
            }

            // sns
            String snsPara = "";
            // Each enabled network adds one object followed by a comma; for example, rr and sn
            // enabled build "{type:'rr'},{type:'sn'},".
            if (feed.isRr()) {
                snsPara = snsPara + "{type:'rr'},";
            }
            if (feed.isKx()) {
                snsPara = snsPara + "{type:'kx'},";
            }
            if (feed.isSn()) {
                snsPara = snsPara + "{type:'sn'},";
            }
            // Drops the trailing comma, so the example becomes "{type:'rr'},{type:'sn'}".
            if (snsPara.length() > 0) {
                snsPara = snsPara.substring(0, snsPara.length() - 1);
            }
            // The "sns" part is added only when at least one network is enabled; it then wraps the
            // list in brackets, giving "[{type:'rr'},{type:'sn'}]".
            if (feed.isRr() || feed.isKx() || feed.isSn()) {
                StringBody sns = new StringBody("[" + snsPara + "]");
                reqEntity.addPart("sns", sns);
            }

            // url
            if (feed.getUrl() != null && !feed.getUrl().equals("")) {
                // The URL part is attached only for a non-null, non-empty value.
                StringBody urlbody = new StringBody(feed.getUrl());
                reqEntity.addPart("url", urlbody);
            }

            httppost.setEntity(reqEntity);
            long startTime = System.currentTimeMillis();
            // A blocking network call; callers must not run it on a thread that cannot block.
            HttpResponse httpResp = httpclient.execute(httppost);
            HttpEntity resEntity = httpResp.getEntity();
            res = EntityUtils.toString(resEntity);
            long endTime = System.currentTimeMillis();
            // Elapsed wall time in milliseconds; for example, a start of 1000 and an end of 1350
            // log timecost 350.
            long timeCost = endTime - startTime;
            // Logs level 4 with the timing and whether Wi-Fi is active, in the same format as
            // setProfile and uploadPic.
            LogManager.log(4,
                    "Servlet.ShareFeed", "{timecost:" + timeCost + ",wifi:"
                            + NetUtil.isNetworkWifi() + "}");

            LogUtils.Logd(LogTag.HTTPMANAGER, res);
        } catch (Exception e) {
            // Every exception, including encoding, I/O and null fields, is logged as a warning and
            // turns the result into null.
            LogUtils.Logw(LogTag.HTTPMANAGER, "Error in shareFeed():" + e.getMessage());
            res = null;
        }
        return res;
    }

    
    /**
     * Links a social-network account; the credentials travel in the JSON param next to the device
     * key.
     */
    public static String addSNSAccount(String email, String password, String type){
        String key = getKey();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.AddSNSAccount.strValue()));
        params.add(new BasicNameValuePair("key", key));

        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("password", password);
            object.put("type", type);
        } catch (JSONException e) {}

        params.add(new BasicNameValuePair("param", object.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/api", params);
    }
    
    /**
     * Unlinks the account of the given type; the device key identifies the user.
     */
    public static String removeSNSAccount(String type){
        String key = getKey();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.RemoveSNSAccount.strValue()));
        params.add(new BasicNameValuePair("key", key));

        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
        } catch (JSONException e) {}

        params.add(new BasicNameValuePair("param", object.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/api", params);
    }
    
    /**
     * Sends page, pagecount and isowner as plain pairs rather than inside a JSON param, unlike
     * most calls here.
     */
    public static String getShare(int pageNum, int pageCount, int isOwner){
        String key = getKey();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The "api" pair carries the same value as the target endpoint instead of a ServerApi
        // name.
        params.add(new BasicNameValuePair("api", "http://server.example/avatarsns/getshare"));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
        params.add(new BasicNameValuePair("pagecount",
                String.valueOf(pageCount)));
        params.add(new BasicNameValuePair("isowner", String.valueOf(isOwner)));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/getshare", params);
    }
    
    /**
     * No JSON param: only "api" and the device key are posted.
     */
    public static String getSNSProfile(){
        String key = getKey();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", "http://server.example/avatarsns/getprofile"));
        params.add(new BasicNameValuePair("key", key));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/getprofile", params);
    }
    

    /**
     * Uploads the profile as multipart form data, posted directly rather than through postAPI;
     * returns the response body, or null on any failure.
     */
    public static String setProfile(Profile profile) {
        String url = "http://server.example/matrix/SetProfileServletBAK";
        String res = null;
        // A fresh client per call, configured from the shared httpParameters.
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);
        try {
            MultipartEntity reqEntity = new MultipartEntity();
            // The profile id is sent in plain text; the text fields below are Base64-encoded.
            reqEntity.addPart("user_id",
                    new StringBody(String.valueOf(profile.getId())));

            byte[] bytes;
            String value = null;
            // age
            bytes = Base64.encodeBase64(profile.getAge().str().getBytes("UTF-8"));
            // Each enumerated field (age, sex, status, constellation) is sent as the Base64 of the
            // UTF-8 bytes of its str() value; a null field throws inside the try, so the whole
            // upload returns null.
            value = new String(bytes, "UTF-8");
            reqEntity.addPart("age", new StringBody(value));

            // name
            bytes = Base64.encodeBase64(profile.getName().getBytes("UTF-8"));
            value = new String(bytes, "UTF-8");
            reqEntity.addPart("display_name", new StringBody(value));

            // sex
            bytes = Base64.encodeBase64(profile.getSex().str().getBytes("UTF-8"));
            value = new String(bytes, "UTF-8");
            reqEntity.addPart("sex", new StringBody(value));

            // status
            bytes = Base64
                    .encodeBase64(profile.getStatus().str().getBytes("UTF-8"));
            value = new String(bytes, "UTF-8");
            reqEntity.addPart("status", new StringBody(value));

            // 星座
            bytes = Base64.encodeBase64(profile.getConstellation().str()
                    .getBytes("UTF-8"));
            value = new String(bytes, "UTF-8");
            reqEntity.addPart("xingzuo", new StringBody(value));

            // 愿望单
            reqEntity.addPart("wish_list", new StringBody(""));

            // imei
            reqEntity.addPart("imei", new StringBody(GlobalValue.getIMEI()));

            // imsi
            reqEntity.addPart("imsi", new StringBody(GlobalValue.getIMSI()));

            // headUrl or head
            if (profile.getCustomHead() != null) {
                File f;
                // A fixed file name under the upload folder, so each upload overwrites the
                // previous head image there.
                String path = FileManager.UploadFolder.getAbsolutePath()
                        + "/headImg.jpg";
                // The bitmap must be written before the FileBody is built, because the file part
                // reads this path when the request is sent.
                BitmapManager.saveBitmap(profile.getCustomHead(), path);
                f = new File(path);
                FileBody fileBody = new FileBody(f);
                reqEntity.addPart("fpart", fileBody);
                // When a new image file is sent, "image_url" is sent empty alongside it.
                reqEntity.addPart("image_url", new StringBody(""));
            } else {
                StringBody urlBody = null;
                // With no custom image, the existing head URL is sent, or an empty string when
                // there is none.
                if (profile.getHeadUrl() != null) {
                    urlBody = new StringBody(profile.getHeadUrl());
                } else {
                    urlBody = new StringBody("");
                }
                reqEntity.addPart("image_url", urlBody);
            }
            httppost.setEntity(reqEntity);
            long startTime = System.currentTimeMillis();
            HttpResponse httpResp = httpclient.execute(httppost);
            HttpEntity resEntity = httpResp.getEntity();
            res = EntityUtils.toString(resEntity);
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - startTime;
            LogManager.log(4,
                    "Servlet.SetProfile", "{timecost:" + timeCost + ",wifi:"
                            + NetUtil.isNetworkWifi() + "}");
            // Logs the endpoint together with the full response at debug level.
            LogUtils.Logd(LogTag.HTTPMANAGER, "API:" + url + ", RETURN:"
                    + res);
        } catch (Exception e) {
            LogUtils.Logd(LogTag.HTTPMANAGER, e.getClass().getName() + ": "
                    + e.getMessage());
            // Errors are logged at debug level here, not warning level as in shareFeed.
            res = null;
        }
        return res;
    }

    //获取附近动态
    public static String statusesNearby(Date minTime, Date maxTime) {
        // Nearby statuses around the current coordinates, bounded by optional time limits,
        // requested with the larger default page count.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.StatusNearby.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        JSONObject job = new JSONObject();
        try {
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            // since_time
            String since_time = "";
            String max_time = "";
            // Null bounds are sent as empty strings, so "since_time" and "max_time" are always
            // present here, unlike in statusesFriends, where they are left out.
            if (minTime != null) {
                since_time = DateUtil.yyyyMMddHHmmssSSS.format(minTime);
            }
            job.put("since_time", since_time);
            if (maxTime != null)
                max_time = DateUtil.yyyyMMddHHmmssSSS.format(maxTime);
            job.put("max_time", max_time);

            // "distance" is always 0 in this request.
            job.put("distance",0);
            // Uses defaultBigPageCount, not defaultPageCount.
            job.put("count", GlobalValue.defaultBigPageCount);
            job.put("compress", 1);

        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Friends' timeline; each time bound is included only when non-null.
     */
    public static String statusesFriends(Date minTime, Date maxTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.StatusFriendsTimeline.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            // Bounds are formatted with DateUtil.yyyyMMddHHmmssSSS, the same formatter the other
            // timeline calls use.
            if (minTime != null)
                job.put("since_time", DateUtil.yyyyMMddHHmmssSSS.format(minTime));
            if (maxTime != null)
                job.put("max_time", DateUtil.yyyyMMddHHmmssSSS.format(maxTime));

            job.put("count", GlobalValue.defaultBigPageCount);
            job.put("compress", 1);

        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * One user's timeline with optional time bounds; uses the normal page size and asks for no
     * compression.
     */
    public static String getStatusUserTimeLine(int user_id, Date minTime,
            Date maxTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api",
                ServerApi.StatusUserTimeline.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("user_id", user_id);

            if (minTime != null)
                job.put("since_time", DateUtil.yyyyMMddHHmmssSSS.format(minTime));
            if (maxTime != null)
                job.put("max_time", DateUtil.yyyyMMddHHmmssSSS.format(maxTime));
            // This timeline uses defaultPageCount, whereas the nearby and friends timelines use
            // defaultBigPageCount.
            job.put("count", GlobalValue.defaultPageCount);

        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Fetches one status by its string id.
     */
    public static String queryStatus(String statusId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.QueryStatus.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("id", statusId);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Deletes one status by id; the device key identifies the caller.
     */
    public static String deleteStatus(String statusId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.StatusDelete.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        try {
            job.put("id", statusId);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Paged list of accounts the user follows, requested compressed.
     */
    public static String getFollowList(int user_id, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetFollowList.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("user_id", user_id);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
            job.put("compress", 1);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Paged list of the user's followers; same payload shape as getFollowList.
     */
    public static String getFansList(int user_id, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetFansList.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("user_id", user_id);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
            job.put("compress", 1);
        } catch (JSONException e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Follows a user.
     */
    public static String friendshipCreate(int user_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.FriendShipCreate.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            // The user id is sent as a JSON string, not a number, unlike getFollowList.
            job.put("user_id", String.valueOf(user_id));
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Unfollows a user; the id is sent as a string, as in friendshipCreate.
     */
    public static String friendshipDestroy(int user_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.FriendShipDestroy.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("user_id", String.valueOf(user_id));
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Paged comments on one status, requested compressed.
     */
    public static String queryStatusComment(String status_id, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api",
                ServerApi.GetStatusComments.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("id", status_id);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
            job.put("compress", 1);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Adds a comment to a status; cid is sent only when non-null.
     */
    public static String createStatusComment(String status_id, String comment, String cid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.AddStatusComment.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("id", status_id);
            // With cid absent, no "cid" key is sent at all.
            if (cid != null) {
                job.put("cid", cid);
            }

            job.put("comment", comment);

        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Deletes one status comment by its string id.
     */
    public static String deleteStatusComment(String commentId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.DeleteStatusComment.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("id", commentId);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Posts a comment on an activity; replyComment links the reply, and isUpdate selects the
     * "check" value.
     */
    public static String AddActivityComment(MAType type, int id, String comment,
            Comment replyComment, boolean isUpdate) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.AddActivityComment.strValue()));

        JSONObject job = new JSONObject();
        double latitude, longitude;
        latitude = GlobalValue.getLatitude();
        longitude = GlobalValue.getLongitude();
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();

        try {
            job.put("imei", imei);
            job.put("imsi", imsi);
            job.put("type", type.str());
            job.put("id", id);
            job.put("comment", comment);
            // The "sub_id" and "sub_owner_id" pairs are added only for replies, taken from the
            // comment being answered.
            if (replyComment != null) {
                job.put("sub_id", replyComment.getId());
                job.put("sub_owner_id", replyComment.getUserId());
            }
            job.put("latitude", GlobalValue.getLatitude());
            job.put("longitude", GlobalValue.getLongitude());
            // isUpdate true sends check 1, otherwise 0.
            if (isUpdate) {
                job.put("check", 1);
            } else {
                job.put("check", 0);
            }
            job.put("latitude", latitude);
            job.put("longitude", longitude);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * Deletes a single activity comment.
     */
    public static String deleteActivityComment(int commentId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.DeleteActivityComment.strValue()));

        JSONObject job = new JSONObject();
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();

        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            // The single id is wrapped in a one-element array, so "delete_ids" is always a list.
            JSONArray ids = new JSONArray();
            ids.put(commentId);
            job.put("delete_ids", ids);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * Paged comments on one activity, identified by source type and id.
     */
    public static String GetActivityComment(MAType type, int id, int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetActivityComment.strValue()));

        JSONObject job = new JSONObject();
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();

        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("type", type.str());
            job.put("id", id);
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * Paged comments made by the current device's user, requested compressed.
     */
    public static String getMyComment(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetMyComment.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        try {
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
            job.put("compress", 1);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Map items inside the box spanned by the two corner points at the given zoom level; neither
     * point may be null.
     */
    public static String getDituNearby(Location point1, Location point2,
            int zoom_level) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.DituNearby.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        try {
            // Corner 1 and corner 2 are sent as given, in no particular order.
            job.put("lat1", point1.getLatitude());
            job.put("lon1", point1.getLongitude());
            job.put("lat2", point2.getLatitude());
            job.put("lon2", point2.getLongitude());
            job.put("level", zoom_level);
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Paged topic list, filtered by the selected city when one is set.
     */
    public static String getThemeParas(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetTopics.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));

        JSONObject job = new JSONObject();
        try {
            job.put("page", page);
            job.put("pagecount", GlobalValue.defaultPageCount);
            // With no selected city, "city" is left out and only the paging fields remain.
            if (GlobalValue.getmSelectedCity() != null)
                job.put("city", GlobalValue.getmSelectedCity().getCity());
        } catch (JSONException e) {
        }

        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * No arguments: an empty "{}" param with the device key.
     */
    public static String getLoadingImgs() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetLoadingImgs.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);

    }

    /**
     * Same empty-param shape as getLoadingImgs, with a different api name.
     */
    public static String getProperties() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetProperties.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        params.add(new BasicNameValuePair("param", job.toString()));

        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params);
    }

    /**
     * Requests the named file through the sns endpoint, compressed.
     */
    public static String getCompressedXML(String filename) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetCompressedXML.strValue()));
        params.add(new BasicNameValuePair("key", getKey()));
        JSONObject job = new JSONObject();
        try {
            job.put("url", filename);
            job.put("compress", 1);
        } catch (Exception e) {

        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/avatarsns/snsapi", params, FLAG_COMPRESS);
    }

    /**
     * Fetches the question set for the given version; the answers are later sent through
     * guessShops.
     */
    public static String getQuestionSet(String version) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetQuestionSet.strValue()));
        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            job.put("xml_version", version);
            // "need_to_return" is always -1 in this request.
            job.put("need_to_return", -1);
            job.put("compress", 1);
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * The query pairs are appended directly after the ServerApi value; for example, id 7 and host
     * 3 append "id=7&type=<source str>&host_id=3".
     */
    public static String getShortUrl(int id, int host_id, MAType source) {
        String ret = null;
        try {
            StringBuilder urlBuilder = new StringBuilder(ServerApi.GetShortUrl.strValue());
            urlBuilder.append("id=").append(id).append("&type=")
                    .append(source.str()).append("&host_id=").append(host_id);
            URL url = new URL(urlBuilder.toString());
            ret = HttpsManager.getInstance().sendPost(url);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * The given string is appended to the ServerApi value exactly as passed, with no encoding
     * added here.
     */
    public static String getShortUrl(String url) {
        String ret = null;
        try {
            StringBuilder urlBuilder = new StringBuilder(ServerApi.GetShortUrl.strValue());
            // Characters that are not valid in a URL only fail later, when the URL is sent, and
            // then the method returns null.
            urlBuilder.append(url);
            URL tmpUrl = new URL(urlBuilder.toString());
            ret = HttpsManager.getInstance().sendPost(tmpUrl);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * The api name is GetNewYearImgs; the payload asks only for compression.
     */
    public static String getGreetingImgs() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetNewYearImgs.strValue()));

        JSONObject job = new JSONObject();
        try {
            job.put("compress", 1);
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params, FLAG_COMPRESS);
    }

    /**
     * Uploads one picture with the device ids as multipart data; returns the response body, or
     * null on any failure.
     */
    public static String uploadPic(File file) {
        String url = "http://server.example/matrix/UploadGreetingPic";
        String res = null;
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);
        try {
            MultipartEntity reqEntity = new MultipartEntity();
            // FileBody reads the file when the request is sent, so a missing file fails there and
            // the method returns null.
            FileBody fileBody = new FileBody(file);
            reqEntity.addPart("fpart", fileBody);

            // imei
            reqEntity.addPart("imei", new StringBody(GlobalValue.getIMEI()));

            // imsi
            reqEntity.addPart("imsi", new StringBody(GlobalValue.getIMSI()));

            httppost.setEntity(reqEntity);
            long startTime = System.currentTimeMillis();
            HttpResponse httpResp = httpclient.execute(httppost);
            HttpEntity resEntity = httpResp.getEntity();
            res = EntityUtils.toString(resEntity);
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - startTime;
            LogManager.log(4,
                    "Servlet.UploadPic", "{timecost:" + timeCost + ",wifi:"
                            + NetUtil.isNetworkWifi() + "}");
            LogUtils.Logd(LogTag.HTTPMANAGER ,res);
        } catch (Exception e) {
            LogUtils.Logw(LogTag.HTTPMANAGER,"Error in UploadPic():" + e.getMessage());
            res = null;
        }
        return res;
    }

    /**
     * Lists the users tied to this device; "type" 0 marks the listing call.
     */
    public static String getSwitchUserList() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.GetSwitchUserList.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            // Type 0 lists the users; switchUser sends type 1 together with the target id.
            job.put("type", 0);
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * Switches this device to the given user id.
     */
    public static String switchUser(int userId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", ServerApi.SwitchUser.strValue()));

        String imsi, imei;
        imsi = GlobalValue.getIMSI();
        imei = GlobalValue.getIMEI();
        JSONObject job = new JSONObject();
        try {
            job.put("imsi", imsi);
            job.put("imei", imei);
            // Type 1 with "switch_user" selects the target user.
            job.put("type", 1);
            job.put("switch_user", userId);
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("param", job.toString()));
        return HttpsManager.getInstance().postAPI(
                "http://server.example/matrix/avatar", params);
    }

    /**
     * Builds the device key sent by the sns-style calls; it is recomputed from GlobalValue on
     * every call, never cached.
     */
    private static String getKey() {
        StringBuilder sb = new StringBuilder();
        // The two ids are joined as IMEI first, then IMSI; for example, ids A and B give "A_B". A
        // null id appears as the text "null".
        sb.append(GlobalValue.getIMEI()).append("_").append(GlobalValue.getIMSI());
        return sb.toString();
    }

}
