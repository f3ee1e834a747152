/*
 * Shows a screen whose layout is described by an XML file at a URL given in the launching intent.
 * A background task reuses a locally buffered copy or fetches one, then parses it. Each element
 * becomes a view created by reflection, its attributes are applied through Attributes, and it is
 * nested under the element that encloses it. "String" elements are collected as named text into
 * strRes instead of becoming views. After the root view is shown, the back button and scroll
 * listener are wired up, and images outside an async scroll view are refreshed on scroll and on
 * restart.
 */
package avatar.movie.activity.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.file.CustomResBuffer;
import avatar.movie.log.LogManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.thread.LoadCustomResThread;
import avatar.movie.view.AsyncHorizontalScrollView;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.AsyncScroll;
import avatar.movie.view.AsyncScrollView;
import avatar.movie.view.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomActivity extends BaseActivity {
	public static final String EXTRA_URL = "extra_url";

	private String xmlUrl;
	/**
	 * Holds the chain of open elements while parsing, so the top is the parent of the next
	 * element. It can contain null for elements that failed to instantiate.
	 */
	private Stack<View> viewStack = new Stack<View>();
	/**
	 * Set to the root view once the root's first child is seen. A root with no children leaves
	 * this null, and the build counts as failed.
	 */
	private View home = null;
	private AsyncScroll aScroll;
	private HashMap<String, String> strRes = new HashMap<String, String>();
	private List<AsyncImageView> aivs = new ArrayList<AsyncImageView>();

	public static String TAG_STRING = "String";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xmlUrl = getIntent().getStringExtra(EXTRA_URL);
		new PrepareCustomActivityTask(this, xmlUrl).execute();
	}

	@Override
	protected void onRestart() {
		if (aScroll != null) {
			// The async scroll view refreshes its own children. The loop handles only images
			// outside it.
			aScroll.refreshCurWindow();
		}
		for (AsyncImageView aiv : aivs) {
			if (!aiv.isInAsyncScroll()) {
				aiv.refreshImage();
			}
		}
		super.onRestart();
	}

	private View buildContentView(File xmlFile) {
		FileInputStream in = null;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(in = new FileInputStream(xmlFile), "utf-8");
			// Steps past START_DOCUMENT to the first real event.
			xpp.next();
			int eventType = xpp.getEventType();
			View cur = null;
			ViewGroup parent = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (viewStack.size() > 0) {
						cur = viewStack.peek();
						parent = (ViewGroup) cur;
						if (home == null) {
							home = parent;
						}

					}
					// String elements are consumed up to their own END_TAG by processStringRes and
					// are never pushed, so no pop occurs for them.
					if (xpp.getName().equals(TAG_STRING)) {
						processStringRes(xpp);
						eventType = xpp.next();
						continue;
					}
					cur = getView(xpp);
					// A null view is still pushed so that the matching END_TAG pop stays balanced.
					viewStack.push(cur);
					if (cur == null) {
						eventType = xpp.next();
						continue;
					}
					if (parent != null) {
						parent.addView(cur);
					}
					// Attributes are applied after addView, so the view is already attached to its
					// parent when its layout attributes are set.
					Attributes.getAttrByView(cur, xpp);
				} else if (eventType == XmlPullParser.END_TAG) {
					cur = viewStack.pop();
				}
				eventType = xpp.next();
			}

			return home;
		} catch (XmlPullParserException e) {
			LogUtils.Loge(LogTag.CUSTOM,
					"Error in CustomActivity, " + e.getClass().getSimpleName() + ": " + e.getMessage());
			// On malformed XML the file is deleted, and the method then returns null.
			xmlFile.delete();
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	private void processStringRes(XmlPullParser xpp) {
		StringBuffer value = new StringBuffer();
		try {
			if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals(TAG_STRING)) {
				String name = xpp.getAttributeValue(null, "name");
				xpp.next();
				// Copies the inner markup back into text, so "<b>Hi</b>" inside a String element
				// is stored as that markup under its name attribute.
				while (!(xpp.getEventType() == XmlPullParser.END_TAG && TAG_STRING.equals(xpp.getName()))) {
					switch (xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						value.append("<" + xpp.getName());
						final int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							value.append(" " + xpp.getAttributeName(i) + "=\"" + xpp.getAttributeValue(i) + "\"");
						}
						if (xpp.isEmptyElementTag()) {
							value.append("\\");
							// The END_TAG of an empty element is skipped here, so no closing tag
							// is written for it.
							xpp.next();
						}
						value.append(">");
						break;
					case XmlPullParser.END_TAG:
						value.append("</" + xpp.getName() + ">");
						break;
					case XmlPullParser.TEXT:
						value.append(xpp.getText());
						break;
					}
					xpp.next();
				}
				strRes.put(name, value.toString());
			}
		} catch (Exception e) {
		}
	}

	private View getView(XmlPullParser xpp) {
		String elementName = xpp.getName();
		View res = null;
		// Bare names get a platform package: "View" becomes android.view.View and "TextView"
		// becomes android.widget.TextView. Dotted names are used as given.
		if (elementName.indexOf(".") < 0) {
			if (elementName.equals("View")) {
				elementName = "android.view." + elementName;
			} else {
				elementName = "android.widget." + elementName;
			}
		}
		try {
			Class<? extends View> cView = Class.forName(elementName, false, getClassLoader()).asSubclass(View.class);
			Constructor<? extends View> c = cView.getConstructor(Context.class, AttributeSet.class);
			// The (Context, AttributeSet) constructor is called with null attributes. Every
			// setting comes later from Attributes.
			res = c.newInstance(this, null);
		} catch (Exception e) {
			LogUtils.Loge(LogTag.CUSTOM,
					"Error in getView " + elementName + ", " + e.getClass().getName() + " " + e.getMessage());
		}
		if (res instanceof AsyncImageView) {
			aivs.add((AsyncImageView) res);
		} else if (res instanceof AsyncScrollView || res instanceof AsyncHorizontalScrollView) {
			// Only one async scroll view is tracked. If the layout has several, the last one
			// created wins.
			aScroll = (AsyncScroll) res;
		}
		return res;
	}

	private void initElements() {
		Button btBack = (Button) findViewById(R.id.bt_custom_back);
		if (btBack != null) {
			btBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomActivity.this.finish();
					LogManager.log(v);
				}
			});
		}

		if (aScroll != null) {
			aScroll.setOnScrollListenner(new AsyncScroll.onScrollListenner() {

				@Override
				public void onScroll() {
					for (AsyncImageView aiv : aivs) {
						if (!aiv.isInAsyncScroll()) {
							aiv.refreshImage();
						}
					}
				}
			});
		}
	}

	class PrepareCustomActivityTask extends BackableHandlerTask<Void, Void, View> {
		public static final int ConnectTimeOutTime = 20000;

		private String xmlUrl;

		public PrepareCustomActivityTask(BaseActivity context, String xmlUrl) {
			super(context);
			this.xmlUrl = xmlUrl;
			this.showDialog = true;
		}

		@Override
		protected View doInBackground(Void... params) {
			File file = CustomResBuffer.getFile(xmlUrl);
			if (file == null) {
				// Runs the loader's run() directly on this background thread, so the download
				// finishes before the buffer is checked again.
				file = downloadXmlFile();
			}
			if (file != null) {
				return buildContentView(file);
			}
			return null;
		}

		@Override
		protected void onPostExecute(View result) {
			if (result != null) {
				// Uses home rather than result. They are the same view, because buildContentView
				// returns home.
				CustomActivity.this.setContentView(CustomActivity.this.home);
				CustomActivity.this.initElements();
			} else {
				context.finish();
				MyToast.makeText(context, R.string.net_connect_error).show();
			}
			super.onPostExecute(result);
		}

		private File downloadXmlFile() {
			new LoadCustomResThread(xmlUrl).run();
			return CustomResBuffer.getFile(xmlUrl);
		}
	}

	@Override
	protected String getLogData() {
		return "{url:" + xmlUrl + "}";
	}

	public HashMap<String, String> getStrRes() {
		return strRes;
	}

	public String getXmlHostUrl() {
		// Keeps everything up to the last "/", so "dir/page.xml" gives "dir/".
		return this.xmlUrl.substring(0, this.xmlUrl.lastIndexOf("/") + 1);
	}

}
