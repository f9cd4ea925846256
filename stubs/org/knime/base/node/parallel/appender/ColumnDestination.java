/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.node.parallel.appender;

/** Where a cell factory's column goes in the output table. */
public abstract class ColumnDestination {
}
