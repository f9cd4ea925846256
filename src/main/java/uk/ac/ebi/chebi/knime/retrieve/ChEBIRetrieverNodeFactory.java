/*
 * Builds the ChEBI retriever node: it creates the model, declares no views, and assembles the
 * settings dialog. The dialog picks a string ID column, one of four lookup services, and the
 * relationship type and structure filter that apply only to the "all children" service. Its option
 * labels are the same Setting labels the model uses as its settings keys.
 */
package uk.ac.ebi.chebi.knime.retrieve;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.knime.core.data.StringValue;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

import uk.ac.ebi.chebi.knime.DialogFactory;

/**
 * ChEBI retriever node factory class.
 */
public class ChEBIRetrieverNodeFactory extends
	NodeFactory<ChEBIRetrieverNodeModel> {

    /** {@inheritDoc} */
    @Override
    public ChEBIRetrieverNodeModel createNodeModel() {
	return new ChEBIRetrieverNodeModel();
    }

    /** {@inheritDoc} */
    @Override
    public int getNrNodeViews() {
	// Zero views, which is why createNodeView can return null.
	return 0;
    }

    /** {@inheritDoc} */
    @Override
    public NodeView<ChEBIRetrieverNodeModel> createNodeView(final int viewIndex,
	    final ChEBIRetrieverNodeModel nodeModel) {
	return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasDialog() {
	return true;
    }

    /** {@inheritDoc} */
    @Override
    public NodeDialogPane createNodeDialogPane() {
	DialogFactory df = new DialogFactory();
	df.addColumnSelection(ChEBIRetrieverNodeModel.Setting.COLUMN_NAME
		.label(), StringValue.class);
	final JCheckBox cStructure = new JCheckBox();
	// The default first entry, "is a", matches the model's default relationshipType.
	final JComboBox cType = new JComboBox(new String[] { "is a",
		"has part", "has role", "is conjugate base of",
		"is conjugate acid of", "is tautomer of", "is enantiomer of",
		"has functional parent", "has parent hydride",
		"is substituent group from" });
	// Buttons are listed in the same order as the model's service indices 0 to 3, with Complete
	// preselected.
	JRadioButton bComplete = new JRadioButton(
		ChEBIRetrieverNodeModel.Service.COMPLETE.label(), true);
	JRadioButton bParents = new JRadioButton(
		ChEBIRetrieverNodeModel.Service.PARENTS.label(), false);
	JRadioButton bChildren = new JRadioButton(
		ChEBIRetrieverNodeModel.Service.CHILDREN.label(), false);
	final JRadioButton bAllChildren = new JRadioButton(
		ChEBIRetrieverNodeModel.Service.ALL_CHILDREN.label(), false);
	// An item event fires on both selection and deselection, so choosing any other service
	// disables the two extra options again.
	bAllChildren.addItemListener(new ItemListener() {

	    @Override
	    public void itemStateChanged(ItemEvent e) {
		if (bAllChildren.isSelected()) {
		    cType.setEnabled(true);
		    cStructure.setEnabled(true);
		} else {
		    cType.setEnabled(false);
		    cStructure.setEnabled(false);
		}
	    }
	});
	// Starts disabled because Complete is preselected and the listener only reacts to later
	// changes.
	cType.setEnabled(false);
	cStructure.setEnabled(false);
	// Grouping makes the four services mutually exclusive, so only one can be selected at a time.
	ButtonGroup bg = new ButtonGroup();
	bg.add(bComplete);
	bg.add(bParents);
	bg.add(bChildren);
	bg.add(bAllChildren);
	df.addRadioButtonOption(ChEBIRetrieverNodeModel.Setting.SERVICE
		.label(), bComplete, bParents, bChildren, bAllChildren);
	df.addCustomOption(
		ChEBIRetrieverNodeModel.Setting.RELATIONSHIP_TYPE.label(),
		cType);
	df
		.addCustomOption(
			ChEBIRetrieverNodeModel.Setting.WITH_CHEMICAL_STRUCTURE
				.label(), cStructure);

	return df.build();
    }

}
