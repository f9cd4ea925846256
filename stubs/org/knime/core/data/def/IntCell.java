/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

public final class IntCell extends DataCell {

	public static final DataType TYPE = new DataType(IntCell.class, null);

	private final int value;

	public IntCell(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
