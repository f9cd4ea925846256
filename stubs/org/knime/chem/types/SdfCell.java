/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.chem.types;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.StringValue;

/** A cell holding a structure as SD file text, which is also its string value. */
public final class SdfCell extends DataCell implements SdfValue, StringValue {

	public static final DataType TYPE = new DataType(SdfCell.class, null);

	private final String sdf;

	SdfCell(String sdf) {
		this.sdf = sdf;
	}

	@Override
	public String getSdfValue() {
		return sdf;
	}

	@Override
	public String getStringValue() {
		return sdf;
	}

	@Override
	public String toString() {
		return sdf;
	}
}
