/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.base.node.parallel.builder;

import java.util.Arrays;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.RowAppender;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.NodeModel;

/**
 * Builds the output tables from the rows of the first input table, one row at a time in one
 * thread; the other input tables are handed to every call.
 */
public abstract class ThreadedTableBuilderNodeModel extends NodeModel {

	protected ThreadedTableBuilderNodeModel(int nrInPorts, int nrOutPorts) {
		super(nrInPorts, nrOutPorts);
	}

	protected abstract DataTableSpec[] prepareExecute(DataTable[] data) throws Exception;

	protected abstract void processRow(DataRow inRow, BufferedDataTable[] additionalData,
			RowAppender[] outputTables) throws Exception;

	@Override
	protected final BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec)
			throws Exception {
		DataTableSpec[] specs = prepareExecute(inData);
		BufferedDataContainer[] containers = new BufferedDataContainer[specs.length];
		for (int i = 0; i < specs.length; i++) {
			containers[i] = exec.createDataContainer(specs[i]);
		}
		BufferedDataTable[] additionalData = Arrays.copyOfRange(inData, 1, inData.length);
		// KNIME calls processRow concurrently, so this serial loop will not show code that is not
		// thread-safe.
		for (DataRow row : inData[0]) {
			exec.checkCanceled();
			processRow(row, additionalData, containers);
		}
		BufferedDataTable[] tables = new BufferedDataTable[specs.length];
		for (int i = 0; i < specs.length; i++) {
			containers[i].close();
			tables[i] = containers[i].getTable();
		}
		return tables;
	}
}
