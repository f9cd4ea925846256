/*
 * Runs a ChEBI web service search for each input row on worker threads and appends the hits as
 * extra columns. The stored service picks one of two workers. configure and prepareExecute each
 * build that worker from the current fields and declare the output as the input columns followed
 * by the worker's columns. processRow reads the search cell, asks the single shared worker for
 * result rows, and writes one output row per hit, keyed from a shared atomic counter. Settings
 * live in plain fields that saveSettingsTo and loadValidatedSettingsFrom copy to and from the
 * Setting labels.
 */
package uk.ac.ebi.chebi.knime.search;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.knime.base.data.append.column.AppendedColumnRow;
import org.knime.base.node.parallel.builder.ThreadedTableBuilderNodeModel;
import org.knime.chem.types.SdfValue;
import org.knime.chem.types.SmilesValue;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.StringValue;
import org.knime.core.data.container.RowAppender;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

import uk.ac.ebi.chebi.knime.NodeUtils;
import uk.ac.ebi.chebi.knime.search.worker.ChEBIEntityLiteWorker;
import uk.ac.ebi.chebi.knime.search.worker.ChEBIStructureWorker;
import uk.ac.ebi.chebi.knime.search.worker.ChEBIWorker;

public class ChEBISearcherNodeModel extends ThreadedTableBuilderNodeModel {

	/**
	 * These labels are only radio button captions; the model selects a worker by the integer
	 * stored under SERVICE, not by these constants.
	 */
	static protected enum Service {
		LITE_ENTITY("Get lite entity"), STRUCTURE("Get structure");

		private String name;

		private Service(String name) {
			this.name = name;
		}

		public String label() {
			return name;
		}
	}

	/**
	 * Each label is the key under which the dialog stores a value and under which the model saves
	 * and loads it.
	 */
	static protected enum Setting {

		COLUMN_NAME("Search"), SERVICE("ChEBI Service"), SEARCH_CATEGORY(
				"Search category entity"), SEARCH_STRUCTURE_CATEGORY(
				"Search category structure"), MAX_RESULTS("Max results"), STARS(
				"ChEBI Stars"), TANIMOTO("Tanimoto cutoff"), SEARCH_TYPE(
				"Search type");

		private String name;

		private Setting(String name) {
			this.name = name;
		}

		public String label() {
			return name;
		}

	}

	String columnName = "";

	/**
	 * 0 builds the entity lite worker and 1 the structure worker; any other value leaves worker
	 * null.
	 */
	private int service = 0;

	/**
	 * These defaults hold until settings are loaded; each string value must still match a library
	 * enum after the workers' uppercase-and-underscore mapping.
	 */
	private String structureCategory = "Similarity";

	private int maxResults = 10;

	private String stars = "All";

	private double tanimotoCutoff = 0.5;

	private String searchCategory = "All";

	private String structureType = "SMILES";

	private ChEBIWorker worker;

	/**
	 * Shared counter for output row keys, since a single input row can yield several output rows;
	 * atomic, as worker threads process rows at the same time. It is never reset, so keys keep
	 * counting up across runs.
	 */
	private final AtomicInteger rowIndex = new AtomicInteger(1);

	/**
	 * Set once in prepareExecute and read by every processRow call; findColumnIndex returns -1
	 * when no column has that name.
	 */
	private int searchColumnIndex;



	protected ChEBISearcherNodeModel() {
		// One input port and one output port.
		super(1, 1);
	}

	@Override
	protected void reset() {
	}

	@Override
	protected DataTableSpec[] configure(DataTableSpec[] inSpecs)
			throws InvalidSettingsException {


		columnName = NodeUtils.getColumn(inSpecs[0], columnName,
				StringValue.class);

		switch (service) {
		case 0:
			worker = new ChEBIEntityLiteWorker(searchCategory, maxResults, stars);
			break;
		case 1:
			worker = new ChEBIStructureWorker(structureType,
					structureCategory, maxResults, tanimotoCutoff);
			break;
		default:
			worker = null;
		}

		// The output spec is the input spec followed by the worker's columns, so an input of 2
		// columns gives 6.
		return new DataTableSpec[] {new DataTableSpec(
				inSpecs[0], new DataTableSpec(worker.getColumnSpec())) };
	}

