/*
 * Holds one city's id, names, lowercase spelling, its area and district tree once loaded, and
 * per-category availability flags unpacked from a bit mask. Equality is by id alone.
 */
package avatar.movie.property.loc;

import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.Spell;
import avatar.movie.property.SpellConverter;

import java.io.Serializable;

public class CityArea implements Serializable {
	private AreaDistricts areas;
	private int id;
	private String city, province;
	private Spell citySpell;
	
	/**
	 * One flag per MAType category, indexed by the type's index; only the full constructor
	 * allocates it.
	 */
	private boolean[] available;
	
	public CityArea(int id, String city, String province) {
		super();
		this.id = id;
		this.city = city;
		this.province = province;
		this.available = new boolean[MAType.CategoryCount];
		citySpell = SpellConverter.getLowerCaseSpells(city);
	}

	/**
	 * Leaves names, spelling and flags unset; since equals compares only the id, such an instance
	 * can still match a full one.
	 */
	public CityArea(int id) {
		this.id = id;
	}
	
	/**
	 * Empty means no area tree has been set yet.
	 */
	public boolean isEmpty() {
		return areas == null;
	}
	
	public void setAreas(AreaDistricts ad) {
		this.areas = ad;
	}

	public AreaDistricts getAreas() {
		return areas;
	}

	public String getCity() {
		return city;
	}
	
	public int getId() {
		return id;
	}

	public String getProvince() {
		return province;
	}
	
	public Spell getCitySpell() {
		return citySpell;
	}
	
	public boolean isAvailable(MAType type) {
		return available[type.getIndex()];
	}
	
	/**
	 * Each bit sets one category: for example 5 (binary 101) marks Dianpin and Damai available and
	 * the other three unavailable.
	 */
	public void setAvailable(int packedValue) {
		available[MAType.Dianpin.getIndex()] = (packedValue & 1) != 0;
		available[MAType.MTime.getIndex()] = (packedValue & 2) != 0;
		available[MAType.Damai.getIndex()] = (packedValue & 4) != 0;
		available[MAType.GroupOn.getIndex()] = (packedValue & 8) != 0;
		available[MAType.Douban.getIndex()] = (packedValue & 16) != 0;
	}
	
	@Override
	public String toString() {
		return city;
	}
	
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((CityArea)o).getId() == id;
	}
}
