/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

/** Marks the kinds of value a cell offers. */
public interface DataValue {
}
