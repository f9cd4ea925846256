/* Stand-in for KNIME, the host program that loads these nodes: only what the nodes call. */
package org.knime.core.data;

public final class RowKey {

	private final String id;

	public RowKey(String id) {
		this.id = id;
	}

	/** The key "Row" followed by the number. */
	public static RowKey createRowKey(long number) {
		return new RowKey("Row" + number);
	}

	@Override
	public String toString() {
		return id;
	}
}
