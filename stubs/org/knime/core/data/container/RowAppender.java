/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.container;

import org.knime.core.data.DataRow;

public interface RowAppender {
	void addRowToTable(DataRow row);
}
