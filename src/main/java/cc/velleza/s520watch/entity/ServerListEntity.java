/*
 * One selectable server: display name, address and key, filled from JSON by field name.
 */
package cc.velleza.s520watch.entity;

public class ServerListEntity {
	private String Name;
	private String Domain;
	private String Key;

	public String getName() {
		return Name;
	}

	public String getDomain() {
		return Domain;
	}

	public String getKey() {
		return Key;
	}
}
