/*
 * Builds four parallel list cells holding the IDs, names, relationship types and statuses of the
 * ontology parents that the client returns for one ChEBI ID. getDataCells fetches the top-level
 * parents and hands them to fetchParents. fetchParents appends each item and then, recursively,
 * its nested elements to all four lists at once, keeping them index-aligned. The filled lists
 * become the row in getColumnSpec's column order, and any exception during the fetch or the walk
 * yields four missing cells instead.
 */
package uk.ac.ebi.chebi.knime.retrieve.worker;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
import org.knime.core.data.def.StringCell;

import uk.ac.ebi.chebi.webapps.chebiWS.model.OntologyDataItem;
import uk.ac.ebi.chebi.webapps.chebiWS.model.OntologyDataItemList;

public class ChEBIParentsWorker extends ChEBIWorker {

    /**
     * Number of output columns. The spec, the missing row and the success row must all have
     * exactly this many cells.
     */
    private int noCells = 4;

    @Override
    public DataCell[] getDataCells(String chebiId) {
        DataCell[] dataCells;
        try {
            List<StringCell> idCells = new ArrayList<StringCell>();
            List<StringCell> nameCells = new ArrayList<StringCell>();
            List<StringCell> typeCells = new ArrayList<StringCell>();
            List<StringCell> statusCells = new ArrayList<StringCell>();

            // A failing request is caught below, so only this input row becomes missing.
            OntologyDataItemList parents = client.getOntologyParents(chebiId);
            List<OntologyDataItem> parentList = parents.getListElement();
            // The lists are filled in place, so their final order is the depth-first visit order.
            fetchParents(parentList, idCells, nameCells, typeCells, statusCells);

            ListCell idList = CollectionCellFactory.createListCell(idCells);
            ListCell nameList = CollectionCellFactory.createListCell(nameCells);
            ListCell typeList = CollectionCellFactory.createListCell(typeCells);
            ListCell statusList = CollectionCellFactory.createListCell(statusCells);

            dataCells = new DataCell[]{idList, nameList, typeList, statusList};
        } catch (Exception exception) {
            // A missing row signals failure, while a successful lookup with no parents gives four
            // empty lists.
            dataCells = getMissing(noCells);
        }

        return dataCells;
    }
    // Collects the items and, recursively, their nested ontology elements.
    private void fetchParents(List<OntologyDataItem> ontologyDataItemList, List<StringCell> idCells,
                              List<StringCell> nameCells, List<StringCell> typeCells, List<StringCell> statusCells) {
        // Given parents P (holding P1) and Q, the lists end up ordered P, P1, Q.
        for (OntologyDataItem ontologyDataItem : ontologyDataItemList) {
            idCells.add(new StringCell(ontologyDataItem.getChebiId()));
            nameCells.add(new StringCell(ontologyDataItem.getChebiName()));
            typeCells.add(new StringCell(ontologyDataItem.getType()));
            statusCells.add(new StringCell(ontologyDataItem.getStatus()));

            // If getOntologyElement returns null, iterating it throws, and getDataCells catches
            // that and emits missing cells.
            fetchParents(ontologyDataItem.getOntologyElement(), idCells, nameCells, typeCells, statusCells);
        }
    }

    @Override
    public DataColumnSpec[] getColumnSpec() {
        final DataColumnSpec[] dcs = new DataColumnSpec[noCells];
        // Index order must match the array built in getDataCells.
        dcs[0] = new DataColumnSpecCreator("Retrieved ChEBI IDs (parents)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[1] = new DataColumnSpecCreator("ChEBI Names (parents)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[2] = new DataColumnSpecCreator("ChEBI Relationship Type (parents)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[3] = new DataColumnSpecCreator("ChEBI Status (parents)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        return dcs;
    }

    @Override
    public DataCell[] getMissing() {
        return getMissing(noCells);
    }
}
