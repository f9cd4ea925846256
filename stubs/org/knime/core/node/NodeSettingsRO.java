/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

/** Read access to a node's settings; a missing key throws InvalidSettingsException. */
public interface NodeSettingsRO {
	String getString(String key) throws InvalidSettingsException;

	String getString(String key, String defaultValue);

	int getInt(String key) throws InvalidSettingsException;

	boolean getBoolean(String key) throws InvalidSettingsException;
}
