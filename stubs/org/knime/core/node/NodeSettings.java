/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Settings kept as text under their keys, so they read and write as plain key=value lines. */
public class NodeSettings implements NodeSettingsRO, NodeSettingsWO {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Set<String> keySet() {
		return values.keySet();
	}

	@Override
	public void addString(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void addInt(String key, int value) {
		// Kept as text, so getInt also reads a number added by addString, unlike KNIME, whose
		// settings keep typed entries and reject the mismatch.
		values.put(key, Integer.toString(value));
	}

	@Override
	public void addBoolean(String key, boolean value) {
		values.put(key, Boolean.toString(value));
	}

	@Override
	public String getString(String key) throws InvalidSettingsException {
		if (!values.containsKey(key)) {
			throw new InvalidSettingsException("Config for key \"" + key + "\" not found.");
		}
		return values.get(key);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return values.containsKey(key) ? values.get(key) : defaultValue;
	}

	@Override
	public int getInt(String key) throws InvalidSettingsException {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			throw new InvalidSettingsException("Config for key \"" + key + "\" is not an int.");
		}
	}

	@Override
	public boolean getBoolean(String key) throws InvalidSettingsException {
		String value = getString(key);
		if (!value.equals("true") && !value.equals("false")) {
			throw new InvalidSettingsException("Config for key \"" + key + "\" is not a boolean.");
		}
		return value.equals("true");
	}
}
