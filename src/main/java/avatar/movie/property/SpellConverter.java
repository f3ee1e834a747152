/*
 * Walks the string one char at a time and looks each one up in pinyin4j with a shared lowercase,
 * toneless format. It builds the full spelling and the initials in the same pass.
 */
package avatar.movie.property;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: Chinese characters become lowercase pinyin (first reading), others are kept lowercased.
 */
public class SpellConverter {

	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 吕 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static Spell getLowerCaseSpells(String s) {
		StringBuilder full = new StringBuilder();
		StringBuilder first = new StringBuilder();
		// s must not be null.
		for (char c : s.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A char with no pinyin falls back to itself lowercased, so A3 adds a3 to both the
			// full spelling and the initials.
			String p = (py != null && py.length > 0) ? py[0] : String.valueOf(c).toLowerCase();
			full.append(p);
			if (p.length() > 0)
				first.append(p.charAt(0));
		}
		return new Spell(full.toString(), first.toString());
	}
}
