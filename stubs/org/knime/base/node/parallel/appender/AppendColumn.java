/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.node.parallel.appender;

/** The column goes after the input columns. */
public class AppendColumn extends ColumnDestination {
}
