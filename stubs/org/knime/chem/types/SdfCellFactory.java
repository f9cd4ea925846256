/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.chem.types;

import org.knime.core.data.DataCell;

public final class SdfCellFactory {

	private SdfCellFactory() {
	}

	public static DataCell create(String sdf) {
		return new SdfCell(sdf);
	}
}
