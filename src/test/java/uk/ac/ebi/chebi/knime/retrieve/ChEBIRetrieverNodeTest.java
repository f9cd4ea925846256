/*
 * Runs the retriever node through NodeTesting on one fixed table, with each service index from 0
 * to 3, and checks the cells it appends after the two input columns. Cells are compared as text,
 * so a missing cell reads "?". Two further tests check the name of the last output column that
 * configure reports for each service, and that the dialog saves the same settings the model reads.
 * The row positions in IDS are what the assertions index by.
 */
package uk.ac.ebi.chebi.knime.retrieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.ac.ebi.NodeTesting.rows;
import static uk.ac.ebi.NodeTesting.run;
import static uk.ac.ebi.NodeTesting.table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.NodeHostAccess;
import org.knime.core.node.NodeSettings;

import uk.ac.ebi.NodeTesting;

class ChEBIRetrieverNodeTest {

	/**
	 * Row 3 holds an ID with no entry, and row 4 an empty field, which table turns into a missing
	 * cell.
	 */
	private static final BufferedDataTable IDS = table("name\tid", "ethanol\tCHEBI:16236",
			"aspirin\tCHEBI:15365", "alcohol\tCHEBI:30879", "unknown\tCHEBI:999999999", "missing\t",
			"methane\tCHEBI:16183");

	/**
	 * NodeTesting.settings stores every value as text, so service 3 becomes "3" and true becomes
	 * "true".
	 */
	private static NodeSettings settings(int service, String relationshipType, boolean withStructure) {
		return NodeTesting.settings(ChEBIRetrieverNodeModel.Setting.COLUMN_NAME.label(), "id",
				ChEBIRetrieverNodeModel.Setting.SERVICE.label(), service,
				ChEBIRetrieverNodeModel.Setting.RELATIONSHIP_TYPE.label(), relationshipType,
				ChEBIRetrieverNodeModel.Setting.WITH_CHEMICAL_STRUCTURE.label(), withStructure);
	}

	private static List<List<String>> retrieve(int service, String relationshipType, boolean withStructure)
			throws Exception {
		return rows(run(new ChEBIRetrieverNodeFactory(), settings(service, relationshipType, withStructure), IDS));
	}

	@Test
	void completeEntityAppendsNineColumns() throws Exception {
		List<List<String>> rows = retrieve(0, "is a", false);
		List<String> ethanol = rows.get(0);
		// Two input cells plus nine appended cells make 11.
		assertEquals(11, ethanol.size());
		assertEquals(Arrays.asList("CHEBI:16236", "ethanol", "InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3", "C2H6O", "0"),
				Arrays.asList(ethanol.get(2), ethanol.get(4), ethanol.get(5), ethanol.get(6), ethanol.get(7)));
		// The structure text is checked only for two fragments, not compared whole.
		assertTrue(ethanol.get(3).contains("  3  2  0") && ethanol.get(3).contains("M  END"), ethanol.get(3));
		assertEquals(Arrays.asList("CHECKED", "3"), ethanol.subList(9, 11));
		// a class without a structure: no structure, InChI, formula or charge
		List<String> alcohol = rows.get(2);
		assertEquals("alcohol", alcohol.get(4));
		// Cells 3, 5, 6 and 7 hold the structure, InChI, formula and charge.
		assertEquals(Arrays.asList("?", "?", "?", "?"),
				Arrays.asList(alcohol.get(3), alcohol.get(5), alcohol.get(6), alcohol.get(7)));
		// an unknown ID and a missing cell give missing cells
		assertEquals(Collections.nCopies(9, "?"), rows.get(3).subList(2, 11));
		// subList(2, 11) covers all nine appended cells.
		assertEquals(Collections.nCopies(9, "?"), rows.get(4).subList(2, 11));
		// a structure without formula or definition: only those two cells are missing
		List<String> methane = rows.get(5);
		assertEquals("CHEBI:16183", methane.get(2));
		// Starting at 4 skips the ID at 2 and the structure text at 3.
		assertEquals(Arrays.asList("methane", "InChI=1S/CH4/h1H4", "?", "0", "?", "CHECKED", "3"),
				methane.subList(4, 11));
	}

