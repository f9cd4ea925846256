/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.StringValue;

public final class StringCell extends DataCell implements StringValue {

	public static final DataType TYPE = new DataType(StringCell.class, null);

	private final String value;

	/**
	 * Null kept; KNIME throws NullPointerException.
	 */
	public StringCell(String value) {
		this.value = value;
	}

	@Override
	public String getStringValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
