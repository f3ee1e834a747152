/*
 * Holds a contact's name and phone number, along with a lower-case spelling derived from the name.
 */
package avatar.movie.model;

import avatar.movie.property.Spell;
import avatar.movie.property.SpellConverter;

import java.io.Serializable;

public class ContactItem implements Serializable {

	private String name;
	private String phoneno;
	private Spell spell;
	
	public ContactItem(String name, String phoneno){
		this.name = name;
		this.phoneno = phoneno;
		// The spelling is derived once from the name given here and is never recomputed.
		spell = SpellConverter.getLowerCaseSpells(name);
	}
	
	public String getName(){
		return name;
	}
	
	public String getPhoneNo(){
		return phoneno;
	}
	
	public Spell getSpell(){
		return spell;
	}
	
	/**
	 * Contacts match when both name and phone number are equal. Any other kind of object falls
	 * back to Object's identity check.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual;
		if(o instanceof ContactItem){
			ContactItem c = (ContactItem)o;
			isEqual = c.name.equals(name) && c.phoneno.equals(phoneno);
		}else{
			isEqual = super.equals(o);
		}
		
		return isEqual;
	}
	
}
