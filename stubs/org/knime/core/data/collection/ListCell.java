/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/** A cell holding a list of cells. */
public final class ListCell extends DataCell {

	private final List<DataCell> cells;

	ListCell(Collection<? extends DataCell> cells) {
		this.cells = new ArrayList<DataCell>(cells);
	}

	/** The type of a list column whose elements are of the given type. */
	public static DataType getCollectionType(DataType elementType) {
		return new DataType(ListCell.class, elementType);
	}

	@Override
	public String toString() {
		return cells.toString();
	}
}
