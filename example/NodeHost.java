/*
 * Example host: does KNIME's part for one node of this plug-in, and no more.
 *
 *   NodeHost dialog <factory class> <settings file> [input.tsv]
 *     opens the node's dialog in a window; OK saves its settings to the file
 *   NodeHost run <factory class> <settings file> [input.tsv]
 *     loads the settings into the node, configures and executes it on the input,
 *     and prints the output table as tab-separated text
 *
 * The settings file holds key=value lines; without one the node's own defaults are used.
 * The input is tab-separated text with a header line; each field becomes a string cell,
 * an empty field a missing cell.
 */
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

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

public class NodeHost {

	public static void main(String[] args) throws Exception {
		// Any other first word, or fewer than three arguments, ends the process with status 2
		// before anything is loaded.
		if (args.length < 3 || !(args[0].equals("dialog") || args[0].equals("run"))) {
			System.err.println("usage: NodeHost dialog|run <factory class> <settings file> [input.tsv]");
			System.exit(2);
		}
		// The factory class needs a no-argument constructor. The model is made at once because
		// both the defaults and the run path use it.
		NodeFactory<?> factory = (NodeFactory<?>) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		NodeModel model = factory.createNodeModel();
		File settingsFile = new File(args[2]);
		NodeSettings settings = new NodeSettings();
		// Every value from the file is added as a string, whatever type the dialog saved it with.
		if (settingsFile.exists()) {
			Properties properties = new Properties();
			try (Reader reader = new FileReader(settingsFile, StandardCharsets.UTF_8)) {
				properties.load(reader);
			}
			for (String key : properties.stringPropertyNames()) {
				settings.addString(key, properties.getProperty(key));
			}
		} else {
			// Without a settings file the model's own defaults fill the settings, so the dialog
			// opens with them.
			NodeHostAccess.saveSettingsTo(model, settings);
		}
		// The node gets one input port only when an input file is given, else none.
		BufferedDataTable[] inData = new BufferedDataTable[args.length > 3 ? 1 : 0];
		DataTableSpec[] inSpecs = new DataTableSpec[inData.length];
		if (args.length > 3) {
			inData[0] = readTable(new File(args[3]));
			inSpecs[0] = inData[0].getDataTableSpec();
		}

		if (args[0].equals("dialog")) {
			NodeDialogPane dialog = factory.createNodeDialogPane();
			NodeHostAccess.loadSettingsFrom(dialog, settings, inSpecs);
			if (JOptionPane.showConfirmDialog(null, dialog.getPanel(), args[1], JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				NodeSettings saved = new NodeSettings();
				NodeHostAccess.saveSettingsTo(dialog, saved);
				Properties properties = new Properties();
				for (String key : saved.keySet()) {
					properties.setProperty(key, saved.getString(key, ""));
				}
				try (Writer writer = new FileWriter(settingsFile, StandardCharsets.UTF_8)) {
					properties.store(writer, args[1]);
				}
				System.out.println("Settings saved to " + settingsFile);
			}
			// Exiting here keeps the dialog path from falling through to the run steps, and ends
			// the Swing threads the dialog started.
			System.exit(0);
		}

		// Load, configure, execute: the same order KNIME uses. Only the first output table is
		// printed.
		NodeHostAccess.loadSettings(model, settings);
		NodeHostAccess.configure(model, inSpecs);
		BufferedDataTable out = NodeHostAccess.execute(model, inData)[0];
		DataTableSpec spec = out.getDataTableSpec();
		StringBuilder line = new StringBuilder("RowID");
		for (int i = 0; i < spec.getNumColumns(); i++) {
			line.append('\t').append(spec.getColumnSpec(i).getName());
		}
		System.out.println(line);
		for (DataRow row : out) {
			line = new StringBuilder(row.getKey().toString());
			for (int i = 0; i < row.getNumCells(); i++) {
				// Newlines are escaped so that each row stays on one line.
				line.append('\t').append(String.valueOf(row.getCell(i)).replace("\n", "\\n"));
			}
			System.out.println(line);
		}
	}

	/** A table of string cells from tab-separated text with a header line. */
	private static BufferedDataTable readTable(File file) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The limit -1 keeps trailing empty fields, so "a\tb\t" gives three names.
		String[] names = lines.get(0).split("\t", -1);
		DataColumnSpec[] columns = new DataColumnSpec[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new DataColumnSpecCreator(names[i], StringCell.TYPE).createSpec();
		}
		BufferedDataContainer container = new ExecutionContext().createDataContainer(new DataTableSpec(columns));
		for (int r = 1; r < lines.size(); r++) {
			String[] fields = lines.get(r).split("\t", -1);
			DataCell[] cells = new DataCell[names.length];
			for (int i = 0; i < names.length; i++) {
				// A short line is padded with missing cells; fields past the header's count are
				// dropped.
				cells[i] = i < fields.length && !fields[i].isEmpty() ? new StringCell(fields[i]) : DataType.getMissingCell();
			}
			container.addRowToTable(new DefaultRow(RowKey.createRowKey(r - 1), cells));
		}
		// The container is closed before its table is taken.
		container.close();
		return container.getTable();
	}
}
