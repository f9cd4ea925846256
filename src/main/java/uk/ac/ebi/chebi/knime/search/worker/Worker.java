/*
 * The node model relies on rows from getDataCells and getMissing matching getColumnSpec in length
 * and order.
 */
package uk.ac.ebi.chebi.knime.search.worker;

import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;

public interface Worker {
	public List<DataCell[]> getDataCells(String searchString);
	public DataCell[] getMissing(int noCells);
	public DataCell[] getMissing();
	public DataColumnSpec[] getColumnSpec();

}
