/*
 * Holds the list of languages offered for selection and applies a chosen language code to the
 * app's resources. setLocale turns a code into a Locale, makes it the JVM default and pushes it
 * into the resources configuration, so later resource lookups use it.
 */
package com.garridex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garridex.models.Language;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleUtils {

	/**
	 * One shared mutable list; selection flags set on it, for example through LanguageAdapter, are
	 * seen by every user of the list. English starts selected.
	 */
	public static ArrayList<Language> LANGUAGES = new ArrayList<Language>() {
		{
			add(new Language("Arabic", "ar",false));
			add(new Language("Bulgarian", "bg",false));
			add(new Language("Croatian", "hr",false));
			add(new Language("Czech", "cs",false));
			add(new Language("Dutch", "nl",false));
			add(new Language("English", "en",true));
			add(new Language("French", "fr",false));
			add(new Language("German", "de",false));
			add(new Language("Greek", "el",false));
			add(new Language("Hindi", "hi",false));
			add(new Language("Hungarian", "hu",false));
			add(new Language("Indonesian", "in",false));
			add(new Language("Italian", "it",false));
			add(new Language("Japanese", "ja",false));
			add(new Language("Korean", "ko",false));
			add(new Language("Malay", "ms",false));
			add(new Language("Nepali", "ne",false));
			add(new Language("Norwegian", "nb",false));
			add(new Language("Polish", "pl",false));
			add(new Language("Portuguese", "pt",false));
			add(new Language("Romanian", "ro",false));
			add(new Language("Russian", "ru",false));
			add(new Language("Serbian", "sr",false));
			add(new Language("Simplified Chinese", "zh-rCN",false));
			add(new Language("Slovak", "sk",false));
			add(new Language("Spanish", "es",false));
			add(new Language("Swedish", "sv",false));
			add(new Language("Thai", "th",false));
			add(new Language("Traditional Chinese", "zh-rTW",false));
			add(new Language("Turkish", "tr",false));
			add(new Language("Ukrainian", "uk",false));
			add(new Language("Vietnamese", "vi",false));
		}
	};

	public static void setLocale(Context c, String language) {
		// Codes in resource-qualifier form carry a region after "-r": "zh-rCN" splits into "zh"
		// and "CN", giving Locale("zh", "CN"), while "fr" has no "-r" and yields Locale("fr").
		String[] parts = language.split("-r");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
		Locale.setDefault(locale);
		Resources resources = c.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static boolean isLanguageAvailable(String language) {
		boolean isLanguageAvailable = false;
		for (Locale locale : Locale.getAvailableLocales()) {
			// Substring match on each available locale's language code, stopping at the first hit;
			// "de" matches a locale whose language is "de".
			if (locale.getLanguage().contains(language)) {
				isLanguageAvailable = true;
				break;
			}
		}
		return isLanguageAvailable;
	}
}
