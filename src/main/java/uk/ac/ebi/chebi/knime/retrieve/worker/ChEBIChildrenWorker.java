/*
 * Builds four parallel list cells holding the IDs, names, relationship types and statuses of the
 * ontology children that the client returns for one ChEBI ID. getDataCells makes the call and
 * passes the top-level items to fetchChildren. fetchChildren walks them depth-first and appends to
 * all four lists together, so one index refers to the same item in each list. The lists are then
 * wrapped in the order getColumnSpec declares, and any exception, including one raised during the
 * walk, replaces the whole row with four missing cells.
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

public class ChEBIChildrenWorker extends ChEBIWorker {

    /**
     * Column count shared by getColumnSpec, getMissing and the failure path; it must equal the
     * four cells built in getDataCells.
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

            // Network or service errors from this call land in the catch below and affect only
            // this row.
            OntologyDataItemList children = client.getOntologyChildren(chebiId);
            List<OntologyDataItem> childrenList = children.getListElement();
            // The four lists are passed in and filled in place. Nothing is returned.
            fetchChildren(childrenList, idCells, nameCells, typeCells, statusCells);

            ListCell idList = CollectionCellFactory.createListCell(idCells);
            ListCell nameList = CollectionCellFactory.createListCell(nameCells);
            ListCell typeList = CollectionCellFactory.createListCell(typeCells);
            ListCell statusList = CollectionCellFactory.createListCell(statusCells);

            dataCells = new DataCell[]{idList, nameList, typeList, statusList};
        } catch (Exception exception) {
            // All four columns become missing together, so a failed lookup can be told apart from
            // one that returned no children, which gives empty lists.
            dataCells = getMissing(noCells);
        }
        return dataCells;
    }

    // Collects the items and, recursively, their nested ontology elements.
    private void fetchChildren(List<OntologyDataItem> ontologyDataItemList, List<StringCell> idCells,
                               List<StringCell> nameCells, List<StringCell> typeCells, List<StringCell> statusCells) {
        // Each item is added before its own nested elements. For top-level items A (holding A1)
        // and B, every list ends up ordered A, A1, B.
        for (OntologyDataItem ontologyDataItem : ontologyDataItemList) {
            idCells.add(new StringCell(ontologyDataItem.getChebiId()));
            nameCells.add(new StringCell(ontologyDataItem.getChebiName()));
            typeCells.add(new StringCell(ontologyDataItem.getType()));
            statusCells.add(new StringCell(ontologyDataItem.getStatus()));

            // A null nested list would throw when iterated. That exception propagates to
            // getDataCells, which then returns missing cells.
            fetchChildren(ontologyDataItem.getOntologyElement(), idCells, nameCells, typeCells, statusCells);
        }
    }

    @Override
    public DataColumnSpec[] getColumnSpec() {
        final DataColumnSpec[] dcs = new DataColumnSpec[noCells];
        // Array positions must line up with the cell order in getDataCells.
        dcs[0] = new DataColumnSpecCreator("Retrieved ChEBI IDs (child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[1] = new DataColumnSpecCreator("ChEBI Names (child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[2] = new DataColumnSpecCreator("ChEBI Relationship Type (child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[3] = new DataColumnSpecCreator("ChEBI Status (child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        return dcs;
    }

    @Override
    public DataCell[] getMissing() {
        return getMissing(noCells);
    }
}
