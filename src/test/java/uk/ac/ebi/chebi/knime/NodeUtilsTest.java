/*
 * Checks getColumn against a spec of one int column, two string columns and one Sdf column, in
 * that order: a named column of a compatible type is kept, any other name falls back to the first
 * compatible column in spec order, and a spec without one throws.
 */
package uk.ac.ebi.chebi.knime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.knime.chem.types.SdfCell;
import org.knime.chem.types.SdfValue;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.StringValue;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.InvalidSettingsException;

class NodeUtilsTest {

	private final DataTableSpec spec = new DataTableSpec(
			new DataColumnSpecCreator("count", IntCell.TYPE).createSpec(),
			new DataColumnSpecCreator("id", StringCell.TYPE).createSpec(),
			new DataColumnSpecCreator("name", StringCell.TYPE).createSpec(),
			new DataColumnSpecCreator("structure", SdfCell.TYPE).createSpec());

	@Test
	void keepsACompatibleColumnElsePicksOneElseFails() throws Exception {
		assertEquals("name", NodeUtils.getColumn(spec, "name", StringValue.class));
		// The Sdf column is kept because SdfValue is one of the value classes passed.
		assertEquals("structure", NodeUtils.getColumn(spec, "structure", StringValue.class, SdfValue.class));
		// an incompatible or absent column is replaced by a compatible one
		assertEquals("id", NodeUtils.getColumn(spec, "count", StringValue.class));
		// "count" is the int column and "" names no column, so both scans start at index 0 and
		// stop at "id", before "name".
		assertEquals("id", NodeUtils.getColumn(spec, "", StringValue.class));
		DataTableSpec numbersOnly = new DataTableSpec(new DataColumnSpecCreator("count", IntCell.TYPE).createSpec());
		// With no compatible column there is nothing to fall back to.
		assertThrows(InvalidSettingsException.class, () -> NodeUtils.getColumn(numbersOnly, "count", StringValue.class));
	}
}