	@Test
	void ontologyParentsAppendFourLists() throws Exception {
		// The whole aspirin row is compared: two input cells and four list cells whose entries
		// line up by position.
		List<String> aspirin = retrieve(1, "is a", false).get(1);
		assertEquals(Arrays.asList("aspirin", "CHEBI:15365",
				"[CHEBI:22723, CHEBI:16914, CHEBI:13719, CHEBI:35475, CHEBI:35481, CHEBI:35493]",
				"[benzoic acids, salicylic acid, acetylsalicylate, non-steroidal anti-inflammatory drug, "
						+ "non-narcotic analgesic, antipyretic]",
				"[is a, has functional parent, is conjugate acid of, has role, has role, has role]",
				"[CHECKED, CHECKED, CHECKED, CHECKED, CHECKED, CHECKED]"), aspirin);
	}

	@Test
	void ontologyChildrenAppendFourLists() throws Exception {
		List<List<String>> rows = retrieve(2, "is a", false);
		assertEquals(Arrays.asList("[CHEBI:15734]", "[primary alcohol]", "[is a]", "[CHECKED]"),
				rows.get(2).subList(2, 6));
		// Ethanol gets an empty list, while row 3's unknown ID gets missing cells.
		assertEquals("[]", rows.get(0).get(2));
		assertEquals(Collections.nCopies(4, "?"), rows.get(3).subList(2, 6));
	}

	@Test
	void allChildrenInPathFollowTheRelationshipDownEveryLevel() throws Exception {
		// Service 3 on row 2 lists three entries, each with its own cells in the same order.
		assertEquals(Arrays.asList("[CHEBI:15734, CHEBI:16236, CHEBI:17790]", "[primary alcohol, ethanol, methanol]",
				"[3, 3, 3]"), retrieve(3, "is a", false).get(2).subList(2, 5));
		// With the last setting true, one of the three entries is dropped.
		assertEquals("[CHEBI:16236, CHEBI:17790]", retrieve(3, "is a", true).get(2).get(2));
		// Changing the relationship type from "is a" to "has role" leaves the list empty.
		assertEquals("[]", retrieve(3, "has role", false).get(2).get(2));
	}

	@Test
	void serviceSettingPicksTheWorker() throws Exception {
		// The expected last column name for each service index, in index order.
		String[] lastColumns = { "ChEBI Stars (complete)", "ChEBI Status (parents)", "ChEBI Status (child)",
				"ChEBI Stars (all child)" };
		for (int service = 0; service < lastColumns.length; service++) {
			ChEBIRetrieverNodeModel model = new ChEBIRetrieverNodeFactory().createNodeModel();
			NodeHostAccess.loadSettings(model, settings(service, "has functional parent", false));
			// configure alone yields the output spec, so nothing is executed here.
			DataTableSpec spec = NodeHostAccess.configure(model, new DataTableSpec[] { IDS.getDataTableSpec() })[0];
			assertEquals(lastColumns[service], spec.getColumnSpec(spec.getNumColumns() - 1).getName());
		}
	}

	@Test
	void dialogSavesUnderTheKeysTheModelReads() throws Exception {
		NodeSettings settings = settings(3, "has functional parent", true);
		NodeSettings saved = NodeTesting.dialogRoundTrip(new ChEBIRetrieverNodeFactory(), settings,
				IDS.getDataTableSpec());
		// Every key must come back with the same text.
		assertEquals(NodeTesting.map(settings), NodeTesting.map(saved));
		// The saved settings then drive a real run, where the first appended cell sits at index 1
		// because this input has only one column.
		assertEquals("[CHEBI:15365]", rows(run(new ChEBIRetrieverNodeFactory(), saved,
				table("id", "CHEBI:16914"))).get(0).get(1));
	}
}
