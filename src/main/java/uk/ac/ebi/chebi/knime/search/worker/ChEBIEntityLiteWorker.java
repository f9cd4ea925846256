/*
 * Runs a ChEBI lite-entity search through the inherited web service client and turns each returned
 * entity into four cells: ID, ASCII name, score and star rating. The constructor maps the dialog's
 * text choices to the client's enums. getColumnSpec declares the matching columns, and getMissing
 * supplies an all-missing row of the same width.
 */
package uk.ac.ebi.chebi.knime.search.worker;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;

import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntity;
import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntityList;
import uk.ac.ebi.chebi.webapps.chebiWS.model.SearchCategory;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StarsCategory;

public class ChEBIEntityLiteWorker extends ChEBIWorker {
	/**
	 * This width must equal both the number of declared columns and the length of every row built
	 * below.
	 */
	private int noCells =4;
	private SearchCategory searchCategory;
	private int maxResults;
	private StarsCategory stars;
	
	public ChEBIEntityLiteWorker(String searchCategory, int maxResults, String stars) {
		// For example, "ChEBI Name" is looked up as CHEBI_NAME; an unmatched name makes valueOf
		// throw IllegalArgumentException.
		this.searchCategory = SearchCategory.valueOf(searchCategory.toUpperCase().replace(" ", "_").replace("/","_"));
		this.maxResults= maxResults;
		this.stars = StarsCategory.valueOf(stars.toUpperCase().replace(" ", "_"));
	}
	
	@Override
	public List<DataCell[]> getDataCells(String searchString) {
		List<DataCell[]> dataCells = new ArrayList<DataCell[]>();
		try {
			// Any exception from the call or the loop is caught below: rows already built are kept
			// and one all-missing row follows; an empty result list returns an empty list.
			LiteEntityList entities = client.getLiteEntity(searchString,searchCategory, maxResults, stars);
			List<LiteEntity> resultList = entities.getListElement();
			for (LiteEntity liteEntity : resultList) {
				StringCell idCell= new StringCell(liteEntity.getChebiId());
				StringCell nameCell = new StringCell(liteEntity.getChebiAsciiName());
				// The score passes through floatValue, so a score of 0.1 is stored as
				// 0.10000000149011612.
				DoubleCell scoreCell = new DoubleCell(liteEntity.getSearchScore().floatValue());
				IntCell starCell = new IntCell (liteEntity.getEntityStar());
				dataCells.add(new DataCell[] {idCell, nameCell, scoreCell, starCell});
			}
			return dataCells;
		} catch (Exception exception) {
			//if any issue, eg chebi ID not found, add empty cells
			dataCells.add(getMissing(noCells));
		}
		return dataCells;
	}

	public DataColumnSpec[] getColumnSpec() {
		// The column order must match the cell order in getDataCells: ID, name, score, stars.
		DataColumnSpec[] dcs = new DataColumnSpec[noCells];
		dcs[0] = new DataColumnSpecCreator("ChEBI ID (lite)", StringCell.TYPE)
				.createSpec();
		dcs[1] = new DataColumnSpecCreator("ChEBI Name (lite)", StringCell.TYPE)
		.createSpec();
		dcs[2] = new DataColumnSpecCreator("ChEBI Score (lite)", DoubleCell.TYPE)
		.createSpec();
		dcs[3] = new DataColumnSpecCreator("ChEBI Stars (lite)", IntCell.TYPE)
		.createSpec();
		return dcs;
	}

	public DataCell[] getMissing() {
		return getMissing(noCells);
	}

}