	@Override
	protected DataTableSpec[] prepareExecute(DataTable[] data)
			throws Exception {
		// The index is resolved once, before any rows are handed to the threads that run
		// processRow.
		searchColumnIndex = data[0].getDataTableSpec().findColumnIndex(
				columnName);

		// A fresh worker is built from the fields as they stand at execution, and this one
		// instance, with its client, serves every processRow call.
		switch (service) {
		case 0:
			worker = new ChEBIEntityLiteWorker(searchCategory, maxResults, stars);
			break;
		case 1:
			worker = new ChEBIStructureWorker(structureType,
					structureCategory, maxResults, tanimotoCutoff);
			break;
		default:
			worker = null;
		}

		return new DataTableSpec[] { new DataTableSpec(data[0]
				.getDataTableSpec(), new DataTableSpec(worker.getColumnSpec())) };
	}

	@Override
	protected void processRow(DataRow inRow, BufferedDataTable[] additionalData, RowAppender[] outputTables) throws Exception {

		DataCell cell = inRow.getCell(searchColumnIndex);

		if (!cell.isMissing()) {
			String searchString = "";
			// The type checks run in order, so a cell that implements more than one of these
			// interfaces is read as a string first; any other type leaves the empty string as the
			// query.
			if (cell instanceof StringValue) {
				searchString = ((StringValue) cell).getStringValue();
			} else if (cell instanceof SdfValue) {
				searchString = ((SdfValue) cell).getSdfValue();
			} else if (cell instanceof SmilesValue) {
				searchString = ((SmilesValue) cell).getSmilesValue();
			}

			// Each result becomes one output row, and an empty list adds no row for this input.
			// Example: with the counter at 5 and three hits, keys are made from 5, 6 and 7 and the
			// counter ends at 8. Keys from rows on other threads can interleave with these.
			for (DataCell[] rows : worker.getDataCells(searchString)) {
				outputTables[0].addRowToTable(new AppendedColumnRow(RowKey
						.createRowKey(rowIndex.getAndIncrement()), inRow, rows));
			}
		} else {

			// A missing search cell skips the service call and keeps the input row, with every
			// worker column set to missing.
			outputTables[0].addRowToTable(new AppendedColumnRow(RowKey
					.createRowKey(rowIndex.getAndIncrement()), inRow, worker.getMissing()));
		}
	}

	@Override
	protected void saveSettingsTo(NodeSettingsWO settings) {
		// MAX_RESULTS and TANIMOTO are stored as strings, the form the dialog's text fields use,
		// and are parsed back on load.
		settings.addString(Setting.COLUMN_NAME.label(), columnName);
		settings.addInt(Setting.SERVICE.label(), service);
		settings.addString(Setting.MAX_RESULTS.label(), maxResults+"");
		settings.addString(Setting.SEARCH_CATEGORY.label(), searchCategory);
		settings.addString(Setting.STARS.label(), stars);
		settings.addString(Setting.TANIMOTO.label(), tanimotoCutoff+"");
		// The keys are those the dialog saves the boxes under: the structure category goes under
		// SEARCH_TYPE and the structure type under SEARCH_STRUCTURE_CATEGORY.
		settings.addString(Setting.SEARCH_TYPE.label(), structureCategory);
		settings
				.addString(Setting.SEARCH_STRUCTURE_CATEGORY.label(), structureType);
	}

	@Override
	protected void loadValidatedSettingsFrom(NodeSettingsRO settings)
			throws InvalidSettingsException {

		// A key read without a default throws InvalidSettingsException when absent; only max
		// results and Tanimoto fall back, to 10 and 0.5, and a non-numeric string there makes the
		// parse throw NumberFormatException.
		columnName = settings.getString(Setting.COLUMN_NAME.label());
		service = settings.getInt(Setting.SERVICE.label());
		maxResults = Integer.parseInt(settings.getString(Setting.MAX_RESULTS.label(), "10"));
		structureCategory = settings.getString(Setting.SEARCH_TYPE.label());
		stars = settings.getString(Setting.STARS.label());
		tanimotoCutoff = Double.parseDouble(settings.getString(Setting.TANIMOTO.label(), "0.5"));
		searchCategory = settings.getString(Setting.SEARCH_CATEGORY.label());
		structureType = settings.getString(Setting.SEARCH_STRUCTURE_CATEGORY.label());
	}

	@Override
	protected void validateSettings(NodeSettingsRO settings)
			throws InvalidSettingsException {

		// Only the column name is checked here; the other values are first tested when they are
		// parsed on load or when a worker maps them to enums.
		String colName = settings.getString(Setting.COLUMN_NAME.label());
		if (colName == null || colName.length() == 0) {
			throw new InvalidSettingsException("No valid search column selected.");
		}

	}

	/**
	 * Nothing but the settings is kept between sessions, so both internals hooks do nothing.
	 */
	@Override
	protected void loadInternals(File internDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException {
	}

	@Override
	protected void saveInternals(File internDir, ExecutionMonitor exec)
			throws IOException, CanceledExecutionException {
	}

}
