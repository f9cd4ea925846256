/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

/** What the host creates a node from: its model, views and dialog. */
public abstract class NodeFactory<T extends NodeModel> {

	public abstract T createNodeModel();

	public abstract int getNrNodeViews();

	public abstract NodeView<T> createNodeView(int viewIndex, T nodeModel);

	public abstract boolean hasDialog();

	public abstract NodeDialogPane createNodeDialogPane();
}
