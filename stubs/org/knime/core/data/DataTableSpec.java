/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The columns of a table, in order. */
public class DataTableSpec {

	private final List<DataColumnSpec> columns;

	/**
	 * Duplicate column names pass here; KNIME's constructors reject them.
	 */
	public DataTableSpec(DataColumnSpec... columns) {
		this.columns = Arrays.asList(columns);
	}

	/** The columns of the first spec followed by those of the second. */
	public DataTableSpec(DataTableSpec first, DataTableSpec second) {
		columns = new ArrayList<DataColumnSpec>(first.columns);
		columns.addAll(second.columns);
	}

	/** The index of the named column, or -1. */
	public int findColumnIndex(String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public int getNumColumns() {
		return columns.size();
	}

	public DataColumnSpec getColumnSpec(int index) {
		return columns.get(index);
	}
}
