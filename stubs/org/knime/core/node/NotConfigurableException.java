/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

public class NotConfigurableException extends Exception {

	public NotConfigurableException(String message) {
		super(message);
	}
}
