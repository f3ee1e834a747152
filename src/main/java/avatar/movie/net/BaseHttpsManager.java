/*
 * Sends form-encoded POST requests to the server and returns the response body as a string, with a
 * simpler line-by-line URL fetch in sendPost. postAPI expects the first pair in its list to hold
 * the API name. It logs the pairs, puts the app version into the JSON held under "param",
 * optionally appends the pending log data, and then posts with the shared timeout and proxy
 * settings. The running flag is true for the length of a call, and static counters add up rough
 * kilobyte totals across all instances.
 */
package avatar.movie.net;

import android.net.Proxy;

import avatar.movie.log.DataLogManager;
import avatar.movie.log.LogManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.GlobalValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseHttpsManager {

  protected static final String TAG_SERVER_API = "api";
  /**
   * Name of the pair whose value must be a JSON object, since addVersionToParam parses it and adds
   * a version field.
   */
  protected static final String TAG_PARAM = "param";
  /**
   * Pair names under which addLogToParams sends the two log buffers.
   */
  private static final String LOG = "param2";
  private static final String DATA = "param3";

  /**
   * Bit flags for postAPI's flag argument; they combine, so 3 asks for both a decoded response and
   * a log upload.
   */
  protected static final int FLAG_COMPRESS = 1;
  protected static final int FLAG_UPLOADLOG = 2;

  private static int timeoutConnection = 20000;
  private static int timeoutSocket = 20000;

  /**
   * Shared by every DefaultHttpClient that postAPI builds; the static block below fills it once
   * when the class loads, so later network changes do not alter the proxy.
   */
  public static HttpParams httpParameters = new BasicHttpParams();

  static {
    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

    // On a CMWAP network, requests are routed through the system default proxy host and port.
    if (NetUtil.isNetworkCmwap()) {
      HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort(), "http");
      httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
      LogUtils.Logd(LogTag.HTTPMANAGER, "Proxy set: " + proxy.getHostName());
    }
  }

  protected int id = 0;
  private boolean running = false;
  /**
   * Kilobyte counters shared by all instances. Each request adds length/1024 + 1, so 3000 bytes
   * adds 2 + 1 = 3, and an unknown length of -1 still adds 0 + 1 = 1.
   */
  private static int sendRate = 0;
  private static int receiveRate = 0;

  public boolean isRunning() {
    return running;
  }

  protected void setIsRunningTrue() {
    running = true;
  }

  private boolean isCompress(int flag) {
    return (flag & FLAG_COMPRESS) != 0;
  }

  private boolean isUploadLog(int flag) {
    return (flag & FLAG_UPLOADLOG) != 0;
  }

  /**
   * Posts with no flags: the response is not decoded and no logs are attached.
   */
  protected String postAPI(String urlStr, List<NameValuePair> params) {
    return postAPI(urlStr, params, 0);
  }

  private void addVersionToParam(List<NameValuePair> params) {
    BasicNameValuePair param = null;
    // Index 0 holds the API name, so the search starts at 1 and stops at the first pair named
    // "param".
    for (int i = 1; i < params.size(); i++) {
      BasicNameValuePair pair = (BasicNameValuePair) params.get(i);

      if (pair.getName().equals(TAG_PARAM)) {
        param = pair;
        break;
      }
    }

    // If no such pair exists or its value is not a JSON object, the exception is ignored and the
    // list is unchanged; otherwise the pair is replaced and moves to the end of the list.
    try {
      JSONObject job = new JSONObject(param.getValue());
      job.put("version", GlobalValue.getVersionCode());
      params.remove(param);

      params.add(new BasicNameValuePair(TAG_PARAM, job.toString()));
    } catch (Exception e) {
    }
  }

  private void addLogToParams(List<NameValuePair> params) {
    String log = LogManager.getLog();
    // Each buffer is sent only when it is non-empty, so the request may carry neither, one or
    // both.
    if (log != null && log.length() > 0) params.add(new BasicNameValuePair(LOG, log));

    log = DataLogManager.getLog();
    if (log != null && log.length() > 0) params.add(new BasicNameValuePair(DATA, log));
  }

  private void logParam(List<NameValuePair> params) {
    // Pair 0 supplies the API name; every later pair is written as name:value followed by ", ",
    // the last one included.
    String API = ((BasicNameValuePair) params.get(0)).getValue();
    String PARAM = "";
    for (int i = 1; i < params.size(); i++) {
      BasicNameValuePair pair = (BasicNameValuePair) params.get(i);

      PARAM += pair.getName() + ":" + pair.getValue() + ", ";
    }
    LogUtils.Logv(LogTag.HTTPMANAGER, id + ":" + API + " PARAMS: " + PARAM);
  }

  protected String postAPI(String urlStr, List<NameValuePair> params, int flag) {
    boolean wheCompressed = isCompress(flag);
    boolean uploadLog = isUploadLog(flag);

    String res = null;
    // A null URL or list returns null without sending any request.
    if (urlStr != null && params != null) {
      running = true;

      String API = ((BasicNameValuePair) params.get(0)).getValue();

      // Runs before the version and log data are added, so those never appear in this log line.
      logParam(params);

      // The caller's list is changed in place here and in addLogToParams, so passing the same list
      // to another call appends the log pairs again.
      addVersionToParam(params);

      if (uploadLog) addLogToParams(params);

      HttpPost httpRequest = new HttpPost(urlStr);
      long startTime = System.currentTimeMillis();
      try {
        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

        sendRate += httpRequest.getEntity().getContentLength() / 1024 + 1;

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = httpclient.execute(httpRequest);

        // Any status other than 200 leaves res null and records nothing to LogManager.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          receiveRate += httpResponse.getEntity().getContentLength() / 1024 + 1;
          String strResult = EntityUtils.toString(httpResponse.getEntity());

          long timeCost = System.currentTimeMillis() - startTime;

          // Only successful responses are timed here; the catch block records failures together
          // with the exception class.
          LogManager.log(4, API, "{timecost:" + timeCost + ",wifi:" + NetUtil.isNetworkWifi() + "}");

          // Decoding happens after the timing is taken and before the response is logged, so the
          // log shows the decoded text.
          if (wheCompressed) strResult = NetUtil.decodePostApi(strResult);
          LogUtils.Logv(LogTag.HTTPMANAGER, id + ":" + API + " RETURN: " + strResult);

          res = strResult;
        }
      } catch (Exception e) {
        LogUtils.Logv(LogTag.HTTPMANAGER, id + ":" + API + ", " + e.getMessage());
        long timeCost = System.currentTimeMillis() - startTime;
        // Failures are recorded only when a network is available, so errors while offline are not
        // passed to LogManager.
        if (NetUtil.isNetworkAvailable()) {
          LogManager.log(4, API,
              "{exception:" + e.getClass().toString() + ",timecost:" + timeCost + ",wifi:" + NetUtil.isNetworkWifi() + "}");
        }
      }

      running = false;

      // When uploading was requested, both log managers are told whether a body was obtained.
      if (uploadLog) {
        if (res != null) {
          LogManager.logSuccessMethod();
          DataLogManager.logSuccessMethod();
        } else {
          LogManager.logFailMethod();
          DataLogManager.logFailMethod();
        }
      }
    } else {
      LogUtils.Logv(LogTag.HTTPMANAGER, "urlStr or params is null.");

      running = false;
    }
    return res;
  }

  /**
   * Fetches the URL and returns the whole body, with each line followed by "\n". The connect
   * timeout is 2000 ms, not the 20000 ms used by postAPI, and I/O errors propagate to the caller.
   */
  protected String sendPost(URL postUrl) throws IOException {
    LogUtils.Logd(LogTag.HTTPMANAGER, id + ":" + postUrl.toString());
    running = true;

    long startTime = System.currentTimeMillis();

    HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
    connection.setConnectTimeout(2000);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    connection.setRequestMethod("GET");
    connection.setUseCaches(false);
    connection.setInstanceFollowRedirects(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    connection.connect();

    BufferedReader reader = new BufferedReader(new InputStreamReader(
        connection.getInputStream()));
    String line;
    StringBuilder sb = new StringBuilder("");
    while (true) {
      line = reader.readLine();
      if (line == null) {
        break;
      }
      sb.append(line + "\n");
    }
    reader.close();

    connection.disconnect();

    long timeCost = System.currentTimeMillis() - startTime;

    LogManager.log(4, postUrl.toString(), "{timecost:" + timeCost + ",wifi:" + NetUtil.isNetworkWifi() + "}");
    LogUtils.Logd(LogTag.HTTPMANAGER, postUrl.toString() + " Return: " + sb.toString());

    running = false;

    return sb.toString();
  }
}
