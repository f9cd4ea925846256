/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import org.knime.core.data.DataTableSpec;

/** Opens the models' and dialogs' protected methods to a host outside this package, as KNIME calls them. */
public final class NodeHostAccess {

	private NodeHostAccess() {
	}

	public static void saveSettingsTo(NodeModel model, NodeSettingsWO settings) {
		model.saveSettingsTo(settings);
	}

	/** Validates the settings, then loads them into the model. */
	public static void loadSettings(NodeModel model, NodeSettingsRO settings) throws InvalidSettingsException {
		model.validateSettings(settings);
		model.loadValidatedSettingsFrom(settings);
	}

	public static DataTableSpec[] configure(NodeModel model, DataTableSpec[] inSpecs) throws InvalidSettingsException {
		return model.configure(inSpecs);
	}

	public static BufferedDataTable[] execute(NodeModel model, BufferedDataTable[] inData) throws Exception {
		return model.execute(inData, new ExecutionContext());
	}

	public static void saveSettingsTo(NodeDialogPane dialog, NodeSettingsWO settings) throws InvalidSettingsException {
		dialog.saveSettingsTo(settings);
	}

	public static void loadSettingsFrom(NodeDialogPane dialog, NodeSettingsRO settings, DataTableSpec[] specs)
			throws NotConfigurableException {
		dialog.loadSettingsFrom(settings, specs);
	}
}
