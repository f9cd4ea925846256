/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

public class InvalidSettingsException extends Exception {

	public InvalidSettingsException(String message) {
		super(message);
	}
}
