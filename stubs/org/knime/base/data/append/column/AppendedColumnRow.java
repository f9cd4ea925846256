/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.data.append.column;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

/** A row's cells followed by further cells, under a key of its own. */
public class AppendedColumnRow implements DataRow {

	private final RowKey key;
	private final DataRow base;
	private final DataCell[] appended;

	public AppendedColumnRow(RowKey key, DataRow base, DataCell... appended) {
		this.key = key;
		this.base = base;
		this.appended = appended;
	}

	@Override
	public RowKey getKey() {
		return key;
	}

	@Override
	public int getNumCells() {
		return base.getNumCells() + appended.length;
	}

	@Override
	public DataCell getCell(int index) {
		int n = base.getNumCells();
		return index < n ? base.getCell(index) : appended[index - n];
	}
}
