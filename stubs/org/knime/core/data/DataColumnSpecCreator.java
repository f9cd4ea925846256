/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

public class DataColumnSpecCreator {

	private final String name;
	private final DataType type;

	public DataColumnSpecCreator(String name, DataType type) {
		this.name = name;
		this.type = type;
	}

	public DataColumnSpec createSpec() {
		return new DataColumnSpec(name, type);
	}
}
