package uk.ac.ebi.chembl.knime;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "ChemblWeb" Node. This node retrieves
 * chemical/compound information from the ChEMBL database using the ChEMBL
 * webservices.
 */
public class ChemblWebNodeFactory
        extends NodeFactory<ChemblWebNodeModel> {

    /**
     *
     * @see org.knime.core.node.NodeFactory#createNodeModel()
     */
    @Override
    public ChemblWebNodeModel createNodeModel() {
        // A new model is created for every node instance.
        return new ChemblWebNodeModel();
    }

    /**
     *
     * @see org.knime.core.node.NodeFactory#getNrNodeViews()
     */
    @Override
    public int getNrNodeViews() {
        // No views are declared, so createNodeView below returns null.
        return 0;
    }

    /**
     *
     * @see org.knime.core.node.NodeFactory
     *      #createNodeView(final int, final NodeModel)
     */
    @Override
    public NodeView<ChemblWebNodeModel> createNodeView(
	    final int viewIndex, final ChemblWebNodeModel nodeModel) {
        return null;
    }

    /**
     *
     * @see org.knime.core.node.NodeFactory#hasDialog()
     */
    @Override
    public boolean hasDialog() {
        // True, so KNIME shows the dialog built by createNodeDialogPane.
        return true;
    }

    /**
     *
     * @see org.knime.core.node.NodeFactory#createNodeDialogPane()
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
	// A fresh dialog is built on each call. Its fields come from loadSettingsFrom.
	return new ChemblWebNodeDialog();
    }

}
