/*
 * Turns one ChEBI ID into three list cells holding the IDs, ASCII names and star ratings of every
 * entity that getAllOntologyChildrenInPath returns for the relationship type and structure flag
 * fixed at construction. getDataCells fills three parallel lists in one loop, so index i of each
 * list describes the same entity. getColumnSpec declares the matching three list columns in the
 * same order. Any exception during the call or the conversion yields three missing cells rather
 * than a partial row.
 */
package uk.ac.ebi.chebi.knime.retrieve.worker;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;

import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntity;
import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntityList;
import uk.ac.ebi.chebi.webapps.chebiWS.model.RelationshipType;

public class ChEBIAllChildrenWorker extends ChEBIWorker {

    /**
     * Column count. getColumnSpec, getMissing and the failure path all rely on it matching the
     * three cells built in getDataCells.
     */
    private int noCells = 3;
    private RelationshipType relationshipType;
    private boolean withChemicalStructure;

    public ChEBIAllChildrenWorker(String relationshipType, boolean withChemicalStructure) {
        // The display string is upper-cased and its spaces become underscores before the enum
        // lookup, so "has part" is looked up as HAS_PART. An unknown name or a null string throws
        // here, at construction, not per row.
        this.relationshipType = RelationshipType.valueOf(relationshipType.toUpperCase().replace(" ", "_"));
        this.withChemicalStructure = withChemicalStructure;
    }

    @Override
    public DataCell[] getDataCells(String chebiId) {
        DataCell[] dataCells;
        try {
            List<StringCell> idCells = new ArrayList<StringCell>();
            List<StringCell> nameCells = new ArrayList<StringCell>();
            List<IntCell> starCells = new ArrayList<IntCell>();

            // The service call sits inside the try, so a failure only turns this one row into
            // missing cells.
            LiteEntityList entities = client.getAllOntologyChildrenInPath(chebiId, relationshipType, withChemicalStructure);
            List<LiteEntity> resultList = entities.getListElement();
            for (LiteEntity entity : resultList) {
                idCells.add(new StringCell(entity.getChebiId()));
                nameCells.add(new StringCell(entity.getChebiAsciiName()));
                // intValue throws on a null star value, which is caught below and empties the
                // whole row, not just this entry.
                starCells.add(new IntCell(entity.getEntityStar().intValue()));
            }

            // An empty result gives three empty list cells, not missing cells.
            ListCell idList = CollectionCellFactory.createListCell(idCells);
            ListCell nameList = CollectionCellFactory.createListCell(nameCells);
            ListCell starList = CollectionCellFactory.createListCell(starCells);
            dataCells = new DataCell[]{idList, nameList, starList};
        } catch (Exception exception) {
            dataCells = getMissing(noCells);
        }
        return dataCells;
    }

    @Override
    public DataColumnSpec[] getColumnSpec() {
        final DataColumnSpec[] dcs = new DataColumnSpec[noCells];
        // Index order here must match the order of the array built in getDataCells.
        dcs[0] = new DataColumnSpecCreator("Retrieved ChEBI IDs (all child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[1] = new DataColumnSpecCreator("ChEBI Names (all child)", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
        dcs[2] = new DataColumnSpecCreator("ChEBI Stars (all child)", ListCell.getCollectionType(IntCell.TYPE)).createSpec();
        return dcs;
    }

    @Override
    public DataCell[] getMissing() {
        return getMissing(noCells);
    }
}
