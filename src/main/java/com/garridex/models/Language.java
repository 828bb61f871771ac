/*
 * Plain model of a selectable language: a display name and a code fixed at construction, plus a
 * selected flag that setSelected can change.
 */
package com.garridex.models;

public class Language {

	private String name = "";
	private String code = "";
	private boolean selected = false;

	public Language(String name, String code, boolean selected) {
		this.name = name;
		this.code = code;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public boolean isSelected() {
		return selected;
	}
}
