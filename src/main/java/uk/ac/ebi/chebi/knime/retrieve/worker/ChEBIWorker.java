/*
 * Shared base for the ChEBI workers. It gives each one a web service client and a helper for
 * all-missing rows, while subclasses supply the actual cells, column specs and default missing
 * row.
 */
package uk.ac.ebi.chebi.knime.retrieve.worker;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataType;

import uk.ac.ebi.chebi.webapps.chebiWS.client.ChebiWebServiceClient;

abstract public class ChEBIWorker implements Worker {

    /**
     * Each worker instance constructs its own client, which the subclasses use in getDataCells.
     */
    protected final ChebiWebServiceClient client = new ChebiWebServiceClient();

    @Override
    public DataCell[] getMissing(int noCells) {
        // A count of zero gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        DataCell[] cells = new DataCell[noCells];
        for (int i = 0; i < noCells; ++i) {
            cells[i] = DataType.getMissingCell();
        }
        return cells;
    }

    abstract public DataCell[] getDataCells(String chebiId);

    abstract public DataColumnSpec[] getColumnSpec();

    abstract public DataCell[] getMissing();
}
