/*
 * Runs the ChEMBL web node through NodeTesting against a local ChemblWsServer and checks the
 * tables it builds and the behaviour of its dialog. The server's address is published in the
 * chemblws.url system property, which is static state that every test shares. Each node test
 * builds its settings with settings(), through lookup() for the look-up tab or search() for the
 * compound search tab, then runs the node and compares column counts and cell text, where "?" is a
 * missing cell. The one test that points the property at a second server restores it in a finally
 * block, so that later tests still reach the first server.
 */
package uk.ac.ebi.chembl.knime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.ac.ebi.NodeTesting.rows;
import static uk.ac.ebi.NodeTesting.run;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeHostAccess;
import org.knime.core.node.NodeSettings;

import com.sun.net.httpserver.HttpServer;

import chemblws.ChemblWsServer;
import uk.ac.ebi.NodeTesting;

class ChemblWebNodeTest {

	private static HttpServer server;

	@BeforeAll
	static void startStandIn() throws Exception {
		// Port 0 lets the system choose a free port, and the port actually bound is then read back
		// from getAddress().
		server = ChemblWsServer.start(0);
		// The URL must end in /chemblws/, because that is the only context path that
		// ChemblWsServer registers.
		System.setProperty("chemblws.url", "http://localhost:" + server.getAddress().getPort() + "/chemblws/");
	}

	@AfterAll
	static void stopStandIn() {
		server.stop(0);
		// Clearing the property keeps the address of a stopped server from leaking into other test
		// classes in the same JVM.
		System.clearProperty("chemblws.url");
	}

	private static NodeSettings settings(int tab, String type, String id, String accession, boolean bioactivities,
			String searchType, String inchiKey, String smiles, String threshold) {
		// Keys and values alternate. The threshold is passed as a string, so a non-integer value
		// reaches the node and is rejected there, as compoundSearches checks.
		return NodeTesting.settings(ChemblDBHandler.CFGKEY_TABFOCUSED, tab, ChemblDBHandler.CFGKEY_CHEMBLTYPE, type,
				ChemblDBHandler.CFGKEY_CHEMBLID, id, ChemblDBHandler.CFGKEY_PROTEINACCESSION, accession,
				ChemblDBHandler.CFGKEY_BIOACTIVITY, bioactivities, ChemblDBHandler.CFGKEY_COMPOUNDSEARCHTYPE,
				searchType, ChemblDBHandler.CFGKEY_INCHIKEY, inchiKey, ChemblDBHandler.CFGKEY_SMILES, smiles,
				ChemblDBHandler.CFGKEY_SIMTHRESHOLD, threshold);
	}

	private static BufferedDataTable lookup(String type, String id, String accession, boolean bioactivities)
			throws Exception {
		// The search fields are fixed at "exact" with an empty InChIKey, SMILES and threshold, so
		// only the look-up values can affect the result.
		return run(new ChemblWebNodeFactory(), settings(ChemblDBHandler.TABS_LOOKUPFOCUS, type, id, accession,
				bioactivities, "exact", "", "", ""));
	}

	private static BufferedDataTable search(String searchType, String inchiKey, String smiles, String threshold)
			throws Exception {
		// The id, accession and bioactivity fields are left empty or false, so only the search
		// values can affect the result.
		return run(new ChemblWebNodeFactory(), settings(ChemblDBHandler.TABS_COMPOUNDSEARCHFOCUS, "compound", "", "",
				false, searchType, inchiKey, smiles, threshold));
	}

	/** The first column of every row. */
	private static List<String> firsts(BufferedDataTable table) {
		List<String> firsts = new ArrayList<String>();
		for (List<String> row : rows(table)) {
			firsts.add(row.get(0));
		}
		return firsts;
	}

	@Test
	void compoundLookUp() throws Exception {
		// The id is padded, lower case and contains a space, yet the first column still reads
		// CHEMBL25.
		BufferedDataTable table = lookup("compound", " chembl 25 ", "", false);
		assertEquals(18, table.getDataTableSpec().getNumColumns());
		List<String> aspirin = rows(table).get(0);
		assertEquals(Arrays.asList("CHEMBL25", "ASPIRIN"), aspirin.subList(0, 2));
		// Cells 10 to 14 of the compound row hold these numeric properties, shown as text.
		assertEquals(Arrays.asList("0", "2", "180.16", "1.31", "3.41"), aspirin.subList(10, 15));
		// empty and "Unspecified" values become missing cells
		assertEquals("?", aspirin.get(15));
		assertEquals("?", rows(lookup("compound", "CHEMBL112", "", false)).get(0).get(15));
	}

