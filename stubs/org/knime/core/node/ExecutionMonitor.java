/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

/** Progress and cancellation of a run; the stand-in shows no progress and is never cancelled. */
public class ExecutionMonitor {

	public void checkCanceled() throws CanceledExecutionException {
	}

	public void setProgress(double fraction, String message) {
	}
}
