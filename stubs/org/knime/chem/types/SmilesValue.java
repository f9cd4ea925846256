/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.chem.types;

import org.knime.core.data.DataValue;

public interface SmilesValue extends DataValue {
	String getSmilesValue();
}
