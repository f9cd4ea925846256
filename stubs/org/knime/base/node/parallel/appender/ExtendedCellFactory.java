/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.node.parallel.appender;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;

public interface ExtendedCellFactory {
	DataCell[] getCells(DataRow row);

	ColumnDestination[] getColumnDestinations();

	DataColumnSpec[] getColumnSpecs();
}
