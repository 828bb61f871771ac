/*
 * Holds one listed app's package name, name, description and logo string, set once in the
 * constructor and only read through getters afterwards.
 */
package com.garridex.models;

public class MoreApp {

	private String packageName;
	private String name;
	private String description;
	private String logo;

	public MoreApp(String packageName, String name, String description, String logo) {
		this.packageName = packageName;
		this.name = name;
		this.description = description;
		this.logo = logo;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo() {
		return logo;
	}
}
