package uk.ac.ebi.chebi.knime.retrieve;

import java.io.File;
import java.io.IOException;

import org.knime.base.node.parallel.appender.AppendColumn;
import org.knime.base.node.parallel.appender.ColumnDestination;
import org.knime.base.node.parallel.appender.ExtendedCellFactory;
import org.knime.base.node.parallel.appender.ThreadedColAppenderNodeModel;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.StringValue;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

import uk.ac.ebi.chebi.knime.NodeUtils;
import uk.ac.ebi.chebi.knime.retrieve.worker.ChEBIAllChildrenWorker;
import uk.ac.ebi.chebi.knime.retrieve.worker.ChEBIChildrenWorker;
import uk.ac.ebi.chebi.knime.retrieve.worker.ChEBICompleteWorker;
import uk.ac.ebi.chebi.knime.retrieve.worker.ChEBIParentsWorker;
import uk.ac.ebi.chebi.knime.retrieve.worker.ChEBIWorker;

/**
 * Node model class. Implementation delegated to
 * {@link ThreadedColAppenderNodeModel}, since we append columns to an input
 * table.
 */
public class ChEBIRetrieverNodeModel extends ThreadedColAppenderNodeModel {

    /**
     * Queryable webservice lookup
     */
    protected static enum Service {

	/**
	 * Declaration order is significant: the model's service setting stores the position, 0 for
	 * COMPLETE to 3 for ALL_CHILDREN.
	 */
	COMPLETE("Get complete entity"), PARENTS("Get ontology parents"),
	CHILDREN("Get ontology children"),
	ALL_CHILDREN("Get ontology children in path");

	private Service(String name) {
	    this.name = name;
	}

	private String name;

	public String label() {
	    return this.name;
	}
    }

    /**
     * Configurable settings.
     */
    protected static enum Setting {
	/**
	 * Labels double as dialog captions and as keys in the node settings, so changing one breaks
	 * loading of previously saved settings.
	 */
	COLUMN_NAME("ChEBI ID"), RELATIONSHIP_TYPE("Relationship type"),
	WITH_CHEMICAL_STRUCTURE("Only with structure"), SERVICE("ChEBI Service");

	private Setting(String name) {
	    this.name = name;
	}

	private String name;

	public String label() {
	    return this.name;
	}
    }

    // settings as selected in the dialog
    String columnName = "";

    // service settings
    private int service = 0;
    /**
     * Default matches the first entry of the dialog's relationship list.
     */
    private String relationshipType = "is a";
    private boolean withChemicalStructure = false;

    /** One input one output port. */
    protected ChEBIRetrieverNodeModel() {
	super(1, 1);
    }

    /** Configures the node. {@inheritDoc} */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
	    throws InvalidSettingsException {
	// check if selected column is still in input table, if not we
	// try to find a compatible (possibly new) column
	columnName = NodeUtils
		.getColumn(inSpecs[0], columnName, StringValue.class);
	// build the new table spec for the output table
	ChEBIWorker worker;
	// The int values 0 to 3 follow the declaration order of Service and the dialog's button order.
	// Any other stored value leaves worker null, and the next line then throws a
	// NullPointerException.
	switch (this.service) {
	case 0:
	    worker = new ChEBICompleteWorker();
	    break;
	case 1:
	    worker = new ChEBIParentsWorker();
	    break;
	case 2:
	    worker = new ChEBIChildrenWorker();
	    break;
	case 3:
	    worker = new ChEBIAllChildrenWorker(this.relationshipType,
		    this.withChemicalStructure);
	    break;
	default:
	    worker = null;
	}
	// The output spec is the input columns followed by the worker's columns, and must match what
	// getColumnSpecs returns at execution time.
	return new DataTableSpec[] { new DataTableSpec(inSpecs[0],
		new DataTableSpec(worker.getColumnSpec())) };
    }

