/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.RowAppender;

/** Collects rows in memory; close it, then take the table. */
public class BufferedDataContainer implements RowAppender {

	private final DataTableSpec spec;
	private final List<DataRow> rows = new ArrayList<DataRow>();
	private BufferedDataTable table;

	BufferedDataContainer(DataTableSpec spec) {
		this.spec = spec;
	}

	@Override
	public void addRowToTable(DataRow row) {
		if (table != null) {
			throw new IllegalStateException("Container is closed.");
		}
		if (row.getNumCells() != spec.getNumColumns()) {
			throw new IllegalArgumentException("Row " + row.getKey() + " has " + row.getNumCells()
					+ " cells, the table " + spec.getNumColumns() + " columns.");
		}
		// Unlike KNIME, duplicate row keys and cell types go unchecked.
		rows.add(row);
	}

	public int size() {
		return rows.size();
	}

	public void close() {
		table = new BufferedDataTable(spec, rows);
	}

	public BufferedDataTable getTable() {
		if (table == null) {
			throw new IllegalStateException("Container is not closed.");
		}
		return table;
	}
}
