/*
 * Turns a model object into an org.json JSONObject by reflection, keyed by public field names,
 * inherited ones included. Each field is dispatched on its type's simple name, and nested objects
 * and object arrays recurse. A field that fails to convert is left out, and the failure is logged
 * unless the field carries @Optional.
 */
package avatar.movie.model.json;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.DateUtil;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
	public static JSONObject parseToJSONObject(Object ob) {
		JSONObject job = new JSONObject();
		try {
			// getFields returns only public fields, so a private member such as JMActivity's
			// serialVersionUID is never written.
			Field[] fields = ob.getClass().getFields();
			for (Field f : fields) {
				String fName = f.getName();
				boolean optional = f.getAnnotation(Optional.class) != null;
				Class<?> type = f.getType();
				String name = type.getSimpleName();
				if (name.equals("int") || name.equals("Integer")) {
					int v = 0;
					try {
						// A null Integer fails here at the unboxing step, so the key is omitted
						// rather than written as 0.
						v = ((Number) f.get(ob)).intValue();
						job.put(fName, v);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting int. Value: " + v
							      + ", Field: " + f.getName());
						}
					}
				} else if (name.equals("double") || name.equals("Double")) {
					double v = 0;
					try {
						v = ((Number) f.get(ob)).doubleValue();
						job.put(fName, v);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting double. Value: " + v
							      + ", Field: " + f.getName());
						}
					}
				} else if (name.equals("String")) {
					String v = null;
					try {
						v = (String) f.get(ob);
						// A null String is passed straight to put, and org.json then removes the
						// key instead of storing a null.
						job.put(fName, v);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting string. Value: " + v
							      + ", Field: " + f.getName());
						}
					}
				} else if (name.equals("Date")) {
					try {
						Date d = (Date) f.get(ob);
						// Stored as text in DateUtil.yyyyMMddHHmmssS's format, not as a number.
						String s = DateUtil.yyyyMMddHHmmssS.format(d);
						job.put(fName, s);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting date. Value: "
							      + ", Field: " + f.getName());
						}
					}
				} else if (name.equals("String[]")) {
					String[] strs = null;
					try {
						strs = (String[]) f.get(ob);
						JSONArray ja = new JSONArray();
						// A null array throws in this loop, so the whole key is left out.
						for (String str : strs) {
							ja.put(str);
						}
						job.put(fName, ja);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting string[]. Value: "
							      + strs + ", Field: " + f.getName());
						}
					}
				} else if (type.isArray()) {
					try {
						JSONArray ja = new JSONArray();
						// Any array other than String[] is cast to Object[] and each element is
						// serialized as an object. A null element becomes an empty JSONObject,
						// because the recursive call catches its own NullPointerException.
						Object[] obs = (Object[]) f.get(ob);
						for (Object o : obs) {
							JSONObject jsob = parseToJSONObject(o);
							ja.put(jsob);
						}
						job.put(fName, ja);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting " + name
							      + ". Value: " + ", Field: " + f.getName() + ", Error: "
							      + e.getMessage());
						}
					}
				} else {
					try {
						// nested object: serialize the field's value
						JSONObject jsob = parseToJSONObject(f.get(ob));
						job.put(fName, jsob);
					} catch (Exception e) {
						if (!optional) {
							LogUtils.Loge(LogTag.JSONPARSER, "Error in setting" + ", Field: "
							      + f.getName() + ", Error: " + e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {}
		// A null ob throws at getClass and is caught just above, so null input returns an empty
		// object.
		return job;
	}
}
