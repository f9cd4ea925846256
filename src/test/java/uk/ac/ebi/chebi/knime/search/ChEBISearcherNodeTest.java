/*
 * Runs the searcher node over small query tables and checks which hit IDs it returns, and in what
 * order. Lite searches use service 0 and depend on the name category, the star filter and the
 * result limit. Structure searches use service 1 and take either SMILES text or the structure
 * column that a retriever run produces. The output has one row per hit, each starting with the
 * query's cells, and a missing query gives one row of missing cells. The last test checks that the
 * dialog saves the settings back unchanged.
 */
package uk.ac.ebi.chebi.knime.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static uk.ac.ebi.NodeTesting.rows;
import static uk.ac.ebi.NodeTesting.run;
import static uk.ac.ebi.NodeTesting.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.NodeSettings;

import uk.ac.ebi.NodeTesting;
import uk.ac.ebi.chebi.knime.retrieve.ChEBIRetrieverNodeFactory;
import uk.ac.ebi.chebi.knime.search.ChEBISearcherNodeModel.Setting;

class ChEBISearcherNodeTest {

	/** Settings as the dialog saves them: the structure type under the structure category, the category under the search type. */
	private static NodeSettings settings(String column, int service, String liteCategory, String stars, int maxResults,
			String structureType, String structureCategory, double tanimoto) {
		// maxResults and tanimoto are stored as text too, for example 0.5 as "0.5".
		return NodeTesting.settings(Setting.COLUMN_NAME.label(), column, Setting.SERVICE.label(), service,
				Setting.SEARCH_CATEGORY.label(), liteCategory, Setting.STARS.label(), stars,
				Setting.MAX_RESULTS.label(), maxResults, Setting.SEARCH_STRUCTURE_CATEGORY.label(), structureType,
				Setting.SEARCH_TYPE.label(), structureCategory, Setting.TANIMOTO.label(), tanimoto);
	}

	private static List<List<String>> search(NodeSettings settings, BufferedDataTable queries) throws Exception {
		return rows(run(new ChEBISearcherNodeFactory(), settings, queries));
	}

	/** The hits' IDs, the column after the input's. */
	private static List<String> ids(List<List<String>> rows, int column) {
		List<String> ids = new ArrayList<String>();
		for (List<String> row : rows) {
			// The ID sits at index 1 after a one-column query table, and at 10 after the
			// retriever's ten-column output.
			ids.add(row.get(column));
		}
		return ids;
	}

	@Test
	void liteEntityGivesOneRowPerHit() throws Exception {
		List<List<String>> rows = search(settings("query", 0, "ChEBI Name", "All", 10, "SMILES", "Similarity", 0.5),
				table("query", "*alcohol*", "nothing like this", ""));
		// The row repeats the query and then holds four appended cells.
		assertEquals(Arrays.asList("*alcohol*", "CHEBI:30879", "alcohol", "1.0", "3"), rows.get(0));
		assertEquals(Arrays.asList("*alcohol*", "CHEBI:15734", "primary alcohol"), rows.get(1).subList(0, 3));
		// no row for the value without a hit, one row of missing cells for the missing value
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("?", "?", "?", "?", "?"), rows.get(2));
	}

	@Test
	void liteEntityHonoursCategoryStarsAndMaxResults() throws Exception {
		BufferedDataTable query = table("query", "*salicyl*");
		// With all stars and a limit of 10, the same query yields four hits in this order.
		assertEquals(Arrays.asList("CHEBI:30762", "CHEBI:16914", "CHEBI:13719", "CHEBI:15365"),
				ids(search(settings("query", 0, "All Names", "All", 10, "SMILES", "Similarity", 0.5), query), 1));
		// "Three only" keeps the second and fourth of those four hits.
		assertEquals(Arrays.asList("CHEBI:16914", "CHEBI:15365"),
				ids(search(settings("query", 0, "All Names", "Three only", 10, "SMILES", "Similarity", 0.5), query), 1));
		// "Two only" with a limit of 1 leaves a single hit.
		assertEquals(Arrays.asList("CHEBI:30762"),
				ids(search(settings("query", 0, "All Names", "Two only", 1, "SMILES", "Similarity", 0.5), query), 1));
		// The InChI category matches this query pattern against a different field than the name
		// categories do.
		assertEquals(Arrays.asList("CHEBI:15365", "CHEBI:13719"),
				ids(search(settings("query", 0, "InChI/InChI Key", "All", 10, "SMILES", "Similarity", 0.5),
						table("query", "BSYNRYMUTXBXSQ*")), 1));
	}

	@Test
	void structureSearchBySmiles() throws Exception {
		BufferedDataTable aspirin = table("query", "CC(=O)Oc1ccccc1C(=O)O");
		List<List<String>> similar = search(settings("query", 1, "All", "All", 10, "SMILES", "Similarity", 0.5), aspirin);
		// A similarity search at 0.5 finds three hits, the first with the values checked on the
		// next line.
		assertEquals(Arrays.asList("CHEBI:15365", "CHEBI:13719", "CHEBI:16914"), ids(similar, 1));
		assertEquals(Arrays.asList("acetylsalicylic acid", "1.0", "3"), similar.get(0).subList(2, 5));
		// A substructure search with a different query finds four hits.
		assertEquals(Arrays.asList("CHEBI:16914", "CHEBI:30762", "CHEBI:15365", "CHEBI:13719"),
				ids(search(settings("query", 1, "All", "All", 10, "SMILES", "Substructure", 0.5),
						table("query", "OC(=O)c1ccccc1O")), 1));
		// An identity search returns exactly one hit.
		assertEquals(Arrays.asList("CHEBI:16236"), ids(search(
				settings("query", 1, "All", "All", 10, "SMILES", "Identity", 0.5), table("query", "OCC")), 1));
		// a structure that does not parse gives one row of missing cells
		assertEquals(Arrays.asList("C1CC(", "?", "?", "?", "?"), search(
				settings("query", 1, "All", "All", 10, "SMILES", "Identity", 0.5), table("query", "C1CC(")).get(0));
	}

	@Test
	void structureSearchByMolfileFromTheRetriever() throws Exception {
		// The retriever labels are written here as plain text, so they must match the keys that
		// the retriever model reads.
		NodeSettings complete = NodeTesting.settings("ChEBI ID", "id", "ChEBI Service", 0, "Relationship type",
				"is a", "Only with structure", false);
		// One input column plus nine appended columns give the ten columns ahead of the hit ID.
		BufferedDataTable entities = run(new ChEBIRetrieverNodeFactory(), complete, table("id", "CHEBI:46195"));
		String structure = "ChEBI Structure (complete)";
		assertEquals(Arrays.asList("CHEBI:46195"),
				ids(search(settings(structure, 1, "All", "All", 10, "MolFile", "Identity", 0.5), entities), 10));
		// A 0.9 similarity threshold still finds only the entity itself.
		assertEquals(Arrays.asList("CHEBI:46195"),
				ids(search(settings(structure, 1, "All", "All", 10, "MolFile", "Similarity", 0.9), entities), 10));
	}

	@Test
	void dialogSavesUnderTheKeysTheModelReads() throws Exception {
		// The query spec offers the column box the single choice "query".
		NodeSettings settings = settings("query", 1, "IUPAC Name", "Two only", 5, "MolFile", "Substructure", 0.7);
		NodeSettings saved = NodeTesting.dialogRoundTrip(new ChEBISearcherNodeFactory(), settings,
				table("query", "x").getDataTableSpec());
		// Each key must come back from the dialog with the same text.
		assertEquals(NodeTesting.map(settings), NodeTesting.map(saved));
	}
}
