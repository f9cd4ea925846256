/*
 * Builds the settings dialog for the ChEBI search node. It offers a search column restricted to
 * string, SDF or SMILES cells, a choice between entity and structure search, and the options for
 * each mode. Two radio buttons share one group, and their item listeners enable only the controls
 * of the chosen mode. Each control is registered with the dialog builder under a Setting label,
 * and the node model reads those same labels back as its settings keys.
 */
package uk.ac.ebi.chebi.knime.search;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.knime.chem.types.SdfValue;
import org.knime.chem.types.SmilesValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

import uk.ac.ebi.chebi.knime.DialogFactory;
import uk.ac.ebi.chebi.knime.search.ChEBISearcherNodeModel.Service;
import uk.ac.ebi.chebi.knime.search.ChEBISearcherNodeModel.Setting;

public class ChEBISearcherNodeFactory extends NodeFactory<ChEBISearcherNodeModel> {

	@Override
	public ChEBISearcherNodeModel createNodeModel() {
		return new ChEBISearcherNodeModel();
	}

	@Override
	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<ChEBISearcherNodeModel> createNodeView(final int viewIndex,
			final ChEBISearcherNodeModel nodeModel) {
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {

		DialogFactory df = new DialogFactory();
		df.addColumnSelection(Setting.COLUMN_NAME.label(), StringValue.class,
				SdfValue.class, SmilesValue.class);

		// The entity worker turns these entries into enum names by uppercasing them and replacing
		// spaces and slashes with underscores, so "InChI/InChI Key" is looked up as
		// INCHI_INCHI_KEY; an entry with no matching constant makes valueOf throw when the node is
		// configured.
		final JComboBox cTypeLite = new JComboBox(new String[] { "All",
				"SMILES", "ChEBI ID", "ChEBI Name", "Definition", "All Names",
				"IUPAC Name", "Formula", "Mass", "InChI/InChI Key" });

		// The structure worker maps these by uppercasing and replacing spaces with underscores, so
		// "MolFile" is looked up as MOLFILE.
		final JComboBox cTypeStructure = new JComboBox(new String[] { "MolFile",
				"SMILES" });
		// Uppercased with spaces replaced by underscores, "Two only" is looked up as TWO_ONLY in
		// the stars enum.
		final JComboBox cStar = new JComboBox(new String[] { "All", "Two only",
				"Three only" });
		final JComboBox cCategory = new JComboBox(new String[] { "Similarity",
				"Substructure", "Identity" });
		// The cutoff is kept as text; the model parses the saved string with Double.parseDouble
		// when settings are loaded.
		final JTextField tanTextField = new JTextField(10);

		// This button is created already selected, before any listener is attached, so no item
		// event reports the starting state; the lite controls rely on Swing's default enabled
		// state.
		final JRadioButton bLite = new JRadioButton(Service.LITE_ENTITY.label(),
				true);
		final JRadioButton bStructure = new JRadioButton(Service.STRUCTURE
				.label(), false);

		// Selecting one button of the group deselects the other, so each listener fires on both
		// transitions and sets its mode's controls to match its own button's state.
		bLite.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (bLite.isSelected()) {
					cTypeLite.setEnabled(true);
					cStar.setEnabled(true);
				} else {
					cTypeLite.setEnabled(false);
					cStar.setEnabled(false);
				}
			}
		});

		bStructure.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (bStructure.isSelected()) {
					tanTextField.setEnabled(true);
					cTypeStructure.setEnabled(true);
					cCategory.setEnabled(true);
				} else {
					tanTextField.setEnabled(false);
					cTypeStructure.setEnabled(false);
					cCategory.setEnabled(false);
				}
			}
		});

		// initially entity search is selected and structure disabled
		tanTextField.setEnabled(false);
		cTypeStructure.setEnabled(false);
		cCategory.setEnabled(false);

		ButtonGroup bg = new ButtonGroup();
		bg.add(bLite);
		bg.add(bStructure);
		// The model reads this setting as an integer: 0 builds the entity lite worker and 1 the
		// structure worker.
		df
				.addRadioButtonOption(Setting.SERVICE.label(), bLite,
						bStructure);
		// The keys cross here: the type box is stored under SEARCH_STRUCTURE_CATEGORY and the
		// similarity/substructure/identity box under SEARCH_TYPE.
		df.addCustomOption(Setting.SEARCH_STRUCTURE_CATEGORY.label(),
				cTypeStructure);
		df.addCustomOption(Setting.SEARCH_TYPE.label(), cCategory);
		df.addCustomOption(Setting.STARS.label(), cStar);

		df.addCustomOption(Setting.SEARCH_CATEGORY.label(), cTypeLite);
		// Max results applies to both modes, so no listener disables it; the model parses it with
		// Integer.parseInt and uses "10" only when the key is absent.
		df.addTextOption(Setting.MAX_RESULTS.label(), 10);
		df.addTextOption(Setting.TANIMOTO.label(), tanTextField);

		return df.build();
	}

}
