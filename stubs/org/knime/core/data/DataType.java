/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

/** The type of a column: the class of its cells and, for lists, the type of their elements. */
public final class DataType {

	private static final DataCell MISSING = new DataCell() {
		@Override
		public boolean isMissing() {
			return true;
		}

		@Override
		public String toString() {
			return "?";
		}
	};

	private final Class<? extends DataCell> cellClass;
	private final DataType elementType;

	public DataType(Class<? extends DataCell> cellClass, DataType elementType) {
		this.cellClass = cellClass;
		this.elementType = elementType;
	}

	public static DataCell getMissingCell() {
		return MISSING;
	}

	/** Whether the cells of this type offer the given kind of value. */
	public boolean isCompatible(Class<? extends DataValue> valueClass) {
		return valueClass.isAssignableFrom(cellClass);
	}

	@Override
	public String toString() {
		String name = cellClass.getSimpleName();
		return elementType == null ? name : name + " of " + elementType;
	}
}
