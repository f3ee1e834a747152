/*
 * Answers connectivity questions from ConnectivityManager's active network and decodes compressed
 * text replies. Every network check goes through getActiveNetwork, so a null context or no active
 * network reads as not connected, not WiFi and not cmwap. The forms without a context use the
 * app-wide context from GlobalValue.
 */
package avatar.movie.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import avatar.movie.util.GlobalValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 网络状态与压缩数据的解码
 */
public class NetUtil {

	/**
	 * null when there is no context or no active network.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkCmwap() {
		NetworkInfo info = getActiveNetwork(GlobalValue.getContext());
		// cmwap is recognised from the mobile network's extra info, matched without regard to
		// case.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	public static boolean isNetworkWifi() {
		return isNetworkWifi(GlobalValue.getContext());
	}

	public static boolean isNetworkWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(GlobalValue.getContext());
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Base64, then inflate, then UTF-8; null on null or bad input.
	 */
	public static String decodePostApi(String s) {
		if (s == null)
			return null;
		try {
			// Passing the full decoded length makes decompress read the whole array.
			byte[] data = Base64.decodeBase64(s);
			return new String(decompress(data, data.length), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Inflates the first len bytes: gzip when they start with 1f 8b, else zlib.
	 */
	public static byte[] decompress(byte[] data, int len) throws IOException {
		InputStream in = new ByteArrayInputStream(data, 0, len);
		// 0x1f 0x8b is the gzip magic header; len > 1 guards the two-byte check, so shorter input
		// takes the zlib path.
		if (len > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b)
			in = new GZIPInputStream(in);
		else
			in = new InflaterInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4 KB chunks until read reports the end of the stream.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
