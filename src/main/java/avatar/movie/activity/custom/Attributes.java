/*
 * Builds objects that read a layout element's XML attributes and apply them to an Android view.
 * getAttrByView picks an Attributes subclass by the view's runtime class and creates it. It then
 * copies each XML attribute into the public field of the same name, turning the text into an int,
 * float, boolean, String, resource reference, colour or one of the MyEnum value types. Last, the
 * subclass's setAttrsToView applies those fields to the view. Parse failures are logged per
 * attribute, so one bad attribute leaves its field unset while the rest still apply.
 */
package avatar.movie.activity.custom;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.view.AsyncHorizontalScrollView;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.AsyncScrollView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public abstract class Attributes {
	protected static final int INVALIDE_COLOR = 0x12345678;
	/**
	 * Lookup is by exact runtime class with no superclass walk, so an unlisted subclass of
	 * TextView gets the AttrView fallback. Both async scroll view types share AttrAsyncScrollView.
	 */
	public static HashMap<Class<? extends View>, Class<? extends Attributes>> ClassToAttr = new HashMap<Class<? extends View>, Class<? extends Attributes>>();
	static {
		ClassToAttr.put(View.class, AttrView.class);
		ClassToAttr.put(LinearLayout.class, AttrLinearLayout.class);
		ClassToAttr.put(RelativeLayout.class, AttrRelativeLayout.class);
		ClassToAttr.put(ScrollView.class, AttrScrollView.class);
		ClassToAttr.put(HorizontalScrollView.class, AttrHorizontalScrollView.class);
		ClassToAttr.put(TextView.class, AttrTextView.class);
		ClassToAttr.put(ImageView.class, AttrImageView.class);
		ClassToAttr.put(Button.class, AttrButton.class);
		ClassToAttr.put(AsyncImageView.class, AttrAsyncImageView.class);
		ClassToAttr.put(AsyncScrollView.class, AttrAsyncScrollView.class);
		ClassToAttr.put(AsyncHorizontalScrollView.class, AttrAsyncScrollView.class);
	}

	public static Attributes getAttrByView(View v, XmlPullParser xpp) {
		// The order below matters: the subclass needs a public no-arg constructor, and every field
		// is filled before setAttrsToView reads them.
		Class<? extends Attributes> c = ClassToAttr.get(v.getClass());
		if (c == null) {
			c = AttrView.class;
		}

		Attributes res = null;
		try {
			res = c.newInstance();
			res.initAllAttrs(xpp);
			res.setAttrsToView(v);
		} catch (Exception e) {
			LogUtils.Loge(LogTag.CUSTOM, "Error in setting attr for " + v.getClass().getSimpleName() + ", "
					+ e.getClass().getName() + ": " + e.getMessage());
		}
		// This is null if instantiation failed. If a later step threw, it is the partly filled
		// instance.
		return res;
	}

	protected abstract void setAttrsToView(View v);

	private void initAllAttrs(XmlPullParser xpp) {
		int count = xpp.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attrName = xpp.getAttributeName(i);
			String attrValue = xpp.getAttributeValue(i);
			setAttr(attrName, attrValue);
		}
	}

	private void setAttr(String name, String value) {
		// Converts an attribute such as "android:layout_width" into the public field name
		// "android_layout_width". getField also finds inherited public fields, so subclasses can
		// share fields with their parents.
		String fieldName = name.replace(":", "_");
		try {
			Field field = this.getClass().getField(fieldName);
			String typeName = field.getType().getSimpleName();
			Class<?> fClass = field.getType();
			Object parsed = null;
			// Only direct subclasses of MyEnum match here. Each is built through its String
			// constructor, which resolves the value at once.
			if (fClass.getSuperclass() == MyEnum.class) {
				Constructor<?> ctor = fClass.getConstructor(String.class);
				parsed = ctor.newInstance(value);
			} else if (typeName.equals("int")) {
				// For a primitive int field, a value that does not parse throws here. The catch
				// below logs it, and the field keeps its default.
				parsed = getIntValue(value);
			} else if (typeName.equals("Ref")) {
				// For example "@drawable/icon" reads the static field icon of
				// avatar.movie.R$drawable. A value without "@" sets the field to null.
				if (value.startsWith("@")) {
					int i = getRefValue(value);
					parsed = new Ref(i);
				}
			} else if (typeName.equals("RefOrInt")) {
				if (value.startsWith("@")) {
					int i = getRefValue(value);
					parsed = new RefOrInt(i, true);
				} else if (value.startsWith("#")) {
					// parsed as long so that colors with the high bit set fit
					int i = (int) Long.parseLong(value.substring(1), 16);
					// For example "#FF000000" gives 4278190080L, kept as -16777216. Six digits
					// ("#000000") are opaque. A value with neither prefix leaves the field null.
					if (value.length() == 7)
						i |= 0xFF000000;
					parsed = new RefOrInt(i, false);
				}
			} else if (typeName.equals("float")) {
				parsed = Float.valueOf(value);
			} else if (typeName.equals("String")) {
				parsed = value;
			} else if (typeName.equals("boolean")) {
				// Any text other than exactly "true", including "True", gives false.
				parsed = value.equals("true") ? true : false;
			} else {
				throw new Exception("type " + typeName + " doesn't exist");
			}
			field.set(this, parsed);
		} catch (Exception e) {
			LogUtils.Loge(LogTag.CUSTOM, "Error in seting " + value + " for " + fieldName + " in "
					+ this.getClass().getSimpleName() + ", Error: " + e.getClass().getName() + " " + e.getMessage());
		}
	}

	private Integer getRefValue(String value) {
		int index = value.indexOf("/");
		String className = value.substring(1, index);
		String resName = value.substring(index + 1);
		Integer resId = null;
		try {
			Class<?> c = Class.forName("avatar.movie.R$" + className);
			// The field is static, so the object argument to get is ignored.
			resId = (Integer) c.getField(resName).get(R.class);
		} catch (Exception e) {
		}
		return resId;
	}

	private static Integer getIntValue(String value) {
		Integer res = null;
		// Unit suffixes are stripped, not converted: "12dp", "12dip" and "12sp" all give 12.
		// Anything non-numeric throws NumberFormatException.
		if (value.endsWith("dp")) {
			res = Integer.parseInt(value.substring(0, value.indexOf("dp")));
		} else if (value.endsWith("dip")) {
			res = Integer.parseInt(value.substring(0, value.indexOf("dip")));
		} else if (value.endsWith("sp")) {
			res = Integer.parseInt(value.substring(0, value.indexOf("sp")));
		} else {
			res = Integer.parseInt(value);
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName() + "::");
		Field[] fs = getClass().getFields();
		for (Field f : fs) {
			try {
				// Null fields throw a NullPointerException on toString and are silently left out
				// of the output.
				sb.append(f.getName() + ":" + f.get(this).toString() + ", ");
			} catch (Exception e) {
			}
		}

		return sb.toString();
	}

	/**
	 * Base for attribute values given as keywords. The subclass's getValue turns the text into an
	 * Integer, or null when it is not recognised.
	 */
	static abstract class MyEnum {
		private Integer value = null;
		private String str = null;

		public Integer getV() {
			return value;
		}

		public MyEnum(String s) {
			str = s;
			// getValue runs inside the super constructor, before subclass instance fields are set,
			// so implementations may only use static state such as their lookup maps.
			value = getValue(s);
		}

		abstract protected Integer getValue(String s);
	}

	static class MyGravity extends MyEnum {
		private static HashMap<String, Integer> StrToAttr = new HashMap<String, Integer>();
		static {
			StrToAttr.put("top", Gravity.TOP);
			StrToAttr.put("bottom", Gravity.BOTTOM);
			StrToAttr.put("left", Gravity.LEFT);
			StrToAttr.put("right", Gravity.RIGHT);
			StrToAttr.put("center", Gravity.CENTER);
			StrToAttr.put("center_horizontal", Gravity.CENTER_HORIZONTAL);
			StrToAttr.put("center_vertical", Gravity.CENTER_VERTICAL);
		}

		public MyGravity(String s) {
			super(s);
		}

		/**
		 * Flags joined by "|", e.g. "left|center_vertical", are combined; an unknown one gives null.
		 */
		@Override
		protected Integer getValue(String s) {
			// For example "left|center_vertical" gives Gravity.LEFT | Gravity.CENTER_VERTICAL.
			Integer res = 0;
			for (String f : s.split("\\|")) {
				Integer g = StrToAttr.get(f);
				if (g == null)
					return null;
				res |= g;
			}
			return res;
		}

	}

	static class MyLayout extends MyEnum {
		private static HashMap<String, Integer> StrToAttr = new HashMap<String, Integer>();
		static {
			StrToAttr.put("wrap_content", LayoutParams.WRAP_CONTENT);
			StrToAttr.put("fill_parent", LayoutParams.FILL_PARENT);
		}

		public MyLayout(String s) {
			super(s);
		}

		@Override
		protected Integer getValue(String s) {
			// Keywords are tried first. Otherwise a size such as "100dp" becomes 100. Text that is
			// neither leaves the value null.
			Integer i = StrToAttr.get(s);
			if (i == null) {
				try {
					i = Attributes.getIntValue(s);
				} catch (Exception e) {
				}
			}
			return i;
		}

	}

	static class MyScaleType extends MyEnum {
		private static HashMap<String, Integer> StrToAttr = new HashMap<String, Integer>();
		static {
			// These numbers are indices into ScaleTypeArray and must match its order. For example
			// "centerCrop" gives 6, which is CENTER_CROP.
			StrToAttr.put("matrix", 0);
			StrToAttr.put("fitXY", 1);
			StrToAttr.put("fitStart", 2);
			StrToAttr.put("fitCenter", 3);
			StrToAttr.put("fitEnd", 4);
			StrToAttr.put("center", 5);
			StrToAttr.put("centerCrop", 6);
			StrToAttr.put("centerInside", 7);
		}

		public static final ScaleType[] ScaleTypeArray = new ScaleType[] { ScaleType.MATRIX, ScaleType.FIT_XY,
				ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
				ScaleType.CENTER_INSIDE };

		public MyScaleType(String s) {
			super(s);
		}

		@Override
		protected Integer getValue(String s) {
			return StrToAttr.get(s);
		}

		public ScaleType getScaleType() {
			// An unknown name leaves the value null, so the method returns null rather than
			// indexing the array.
			return getV() != null ? ScaleTypeArray[getV()] : null;
		}
	}

	static class MyVisibility extends MyEnum {
		private static HashMap<String, Integer> StrToAttr = new HashMap<String, Integer>();
		static {
			StrToAttr.put("visible", View.VISIBLE);
			StrToAttr.put("invisible", View.INVISIBLE);
			StrToAttr.put("gone", View.GONE);
		}

		public MyVisibility(String s) {
			super(s);
		}

		@Override
		protected Integer getValue(String s) {
			return StrToAttr.get(s);
		}

	}

	static class Ref {
		Integer v;

		public Ref(Integer value) {
			this.v = value;
		}

		@Override
		public String toString() {
			return "" + v;
		}
	}

	static class RefOrInt {
		Integer v;
		boolean isRef = false;

		public RefOrInt(Integer value, boolean isRef) {
			this.v = value;
			this.isRef = isRef;
		}

		@Override
		public String toString() {
			return "" + v;
		}
	}

}
