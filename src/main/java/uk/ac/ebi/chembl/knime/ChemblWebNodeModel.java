package uk.ac.ebi.chembl.knime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.w3c.dom.Document;

/**
 * This is the model implementation of ChemblWeb. It keeps the settings that
 * ChemblWebNodeDialog saves and hands them to ChemblDBHandler, which builds
 * the request and the output table.
 */
public class ChemblWebNodeModel extends NodeModel {

    // the settings as saved by the dialog, under the ChemblDBHandler.CFGKEY_* keys
    private final NodeSettings settings = new NodeSettings();

    /**
     * No input port, one output port. The settings start as the dialog's
     * initial values, with the Look-up tab in focus.
     */
    protected ChemblWebNodeModel() {
        super(0, 1);
        // These are the keys copySettings copies and validateSettings checks, so a new key goes in
        // all three places.
        settings.addString(ChemblDBHandler.CFGKEY_CHEMBLID, "");
        settings.addString(ChemblDBHandler.CFGKEY_PROTEINACCESSION, "");
        settings.addString(ChemblDBHandler.CFGKEY_CHEMBLTYPE, ChemblDBHandler.OPTIONS_CHEMBLTYPE[0]);
        settings.addBoolean(ChemblDBHandler.CFGKEY_BIOACTIVITY, false);
        settings.addString(ChemblDBHandler.CFGKEY_SMILES, "");
        settings.addString(ChemblDBHandler.CFGKEY_INCHIKEY, "");
        settings.addString(ChemblDBHandler.CFGKEY_COMPOUNDSEARCHTYPE, ChemblDBHandler.OPTIONS_COMPOUNDSEARCHTYPE[0]);
        settings.addString(ChemblDBHandler.CFGKEY_SIMTHRESHOLD, "");
        settings.addInt(ChemblDBHandler.CFGKEY_TABFOCUSED, ChemblDBHandler.TABS_LOOKUPFOCUS);
    }

    /**
     * Sends the request, then parses the response into the table. A failed
     * request gives the empty table with the same columns.
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Any tab but the Look-up tab is taken as a compound search.
        boolean lookup = settings.getInt(ChemblDBHandler.CFGKEY_TABFOCUSED) == ChemblDBHandler.TABS_LOOKUPFOCUS;
        // compound 0, assay 1, target 2 for a look-up; a compound search reads compounds
        int tagTypeIndex = lookup ? Arrays.asList(ChemblDBHandler.OPTIONS_CHEMBLTYPE)
                .indexOf(settings.getString(ChemblDBHandler.CFGKEY_CHEMBLTYPE)) : 0;
        InputStream is = ChemblDBHandler.getURLInputStream(dBuilder, tagTypeIndex, settings);
        // A look-up with bioactivity checked uses index 3 whatever the type; e.g. a target look-up
        // gives 3, not 2.
        BufferedDataContainer container = ChemblDBHandler.createRowContainer(
                lookup && settings.getBoolean(ChemblDBHandler.CFGKEY_BIOACTIVITY) ? 3 : tagTypeIndex,
                exec, settings);
        // The container exists before the stream is checked, so a null stream still yields the
        // empty table with its columns.
        if (is != null) {
            Document doc = dBuilder.parse(is);
            // Merges adjacent text nodes and drops empty ones, so each element's text can be read
            // as one node.
            doc.getDocumentElement().normalize();
            ChemblDBHandler.populateDataTable(doc, tagTypeIndex, settings, exec, container);
            is.close();
        }
        // Closed in both cases; getTable needs a closed container.
        container.close();
        return new BufferedDataTable[] { container.getTable() };
    }

    /** {@inheritDoc} */
    @Override
    protected void reset() {
        // not used in node
    }

    /**
     * The output columns are known only once the request is answered.
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {
        // A null spec tells KNIME the output columns are unknown until execute.
        return new DataTableSpec[] { null };
    }

    /** {@inheritDoc} */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        try {
            // Copies the model's settings out into the given ones.
            copySettings(this.settings, settings);
        } catch (InvalidSettingsException e) {
            // not thrown: the constructor sets every key with its type
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        copySettings(settings, this.settings);
    }

    /**
     * Copies every key with the type that the dialog saves it with.
     */
    private void copySettings(final NodeSettingsRO from, final NodeSettingsWO to)
            throws InvalidSettingsException {
        // Keys come from the constructor's list, not from the source. Extra source keys are
        // ignored, and a missing one throws InvalidSettingsException.
        for (String key : this.settings.keySet()) {
            // The type is chosen by key: bioactivity is a boolean, tab focus an int, everything
            // else a string.
            if (key.equals(ChemblDBHandler.CFGKEY_BIOACTIVITY)) {
                to.addBoolean(key, from.getBoolean(key));
            } else if (key.equals(ChemblDBHandler.CFGKEY_TABFOCUSED)) {
                to.addInt(key, from.getInt(key));
            } else {
                to.addString(key, from.getString(key));
            }
        }
    }

    /**
     * Every key that the dialog saves must be there, with its type.
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        // Only presence and type are checked; empty strings and out-of-range values pass.
        settings.getString(ChemblDBHandler.CFGKEY_CHEMBLID);
        settings.getString(ChemblDBHandler.CFGKEY_PROTEINACCESSION);
        settings.getString(ChemblDBHandler.CFGKEY_CHEMBLTYPE);
        settings.getBoolean(ChemblDBHandler.CFGKEY_BIOACTIVITY);
        settings.getString(ChemblDBHandler.CFGKEY_SMILES);
        settings.getString(ChemblDBHandler.CFGKEY_INCHIKEY);
        settings.getString(ChemblDBHandler.CFGKEY_COMPOUNDSEARCHTYPE);
        settings.getString(ChemblDBHandler.CFGKEY_SIMTHRESHOLD);
        settings.getInt(ChemblDBHandler.CFGKEY_TABFOCUSED);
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