    /**
     * Prepare the execution, including the creation of the cell factory that
     * does the actual calculation. {@inheritDoc}
     */
    @Override
    protected ExtendedCellFactory[] prepareExecute(final DataTable[] data)
	    throws Exception {
	// get index of the selected input column (should exist)
	final int chebiIdIndex = data[0].getDataTableSpec().findColumnIndex(
		this.columnName);

	// A fresh worker is built from the current settings, mirroring configure, so the executed
	// columns agree with the configured spec.
	ChEBIWorker worker;
	switch (this.service) {
	case 0:
	    worker = new ChEBICompleteWorker();
	    break;
	case 1:
	    worker = new ChEBIParentsWorker();
	    break;
	case 2:
	    worker = new ChEBIChildrenWorker();
	    break;
	case 3:
	    worker = new ChEBIAllChildrenWorker(this.relationshipType,
		    this.withChemicalStructure);
	    break;
	default:
	    worker = null;
	}
	ExtendedCellFactory cf = new ExtendedCellFactory() {

	    /**
	     * Retrieve the corresponding data cells
	     */
	    @Override
	    public DataCell[] getCells(DataRow row) {
		// get the ChEBI ID to look-up
		DataCell stringCell = row.getCell(chebiIdIndex);
		// A missing ID yields the worker's missing cells, so every row still gets one cell per
		// appended column.
		if (stringCell.isMissing()) {
		    return worker.getMissing();
		}
		// The cast relies on configure having picked a column compatible with StringValue.
		String chebiId = ((StringValue) stringCell).getStringValue();
		return worker.getDataCells(chebiId);
	    }

	    /**
	     * Definition of where the columns are appended
	     */
	    @Override
	    public ColumnDestination[] getColumnDestinations() {
		// One AppendColumn per worker column, so all results go after the existing input columns
		// in spec order.
		ColumnDestination[] cd = new ColumnDestination[worker
			.getColumnSpec().length];
		for (int i = 0; i < cd.length; i++)
		    cd[i] = new AppendColumn();
		return cd;
	    }

	    /**
	     * Definition of the appended column spec
	     */
	    @Override
	    public DataColumnSpec[] getColumnSpecs() {
		return worker.getColumnSpec();
	    }
	};
	return new ExtendedCellFactory[] { cf };
    }

    /** {@inheritDoc} */
    @Override
    protected void reset() {
	// not used in node
    }

    /** {@inheritDoc} */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
	// Each key here must match the key read back in loadValidatedSettingsFrom.
	settings.addString(ChEBIRetrieverNodeModel.Setting.COLUMN_NAME.label(), columnName);
	settings.addInt(ChEBIRetrieverNodeModel.Setting.SERVICE.label(), service);
	settings.addString(ChEBIRetrieverNodeModel.Setting.RELATIONSHIP_TYPE.label(), relationshipType);
	settings.addBoolean(ChEBIRetrieverNodeModel.Setting.WITH_CHEMICAL_STRUCTURE.label(), withChemicalStructure);
    }

    /** {@inheritDoc} */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
	    throws InvalidSettingsException {
	columnName = settings.getString(ChEBIRetrieverNodeModel.Setting.COLUMN_NAME.label());
	service = settings.getInt(ChEBIRetrieverNodeModel.Setting.SERVICE.label());
	relationshipType = settings.getString(Setting.RELATIONSHIP_TYPE.label());
	withChemicalStructure = settings.getBoolean(ChEBIRetrieverNodeModel.Setting.WITH_CHEMICAL_STRUCTURE.label());
    }

    /** {@inheritDoc} */
    @Override
    protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
	// check if the settings could be applied to our model
	// Do not actually set any values of any member variables.
	final String colName = settings.getString(ChEBIRetrieverNodeModel.Setting.COLUMN_NAME.label());
	// Only the column name is checked; service, relationship type and structure flag are read
	// without validation, so an out-of-range service surfaces later in configure.
	if ((colName == null) || (colName.length() == 0)) {
	    throw new InvalidSettingsException("No ChEBI ID column selected.");
	}
    }

    /** {@inheritDoc} */
    @Override
    protected void loadInternals(final File internDir,
	    final ExecutionMonitor exec) throws IOException,
	    CanceledExecutionException {
	// not used in node
    }

    /** {@inheritDoc} */
    @Override
    protected void saveInternals(final File internDir,
	    final ExecutionMonitor exec) throws IOException,
	    CanceledExecutionException {
	// not used in node
    }

}
