/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.knime.core.data.DataTableSpec;

/** A node's dialog: a panel whose second component is the pane of its tabs. */
public abstract class NodeDialogPane {

	private final JPanel panel = new JPanel(new BorderLayout());
	private final JTabbedPane tabs = new JTabbedPane();

	protected NodeDialogPane() {
		panel.add(new JLabel(" "), BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
	}

	public final JPanel getPanel() {
		return panel;
	}

	public final void addTab(String title, Component component) {
		tabs.addTab(title, component);
	}

	protected abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;

	protected abstract void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
			throws NotConfigurableException;
}
