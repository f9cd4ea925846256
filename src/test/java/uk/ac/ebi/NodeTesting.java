package uk.ac.ebi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeHostAccess;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;

/** Does the host's part for the tests, as the example host does it. */
public final class NodeTesting {

	private NodeTesting() {
	}

	/** A table of string cells from tab-separated lines; an empty field is a missing cell. */
	public static BufferedDataTable table(String header, String... lines) {
		// The header is split without a limit, so trailing empty names are dropped, while lines
		// keep theirs with -1. Each line needs a field for every header name.
		String[] names = header.split("\t");
		DataColumnSpec[] columns = new DataColumnSpec[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new DataColumnSpecCreator(names[i], StringCell.TYPE).createSpec();
		}
		BufferedDataContainer container = new ExecutionContext().createDataContainer(new DataTableSpec(columns));
		for (int r = 0; r < lines.length; r++) {
			String[] fields = lines[r].split("\t", -1);
			DataCell[] cells = new DataCell[names.length];
			for (int i = 0; i < names.length; i++) {
				cells[i] = fields[i].isEmpty() ? DataType.getMissingCell() : new StringCell(fields[i]);
			}
			// Row keys count lines from 0.
			container.addRowToTable(new DefaultRow(RowKey.createRowKey(r), cells));
		}
		container.close();
		return container.getTable();
	}

	/** Settings from key, value pairs. */
	public static NodeSettings settings(Object... keysAndValues) {
		NodeSettings settings = new NodeSettings();
		// Arguments come in key, value pairs, so their count must be even. Every value is stored
		// as text, e.g. 3 as "3", true as "true", 0.5 as "0.5".
		for (int i = 0; i < keysAndValues.length; i += 2) {
			settings.addString((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		return settings;
	}

	/** The settings as a map, to compare them. */
	public static Map<String, String> map(NodeSettings settings) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : settings.keySet()) {
			// Each value is read as a string, so the maps compare settings as text.
			map.put(key, settings.getString(key, null));
		}
		return map;
	}

	/** Loads the settings into a new model, configures and executes it. */
	public static BufferedDataTable run(NodeFactory<?> factory, NodeSettings settings, BufferedDataTable... inData)
			throws Exception {
		// A new model each call, so no state carries between runs.
		NodeModel model = factory.createNodeModel();
		NodeHostAccess.loadSettings(model, settings);
		DataTableSpec[] inSpecs = new DataTableSpec[inData.length];
		for (int i = 0; i < inData.length; i++) {
			inSpecs[i] = inData[i].getDataTableSpec();
		}
		// Same order as the host: load, configure, execute. Only the first output table is
		// returned.
		NodeHostAccess.configure(model, inSpecs);
		return NodeHostAccess.execute(model, inData)[0];
	}

	/** The table's cells as text, row by row. */
	public static List<List<String>> rows(BufferedDataTable table) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (DataRow row : table) {
			List<String> cells = new ArrayList<String>();
			for (int i = 0; i < row.getNumCells(); i++) {
				// A missing cell reads as "?".
				cells.add(row.getCell(i).toString());
			}
			rows.add(cells);
		}
		return rows;
	}

	/** The settings that the factory's dialog saves after loading the given ones. */
	public static NodeSettings dialogRoundTrip(NodeFactory<?> factory, NodeSettings settings, DataTableSpec... specs)
			throws Exception {
		// A new dialog each call. The specs are its input specs, from which column selections are
		// built.
		NodeDialogPane dialog = factory.createNodeDialogPane();
		NodeHostAccess.loadSettingsFrom(dialog, settings, specs);
		NodeSettings saved = new NodeSettings();
		NodeHostAccess.saveSettingsTo(dialog, saved);
		return saved;
	}
}
