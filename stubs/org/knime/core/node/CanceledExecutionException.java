/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

public class CanceledExecutionException extends Exception {

	public CanceledExecutionException(String message) {
		super(message);
	}
}
