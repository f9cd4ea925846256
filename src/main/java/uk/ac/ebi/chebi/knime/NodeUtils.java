package uk.ac.ebi.chebi.knime;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;

/**
 * Helpers shared by the ChEBI nodes.
 */
public final class NodeUtils {

	private NodeUtils() {
	}

	/**
	 * Returns the given column if the spec holds it with a type compatible with one of the value
	 * classes, else the first compatible column of the spec.
	 */
	@SafeVarargs
	public static String getColumn(DataTableSpec spec, String columnName,
			Class<? extends DataValue>... valueClasses) throws InvalidSettingsException {
		// findColumnIndex gives -1 for an absent name, the empty string included, which falls
		// through to the search.
		int index = spec.findColumnIndex(columnName);
		if (index >= 0 && isCompatible(spec.getColumnSpec(index).getType(), valueClasses)) {
			return columnName;
		}
		// The first compatible column in spec order wins; e.g. an int "count" asked for as a
		// string gives the next string column.
		for (int i = 0; i < spec.getNumColumns(); i++) {
			if (isCompatible(spec.getColumnSpec(i).getType(), valueClasses)) {
				return spec.getColumnSpec(i).getName();
			}
		}
		throw new InvalidSettingsException("No compatible column in the input table.");
	}

	/** Whether cells of the type offer any of the value classes. */
	@SafeVarargs
	static boolean isCompatible(DataType type, Class<? extends DataValue>... valueClasses) {
		// Any one class is enough; an empty list is never compatible.
		for (Class<? extends DataValue> valueClass : valueClasses) {
			if (type.isCompatible(valueClass)) {
				return true;
			}
		}
		return false;
	}
}
