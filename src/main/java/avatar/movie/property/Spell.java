/*
 * Serializable holder for the two pinyin forms that SpellConverter builds, e.g. zhangsan and zs
 * for 张三.
 */
package avatar.movie.property;

import java.io.Serializable;

/**
 * Lowercase pinyin of a name: the full spelling and the initials.
 */
public class Spell implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fullSpell;
	private String firstSpell;

	public Spell(String fullSpell, String firstSpell) {
		this.fullSpell = fullSpell;
		this.firstSpell = firstSpell;
	}

	public String getFullSpell() {
		return fullSpell;
	}

	public String getFirstSpell() {
		return firstSpell;
	}
}
