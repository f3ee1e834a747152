/*
 * Supplies holiday greeting texts grouped by festival and recipient type. init decompresses three
 * raw resources into static strings once. getDataList then maps a festival or recipient name to
 * the matching list: one resource uses trailing tag words, another uses '#'-separated sections and
 * the third uses plain lines. msgType exposes the same group and child names to an expandable
 * choice list. init must run before any list getter, because the strings start as null.
 */
package avatar.movie.activity.newyear;

import android.content.Context;

import avatar.movie.R;
import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.net.NetUtil;
import avatar.movie.property.Property;
import avatar.movie.property.StringProperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NYMsgs {
    private static String[] groups = new String[] { "春节", "情人节", "元宵节" };
    /**
     * childs has four rows while groups has three; only the first three rows are reached through
     * getGroupCount.
     */
    private static String[][] childs = new String[][] {
	    new String[] { "同事/朋友/同学", "客户", "长辈", "上级", "情人/爱人", "父亲/母亲" },
	    new String[] { "热恋爱人", "正在追求的", "老夫老妻", "情人" },
	    new String[] {}, new String[] {} };

    private static String strS;
    private static String strV;
    private static String strL;

    private static ExpandListChoiceActivity.ExpandListData<Property, Property> msgType = new ExpandListChoiceActivity.ExpandListData<Property, Property>() {
	@Override
	public int getGroupCount() {
	    return groups.length;
	}

	@Override
	public Property getGroup(int groupPosition) {
	    return new StringProperty(groups[groupPosition]);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	    return childs[groupPosition].length;
	}

	@Override
	public Property getChildren(int groupPosition, int childPosition) {
	    // An out-of-range child resolves to the group itself, so a group without children still
	    // yields a selectable value.
	    if (childPosition < 0 || childPosition >= childs[groupPosition].length) {
		return getGroup(groupPosition);
	    }

	    return new StringProperty(childs[groupPosition][childPosition]);
	}
    };

    public NYMsgs() {

    }

    public static ExpandListChoiceActivity.ExpandListData<Property,Property> getTypes() {
	return msgType;
    }

    private static boolean inited = false;

    public static void init(Context context) {
	// The flag is set before loading, so a failed read is not retried and the string stays null.
	if (!inited) {
	    inited = true;
	    try {
		strL = getString(context, R.raw.msg_l);
		strV = getString(context, R.raw.msg_v);
		strS = getString(context, R.raw.msg_s);
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * Example: "客户" becomes "春节 客户"; names that are not found come back unchanged.
     */
    public static String getFullName(String name) {
	for(int i=0; i<groups.length; i++) {
	    for(int j=0; j<childs[i].length; j++) {
		if(childs[i][j].equals(name)) {
		    return groups[i] + " " + name;
		}
	    }
	}
	
	return name;
    }

    public static List<String> getSList(String tag) {
	// Each line ends with one or more space-separated tag words. Scanning from the end, i stops at
	// the last non-tag word, and the line is kept if any trailing tag matches the requested one.
	// Example with tag "同事/朋友/同学" and the line "新年快乐 同事 朋友": both trailing words are tags and
	// match, so i stops at 0. Words 0..1 join into "新年快乐同事", and the two-character tag is then
	// stripped, leaving "新年快乐". Words are joined without spaces.
	String[] items = strS.split("\n");
	List<String> resList = new ArrayList<String>();
	for (String item : items) {
	    String[] words = item.split(" ");
	    boolean isRes = false;
	    int i = words.length - 1;
	    for (; i >= 0; i--) {
		String word = words[i].trim();
		if (!isSFTag(word)) {
		    break;
		}

		if (isSFTag(word, tag)) {
		    isRes = true;
		}
	    }

	    if (isRes) {
		String res = "";
		for (int j = 0; j <= i + 1; j++) {
		    res += words[j];
		}

		// drop a trailing tag
		int len = res.length();
		if (isSFTag(res.substring(len - 2, len))) {
		    res = res.substring(0, len - 2);
		}
		resList.add(res.trim());
	    }
	}

	return resList;
    }

    private static boolean isSFTag(String word, String tagStr) {
	String[] tags = tagStr.split("/");
	for (String tag : tags) {
	    if (word.endsWith(tag)) {
		return true;
	    }
	}

	return false;
    }

    /**
     * Only the first group's child names serve as tag vocabulary; a word counts as a tag if it
     * ends with any slash-separated part of them.
     */
    private static boolean isSFTag(String word) {
	for (String tagStr : childs[0]) {
	    if (isSFTag(word, tagStr)) {
		return true;
	    }
	}

	return false;
    }

    public static List<String> getVList(String tag) {
	// The first line of the chosen section is its heading and is removed. The copy into an
	// ArrayList is what allows that removal, since Arrays.asList is fixed-size. Returns null when
	// no section starts with the tag.
	String[] items = strV.split("#");
	for (String item : items) {
	    if (item.startsWith(tag)) {
		String[] arr = item.split("\r\n");
		List<String> resList = Arrays.asList(arr);
		ArrayList<String> res = new ArrayList<String>(resList);
		res.remove(0);
		return res;
	    }
	}

	return null;
    }

    public static List<String> getLList() {
	String[] res = strL.split("\r\n");
	return Arrays.asList(res);
    }

    public static List<String> getDataList(String name) {
	// Group names are checked before child names, and a festival name alone selects its first
	// child: "情人节" gives getVList("热恋爱人").
	if (name.equals(groups[2])) {
	    return getLList();
	} else if(name.equals(groups[1])) {
	    return getVList(msgType.getChildren(1, 0).getName());
	} else if(name.equals(groups[0])) {
	    return getSList(msgType.getChildren(0, 0).getName());
	} else if(isInStrs(name, childs[1])) {
	    return getVList(name);
	} else if(isInStrs(name, childs[0])) {
	    return getSList(name);
	}

	return null;
    }
    
    private static boolean isInStrs(String s, String[] strs) {
	if(null == s) {
	    return false;
	}
	for(String s1:strs) {
	    if(s.trim().equals(s1)) {
		return true;
	    }
	}
	
	return false;
    }

    private static String getString(Context context, int strId) throws IOException {
	InputStream in = context.getResources().openRawResource(strId);
	try {
	// A single read into a 30 KB buffer, and NetUtil.decompress receives only the len bytes
	// actually read.
	byte[] data = new byte[30 * 1024];
	int len = in.read(data);

	byte[] bytes = NetUtil.decompress(data, len);
	return new String(bytes);
	} finally {
	    in.close();
	}
    }

}
