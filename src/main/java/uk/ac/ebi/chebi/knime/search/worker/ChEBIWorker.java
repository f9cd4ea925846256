/*
 * Base for both search workers. Each instance creates its own web service client at construction,
 * which the subclasses use for their queries. It also provides the helper that builds an
 * all-missing row of a given width.
 */
package uk.ac.ebi.chebi.knime.search.worker;

import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataType;

import uk.ac.ebi.chebi.webapps.chebiWS.client.ChebiWebServiceClient;

public abstract class ChEBIWorker implements Worker {
	protected final ChebiWebServiceClient client = new ChebiWebServiceClient();

	public DataCell[] getMissing(int noCells) {
		// Every cell is the missing cell; a width of 0 gives an empty array, and a negative width
		// makes the array creation throw.
		DataCell[] cells = new DataCell[noCells];
		for (int i =0; i<noCells; i++) {
			cells[i] = DataType.getMissingCell();
		}
		return cells;
	}

	public abstract List<DataCell[]> getDataCells(String searchString);

	public abstract DataColumnSpec[] getColumnSpec();

	public abstract DataCell[] getMissing();
	

}
