/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataTableSpec;

/** A node's settings and work; the host calls the protected methods. */
public abstract class NodeModel {

	/** The host gives as many tables as the node has input ports. */
	protected NodeModel(int nrInPorts, int nrOutPorts) {
	}

	protected abstract DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException;

	protected abstract BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec)
			throws Exception;

	protected abstract void reset();

	protected abstract void saveSettingsTo(NodeSettingsWO settings);

	protected abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

	protected abstract void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

	protected abstract void loadInternals(File internDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException;

	protected abstract void saveInternals(File internDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException;
}