	@Test
	void assayAndTargetLookUp() throws Exception {
		List<String> assay = rows(lookup("assay", "CHEMBL674637", "", false)).get(0);
		assertEquals(Arrays.asList("CHEMBL674637", "B", "Inhibition of human COX-1", "4"),
				Arrays.asList(assay.get(0), assay.get(1), assay.get(5), assay.get(6)));
		List<String> target = rows(lookup("target", "CHEMBL251", "", false)).get(0);
		assertEquals(Arrays.asList("CHEMBL251", "Adenosine receptor A2a", "P29274"),
				Arrays.asList(target.get(0), target.get(2), target.get(3)));
	}

	@Test
	void targetLookUpByProteinAccession() throws Exception {
		// With an empty ChEMBL id, the target is found through its protein accession alone.
		assertEquals(Arrays.asList("CHEMBL221"), firsts(lookup("target", "", "P23219", false)));
		// the accession counts only for targets
		assertEquals(Arrays.asList("CHEMBL25"), firsts(lookup("compound", "CHEMBL25", "P23219", false)));
	}

	@Test
	void accessionWithoutChemblIdFails() throws Exception {
		// a service that answers P23219 with a target without ChEMBL ID, and other requests with no target
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			// A path ending in P23219 gets a target that has no chemblId element, and any other
			// path gets an empty list. Both cases exercise the same failure.
			byte[] body = (ex.getRequestURI().getPath().endsWith("P23219")
					? "<target><proteinAccession>P23219</proteinAccession></target>" : "<list/>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		// The current URL is kept so that the finally block can restore it for the other tests.
		String url = System.getProperty("chemblws.url");
		System.setProperty("chemblws.url", "http://localhost:" + other.getAddress().getPort() + "/chemblws/");
		try {
			// P23219 fails because the returned target has no id, and P35354 fails because no
			// target comes back at all. Both must give the same message.
			for (String accession : Arrays.asList("P23219", "P35354")) {
				Exception e = assertThrows(Exception.class, () -> lookup("target", "", accession, false));
				assertEquals("Error - protein accession does not translate to ChEMBL Id", e.getMessage());
			}
		} finally {
			System.setProperty("chemblws.url", url);
			other.stop(0);
		}
	}

	@Test
	void bioactivitiesOfACompoundATargetAndAnAssay() throws Exception {
		BufferedDataTable table = lookup("compound", "CHEMBL25", "", true);
		// A bioactivity table has 16 columns, unlike the 18 of a compound table.
		assertEquals(16, table.getDataTableSpec().getNumColumns());
		List<String> first = rows(table).get(0);
		assertEquals(Arrays.asList("CHEMBL25", "CHEMBL25", "CHEMBL221"), first.subList(0, 3));
		// The second of these four cells is missing.
		assertEquals(Arrays.asList("IC50", "?", "=", "nM"), first.subList(8, 12));
		assertEquals(Arrays.asList("CHEMBL674637", "1700"), Arrays.asList(first.get(12), first.get(15)));
		// ChemblWsServer matches a compound's bioactivities by either the parent or the ingredient
		// compound id, and two records match CHEMBL25.
		assertEquals(2, table.getRowCount());
		assertEquals(Arrays.asList("CHEMBL25", "CHEMBL521", "CHEMBL154", "CHEMBL112"),
				firsts(lookup("target", "CHEMBL221", "", true)));
		assertEquals(Arrays.asList("CHEMBL113"), firsts(lookup("assay", "CHEMBL679012", "", true)));
	}

	@Test
	void compoundSearches() throws Exception {
		// An exact search uses the InChIKey only, so the SMILES is left empty.
		BufferedDataTable exact = search("exact", "RYYVLZVUVIJVGH-UHFFFAOYSA-N", "", "");
		assertEquals(18, exact.getDataTableSpec().getNumColumns());
		assertEquals(Arrays.asList("CHEMBL113"), firsts(exact));
		BufferedDataTable substructure = search("substructure", "", "c1ccccc1C(=O)O", "");
		assertEquals(18, substructure.getDataTableSpec().getNumColumns());
		assertEquals(Arrays.asList("CHEMBL25", "CHEMBL424"), firsts(substructure));
		BufferedDataTable similar = search("similarity", "", "CC(=O)Oc1ccccc1C(=O)O", "20");
		// A similarity search adds a 19th column holding the score. With a threshold of 20,
		// ChemblWsServer keeps compounds whose rounded Tanimoto percentage is at least 20, sorted
		// from the highest score down.
		assertEquals(19, similar.getDataTableSpec().getNumColumns());
		assertEquals(Arrays.asList("CHEMBL25", "CHEMBL424", "CHEMBL112", "CHEMBL154", "CHEMBL521"), firsts(similar));
		// The score appears in the table as a decimal, here 100.0, although the server sends it as
		// an integer.
		assertEquals("100.0", rows(similar).get(0).get(18));
		// The threshold 70.5 is rejected as a settings error with this message instead of being
		// rounded.
		InvalidSettingsException e = assertThrows(InvalidSettingsException.class,
				() -> search("similarity", "", "CC(=O)Oc1ccccc1C(=O)O", "70.5"));
		assertEquals("Similarity Threshold must be an integer value", e.getMessage());
	}

	@Test
	void unknownIdGivesAnEmptyTable() throws Exception {
		// For an unknown id, ChemblWsServer answers 404, and the node still returns a table with
		// the full 18-column spec but no rows.
		BufferedDataTable table = lookup("compound", "CHEMBL999999", "", false);
		assertEquals(0, table.getRowCount());
		assertEquals(18, table.getDataTableSpec().getNumColumns());
	}

	@Test
	void dialogEnablesFieldsAndKeepsSettings() throws Exception {
		ChemblWebNodeDialog dialog = (ChemblWebNodeDialog) new ChemblWebNodeFactory().createNodeDialogPane();
		// Component 1 of the dialog panel is expected to be the tabbed pane with the look-up and
		// compound search tabs.
		JTabbedPane tabs = (JTabbedPane) dialog.getPanel().getComponent(1);
		assertEquals(2, tabs.getTabCount());
		NodeSettings settings = settings(ChemblDBHandler.TABS_LOOKUPFOCUS, "target", "CHEMBL221", "P23219", true,
				"substructure", "", "c1ccccc1", "");
		NodeHostAccess.loadSettingsFrom(dialog, settings, new DataTableSpec[0]);
		// The accession field is enabled because the loaded type is target.
		assertTrue(dialog.accessionComponent.isEnabled());
		// The substructure search type enables only the SMILES field.
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(dialog.chemblInchikeyComponent.isEnabled(),
				dialog.chemblSMILESComponent.isEnabled(), dialog.chemblSimThresholdComponent.isEnabled()));
		NodeSettings saved = new NodeSettings();
		NodeHostAccess.saveSettingsTo(dialog, saved);
		// Saving straight after loading must reproduce every loaded key and value.
		assertEquals(NodeTesting.map(settings), NodeTesting.map(saved));

		dialog.chemblTypeComponent.setSelectedItem("compound");
		dialog.compoundSearchComponent.setSelectedItem("exact");
		// Changing the type to compound disables the accession field, and the exact search type
		// enables only the InChIKey field.
		assertFalse(dialog.accessionComponent.isEnabled());
		assertEquals(Arrays.asList(true, false, false), Arrays.asList(dialog.chemblInchikeyComponent.isEnabled(),
				dialog.chemblSMILESComponent.isEnabled(), dialog.chemblSimThresholdComponent.isEnabled()));
		dialog.compoundSearchComponent.setSelectedItem("similarity");
		// The similarity search type enables the threshold field.
		assertTrue(dialog.chemblSimThresholdComponent.isEnabled());
		// switching to the Compound Search tab is saved as its focus
		tabs.setSelectedIndex(1);
		NodeHostAccess.saveSettingsTo(dialog, saved);
		assertEquals(ChemblDBHandler.TABS_COMPOUNDSEARCHFOCUS, saved.getInt(ChemblDBHandler.CFGKEY_TABFOCUSED));
	}
}
