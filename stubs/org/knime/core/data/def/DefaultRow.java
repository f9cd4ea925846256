/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

public class DefaultRow implements DataRow {

	private final RowKey key;
	private final DataCell[] cells;

	public DefaultRow(RowKey key, DataCell... cells) {
		this.key = key;
		this.cells = cells;
	}

	@Override
	public RowKey getKey() {
		return key;
	}

	@Override
	public int getNumCells() {
		return cells.length;
	}

	@Override
	public DataCell getCell(int index) {
		return cells[index];
	}
}
