package com.jalrilio.openbleam.willow.i18n;

import android.content.Context;
import android.util.Log;

import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * Contains a map of String couples representing keys and values in a given language.
 * A HashMap representation of labels in a given language
 */
public class Translation extends HashMap<String, String> {
	private final String languageId;

	/**
	 * Instances come only from the static load methods.
	 */
	private Translation(final String languageId) {
		this.languageId = languageId;
	}

	/**
	 * Load a Map containing String tuples from a yaml reader.
	 *
	 * @param reader the yaml content
	 * @param languageId the label's language id
	 * @return a Translation instance or null
	 */
	@SuppressWarnings("unchecked")
	public static Translation load(Reader reader, String languageId) {
		Translation translation = null;
		try {
			// The top-level YAML node is read as a mapping. An empty document yields a null
			// Translation, not an empty one.
			HashMap<String, String> values = (HashMap<String, String>) new YamlReader(reader).read();
			if (values != null) {
				translation = new Translation(languageId);
				translation.putAll(values);
			}
		} catch (IOException e) {
			// Read failures are logged and swallowed, so callers get null and must check for it.
			Log.e("willow", e.getMessage(), e);
		}
		return translation;
	}

	/**
	 * Load a Map containing String tuples from a yaml file on assets.
	 *
	 * @param context may be the activity from where is called
	 * @param filePath the yaml file path
	 * @param languageId the label's language id
	 * @return a Translation instance or null
	 */
	@SuppressWarnings("unchecked")
	public static Translation loadFromAssets(final Context context, final String filePath,
										   final String languageId) {
		Translation translation = null;
		// try-with-resources closes the asset stream on every path, including parse failures.
		try (final InputStreamReader reader = new InputStreamReader(context.getAssets().open(filePath))) {
			HashMap<String, String> values = (HashMap<String, String>) new YamlReader(reader).read();
			if (values != null) {
				translation = new Translation(languageId);
				translation.putAll(values);
			}
		} catch (IOException e) {
			Log.e("willow", e.getMessage(), e);
		}
		return translation;
	}

	/**
	 * Get the language id.
	 *
	 * @return a langage id
	 */
	public String getLanguageId() {
		return languageId;
	}
}
