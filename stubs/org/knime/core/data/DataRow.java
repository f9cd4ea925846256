/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

public interface DataRow {
	RowKey getKey();

	int getNumCells();

	DataCell getCell(int index);
}
