/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.node.parallel.appender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.knime.base.data.append.column.AppendedColumnRow;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.NodeModel;

/** Appends the cells of each cell factory to every row of the first input table, in one thread. */
public abstract class ThreadedColAppenderNodeModel extends NodeModel {

	protected ThreadedColAppenderNodeModel(int nrInPorts, int nrOutPorts) {
		super(nrInPorts, nrOutPorts);
	}

	protected abstract ExtendedCellFactory[] prepareExecute(DataTable[] data) throws Exception;

	@Override
	protected final BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec)
			throws Exception {
		ExtendedCellFactory[] factories = prepareExecute(inData);
		DataTableSpec spec = inData[0].getDataTableSpec();
		for (ExtendedCellFactory factory : factories) {
			// The column destinations are ignored here, so each factory's columns are always
			// appended after the input columns. KNIME instead places them according to each
			// factory's ColumnDestination.
			spec = new DataTableSpec(spec, new DataTableSpec(factory.getColumnSpecs()));
		}
		BufferedDataContainer container = exec.createDataContainer(spec);
		for (DataRow row : inData[0]) {
			exec.checkCanceled();
			List<DataCell> cells = new ArrayList<DataCell>();
			for (ExtendedCellFactory factory : factories) {
				cells.addAll(Arrays.asList(factory.getCells(row)));
			}
			container.addRowToTable(new AppendedColumnRow(row.getKey(), row, cells.toArray(new DataCell[0])));
		}
		container.close();
		return new BufferedDataTable[] { container.getTable() };
	}
}
