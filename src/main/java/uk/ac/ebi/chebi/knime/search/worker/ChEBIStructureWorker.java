/*
 * Runs a structure search through the inherited ChEBI web service client for a query given as
 * SMILES or MolFile text, and returns one four-cell row per hit: ID, ASCII name, score and star
 * rating. The constructor turns the dialog's strings into the client's structure type and category
 * enums and narrows the cutoff to float. getColumnSpec and getMissing keep the same four-column
 * width.
 */
package uk.ac.ebi.chebi.knime.search.worker;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;

import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntity;
import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntityList;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StructureSearchCategory;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StructureType;

public class ChEBIStructureWorker extends ChEBIWorker {

	private int noCells = 4;
	private StructureType structureType;
	private StructureSearchCategory structureCategory;
	private int maxResults;
	private float tanimotoCutoff;

	public ChEBIStructureWorker(String structureType, String structureCategory,
			int maxResults, double tanimotoCutoff) {
		// Both names are uppercased with spaces replaced by underscores, so "MolFile" is looked up
		// as MOLFILE and "Similarity" as SIMILARITY; an unmatched name makes valueOf throw
		// IllegalArgumentException.
		this.structureType = StructureType.valueOf(structureType.toUpperCase()
				.replace(" ", "_"));
		this.structureCategory = StructureSearchCategory.valueOf(structureCategory.toUpperCase().replace(" ",
				"_"));
		this.maxResults = maxResults;
		// The default of 0.5 is exact as a float, while 0.3 becomes 0.30000001192092896.
		this.tanimotoCutoff = (float) tanimotoCutoff;
	}

	@Override
	public List<DataCell[]> getDataCells(String searchString) {
		List<DataCell[]> dataCells = new ArrayList<DataCell[]>();
		try {
			// Failures anywhere in this block are caught below: rows built so far stay and one
			// all-missing row is added. A search with no hits returns an empty list, so the input
			// row gives no output.
			LiteEntityList entities = client.getStructureSearch(searchString,
					structureType, structureCategory, maxResults,
					tanimotoCutoff);
			for (LiteEntity liteEntity : entities.getListElement()) {
				StringCell idCell = new StringCell(liteEntity.getChebiId());
				StringCell nameCell = new StringCell(liteEntity
						.getChebiAsciiName());
				// A null score becomes a missing cell, so that hit keeps its row; other scores
				// pass through float precision.
				DataCell scoreCell = liteEntity.getSearchScore() == null ? DataType.getMissingCell() : new DoubleCell(liteEntity
						.getSearchScore().floatValue());
				IntCell starCell = new IntCell(liteEntity.getEntityStar());
				dataCells
						.add(new DataCell[] { idCell, nameCell, scoreCell,
								starCell });
			}
			return dataCells;
		} catch (Exception exception) {
			// if any issue, eg chebi ID not found, add empty cells
			dataCells.add(getMissing(noCells));
		}
		return dataCells;
	}

	@Override
	public DataColumnSpec[] getColumnSpec() {
		// The column order must match the cell order in getDataCells.
		DataColumnSpec[] dcs = new DataColumnSpec[noCells];
		dcs[0] = new DataColumnSpecCreator("Retrieved ChEBI ID (struc)",
				StringCell.TYPE).createSpec();
		dcs[1] = new DataColumnSpecCreator("ChEBI Name (struc)",
				StringCell.TYPE).createSpec();
		dcs[2] = new DataColumnSpecCreator("ChEBI Score (struc)",
				DoubleCell.TYPE).createSpec();
		dcs[3] = new DataColumnSpecCreator("ChEBI Stars (struc)", IntCell.TYPE)
				.createSpec();
		return dcs;
	}

	@Override
	public DataCell[] getMissing() {
		return getMissing(noCells);
	}

}
