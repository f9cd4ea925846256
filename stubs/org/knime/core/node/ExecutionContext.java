/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.node;

import org.knime.core.data.DataTableSpec;

public class ExecutionContext extends ExecutionMonitor {

	public BufferedDataContainer createDataContainer(DataTableSpec spec) {
		return new BufferedDataContainer(spec);
	}
}
