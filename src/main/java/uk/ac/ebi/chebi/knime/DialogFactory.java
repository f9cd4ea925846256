package uk.ac.ebi.chebi.knime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * Builds the dialogs of the ChEBI nodes, one row per option with its label. Each option is saved
 * under its label, which is the key the node model reads back.
 */
public class DialogFactory {

	/** A control that saves and loads its state under its label. */
	private abstract static class Option {
		/**
		 * The label is shown as the row's text and used as the settings key, so two options must
		 * not share a label.
		 */
		final String label;
		final JComponent component;

		Option(String label, JComponent component) {
			this.label = label;
			this.component = component;
		}

		abstract void save(NodeSettingsWO settings);

		abstract void load(NodeSettingsRO settings, DataTableSpec[] specs)
				throws InvalidSettingsException;
	}

	/**
	 * The order of adding is the order of the dialog's rows and of saving and loading.
	 */
	private final List<Option> options = new ArrayList<Option>();

	/** Offers the input columns compatible with any of the value classes; saves the name. */
	@SafeVarargs
	public final void addColumnSelection(String label,
			final Class<? extends DataValue>... valueClasses) {
		final JComboBox box = new JComboBox();
		options.add(new Option(label, box) {
			void save(NodeSettingsWO settings) {
				Object column = box.getSelectedItem();
				// With no compatible column nothing is selected, and the empty string is saved.
				settings.addString(label, column == null ? "" : column.toString());
			}

			void load(NodeSettingsRO settings, DataTableSpec[] specs) {
				// The list is rebuilt on every load from the first input's columns, so it follows
				// the current input.
				box.removeAllItems();
				for (int i = 0; i < specs[0].getNumColumns(); i++) {
					DataColumnSpec column = specs[0].getColumnSpec(i);
					if (NodeUtils.isCompatible(column.getType(), valueClasses)) {
						box.addItem(column.getName());
					}
				}
				// The box is not editable, so a saved name missing from the list leaves the
				// selection on the first compatible column, which the rebuild selected.
				box.setSelectedItem(settings.getString(label, ""));
			}
		});
	}

	/** Saves the position of the selected button as an int. */
	public void addRadioButtonOption(String label, final JRadioButton... buttons) {
		JPanel panel = new JPanel();
		for (JRadioButton button : buttons) {
			panel.add(button);
		}
		options.add(new Option(label, panel) {
			void save(NodeSettingsWO settings) {
				// With no button selected 0 is saved; if several are selected, the last one wins.
				int selected = 0;
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].isSelected()) {
						selected = i;
					}
				}
				settings.addInt(label, selected);
			}

			void load(NodeSettingsRO settings, DataTableSpec[] specs)
					throws InvalidSettingsException {
				// The saved int is a position in buttons, so the buttons must keep their order.
				buttons[settings.getInt(label)].setSelected(true);
			}
		});
	}

	/** Saves the selected entry as a string. */
	public void addCustomOption(String label, final JComboBox box) {
		options.add(new Option(label, box) {
			void save(NodeSettingsWO settings) {
				settings.addString(label, box.getSelectedItem().toString());
			}

			void load(NodeSettingsRO settings, DataTableSpec[] specs)
					throws InvalidSettingsException {
				box.setSelectedItem(settings.getString(label));
			}
		});
	}

	/** Saves whether the box is checked. */
	public void addCustomOption(String label, final JCheckBox box) {
		options.add(new Option(label, box) {
			void save(NodeSettingsWO settings) {
				settings.addBoolean(label, box.isSelected());
			}

			void load(NodeSettingsRO settings, DataTableSpec[] specs)
					throws InvalidSettingsException {
				box.setSelected(settings.getBoolean(label));
			}
		});
	}

	/** A text field of the given width in columns; saves its text. */
	public void addTextOption(String label, int columns) {
		addTextOption(label, new JTextField(columns));
	}

	/** Saves the field's text. */
	public void addTextOption(String label, final JTextField field) {
		options.add(new Option(label, field) {
			void save(NodeSettingsWO settings) {
				settings.addString(label, field.getText());
			}

			void load(NodeSettingsRO settings, DataTableSpec[] specs)
					throws InvalidSettingsException {
				field.setText(settings.getString(label));
			}
		});
	}

	/** The dialog holding every option added so far. */
	public NodeDialogPane build() {
		// Two grid columns, labels at 0 and controls at 1, one row per option, all anchored left.
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		for (Option option : options) {
			gbc.gridx = 0;
			panel.add(new JLabel(option.label + ": "), gbc);
			gbc.gridx = 1;
			panel.add(option.component, gbc);
			gbc.gridy++;
		}
		NodeDialogPane pane = new NodeDialogPane() {
			protected void saveSettingsTo(NodeSettingsWO settings) {
				for (Option option : options) {
					option.save(settings);
				}
			}

			protected void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) {
				// Each option loads on its own, so one missing key does not stop the others.
				for (Option option : options) {
					try {
						option.load(settings, specs);
					} catch (InvalidSettingsException e) {
						// a key not saved yet leaves the control as it is
					}
				}
			}
		};
		pane.addTab("Options", panel);
		return pane;
	}
}
