/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

public interface StringValue extends DataValue {
	String getStringValue();
}
