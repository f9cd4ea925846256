/*
 * Contract for turning one ChEBI ID into a row of cells whose count and order match getColumnSpec,
 * with an all-missing row for failures.
 */
package uk.ac.ebi.chebi.knime.retrieve.worker;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;

public interface Worker {

    DataCell[] getDataCells(String chebiId);

    DataCell[] getMissing(int noCells);

    DataCell[] getMissing();

    DataColumnSpec[] getColumnSpec();
}
