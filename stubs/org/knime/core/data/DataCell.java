/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

/**
 * Cells compare by identity here; KNIME compares contents through equalsDataCell.
 */
public abstract class DataCell implements DataValue {

	public boolean isMissing() {
		return false;
	}
}
