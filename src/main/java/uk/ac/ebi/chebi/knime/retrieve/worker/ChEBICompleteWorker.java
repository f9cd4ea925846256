/*
 * Fetches one complete ChEBI entity and flattens it into nine single-value cells: ID, SDF
 * structure, name, InChI, formula, charge, definition, status and stars, in the order
 * getColumnSpec declares. The four structure-related fields are filled only when the entity has at
 * least one chemical structure. Otherwise all four are missing while the other fields are still
 * set. Nullable values become missing cells, and any exception turns the whole row into nine
 * missing cells.
 */
package uk.ac.ebi.chebi.knime.retrieve.worker;

import org.knime.chem.types.SdfCell;
import org.knime.chem.types.SdfCellFactory;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataType;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;

import uk.ac.ebi.chebi.webapps.chebiWS.model.Entity;

public class ChEBICompleteWorker extends ChEBIWorker {

    private int noCells = 9;

    @Override
    public DataCell[] getDataCells(String chebiId) {
        DataCell[] dataCells;
        try {
            Entity entity = client.getCompleteEntity(chebiId);
            StringCell idCell = new StringCell(entity.getChebiId());
            DataCell sdfCell;
            DataCell inchiCell;
            DataCell formulaeCell;
            DataCell chargeCell;

            // InChI, formula and charge are read only inside this branch, so an entity without a
            // structure gets missing values for them even if the service sent them.
            if (entity.getChemicalStructures().size() > 0) {
                // Only the first structure is used, and its text is wrapped as an SDF cell.
                sdfCell = SdfCellFactory.create(entity.getChemicalStructures().get(0).getStructure());
                inchiCell = entity.getInchi() == null ? DataType.getMissingCell() : new StringCell(entity.getInchi());
                // An empty formula list, or a null first element, gives a missing cell.
                formulaeCell = entity.getFormulae().isEmpty() || entity.getFormulae().get(0) == null ? DataType.getMissingCell() : new StringCell(entity.getFormulae().get(0).getData());
                // The charge arrives as a string and is parsed, so "-1" gives -1. A non-numeric
                // string throws NumberFormatException, which is caught below and empties the whole
                // row.
                chargeCell = entity.getCharge() == null ? DataType.getMissingCell() : new IntCell(Integer.parseInt(entity.getCharge()));
            } else {
                sdfCell = DataType.getMissingCell();
                inchiCell = DataType.getMissingCell();
                formulaeCell = DataType.getMissingCell();
                chargeCell = DataType.getMissingCell();
            }

            StringCell nameCell = new StringCell(entity.getChebiAsciiName());
            // The definition is null-checked on its own, independent of whether a structure
            // exists.
            DataCell defCell = entity.getDefinition() == null ? DataType.getMissingCell() : new StringCell(entity.getDefinition());
            StringCell statusCell = new StringCell(entity.getStatus());
            IntCell starCell = new IntCell(entity.getEntityStar());

            // Position in this array must equal the column index in getColumnSpec. For example,
            // charge is index 5 in both places.
            dataCells = new DataCell[]{idCell, sdfCell, nameCell, inchiCell, formulaeCell, chargeCell, defCell, statusCell, starCell};
        } catch (Exception exception) {
            // Nine missing cells keep the row width equal to the declared spec.
            dataCells = getMissing(noCells);
        }

        return dataCells;
    }

    @Override
    public DataColumnSpec[] getColumnSpec() {
        final DataColumnSpec[] dcs = new DataColumnSpec[noCells];
        dcs[0] = new DataColumnSpecCreator("Retrieved ChEBI ID (complete)", StringCell.TYPE).createSpec();
        // The column is typed as SDF, and the missing cells from the no-structure branch are still
        // allowed in it.
        dcs[1] = new DataColumnSpecCreator("ChEBI Structure (complete)", SdfCell.TYPE).createSpec();
        dcs[2] = new DataColumnSpecCreator("ChEBI Name (complete)", StringCell.TYPE).createSpec();
        dcs[3] = new DataColumnSpecCreator("ChEBI InChI (complete)", StringCell.TYPE).createSpec();
        dcs[4] = new DataColumnSpecCreator("ChEBI Formulae (complete)", StringCell.TYPE).createSpec();
        dcs[5] = new DataColumnSpecCreator("ChEBI Charge (complete)", IntCell.TYPE).createSpec();
        dcs[6] = new DataColumnSpecCreator("ChEBI Definition (complete)", StringCell.TYPE).createSpec();
        dcs[7] = new DataColumnSpecCreator("ChEBI Status (complete)", StringCell.TYPE).createSpec();
        // Declared as an int column to match the IntCell built from getEntityStar.
        dcs[8] = new DataColumnSpecCreator("ChEBI Stars (complete)", IntCell.TYPE).createSpec();

        return dcs;
    }

    @Override
    public DataCell[] getMissing() {
        return getMissing(noCells);
    }
}
