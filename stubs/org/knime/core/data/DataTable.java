/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

public interface DataTable extends Iterable<DataRow> {
	DataTableSpec getDataTableSpec();
}
