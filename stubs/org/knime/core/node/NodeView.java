/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

/** A view of a node's model; none of these nodes has one. */
public abstract class NodeView<T extends NodeModel> {
}
