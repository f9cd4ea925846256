/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;

public class BufferedDataTable implements DataTable {

	private final DataTableSpec spec;
	private final List<DataRow> rows;

	BufferedDataTable(DataTableSpec spec, List<DataRow> rows) {
		this.spec = spec;
		this.rows = Collections.unmodifiableList(rows);
	}

	@Override
	public DataTableSpec getDataTableSpec() {
		return spec;
	}

	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
