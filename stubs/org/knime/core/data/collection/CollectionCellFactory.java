/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data.collection;

import java.util.Collection;

import org.knime.core.data.DataCell;

public final class CollectionCellFactory {

	private CollectionCellFactory() {
	}

	public static ListCell createListCell(Collection<? extends DataCell> cells) {
		return new ListCell(cells);
	}
}
