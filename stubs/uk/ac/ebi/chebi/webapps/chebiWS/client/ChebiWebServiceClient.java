// Stand-in for the ChEBI web service client: it answers from the small data file shipped
// beside it (chebi.obo, a plain OBO subset of real ChEBI entries), not from the web service.
package uk.ac.ebi.chebi.webapps.chebiWS.client;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.fingerprint.CircularFingerprinter;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.similarity.Tanimoto;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

import uk.ac.ebi.chebi.webapps.chebiWS.model.DataItem;
import uk.ac.ebi.chebi.webapps.chebiWS.model.Entity;
import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntity;
import uk.ac.ebi.chebi.webapps.chebiWS.model.LiteEntityList;
import uk.ac.ebi.chebi.webapps.chebiWS.model.OntologyDataItem;
import uk.ac.ebi.chebi.webapps.chebiWS.model.OntologyDataItemList;
import uk.ac.ebi.chebi.webapps.chebiWS.model.RelationshipType;
import uk.ac.ebi.chebi.webapps.chebiWS.model.SearchCategory;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StarsCategory;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StructureDataItem;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StructureSearchCategory;
import uk.ac.ebi.chebi.webapps.chebiWS.model.StructureType;

/** Answers ChEBI queries from chebi.obo; unknown IDs and unparsable structures throw IllegalArgumentException. */
public class ChebiWebServiceClient {

    /** Entries by ID, in file order; loaded once. */
    private static Map<String, Term> terms;

    /**
     * Unlike the real client, which sets up access to the ChEBI web service, this stub only parses
     * chebi.obo once into the static map that all instances share, so a missing or unreadable file
     * throws IllegalStateException here.
     */
    public ChebiWebServiceClient() {
        data();
    }

    /**
     * The real client declares the checked ChebiWebServiceFault_Exception on this and its other
     * queries. This stub declares none, so an unknown ID reaches callers as an unchecked
     * IllegalArgumentException from term().
     */
    public Entity getCompleteEntity(String chebiId) {
        Term t = term(chebiId);
        List<DataItem> formulae = new ArrayList<DataItem>();
        List<StructureDataItem> structures = new ArrayList<StructureDataItem>();
        if (t.get("smiles") != null) {
            if (t.get("formula") != null) {
                formulae.add(new DataItem(t.get("formula")));
            }
            structures.add(new StructureDataItem(molfile(t)));
        }
        return new Entity(t.id, t.get("name"), t.get("def"), t.get("status"), t.stars(), t.get("inchi"),
                t.get("charge"), formulae, structures);
    }

    public OntologyDataItemList getOntologyParents(String chebiId) {
        List<OntologyDataItem> items = new ArrayList<OntologyDataItem>();
        for (String[] rel : term(chebiId).rels) {
            Term p = data().get(rel[1]);
            if (p != null) {
                items.add(new OntologyDataItem(p.id, p.get("name"), label(rel[0]), p.get("status")));
            }
        }
        return new OntologyDataItemList(items);
    }

    public OntologyDataItemList getOntologyChildren(String chebiId) {
        Term t = term(chebiId);
        List<OntologyDataItem> items = new ArrayList<OntologyDataItem>();
        for (Term c : data().values()) {
            for (String[] rel : c.rels) {
                if (rel[1].equals(t.id)) {
                    items.add(new OntologyDataItem(c.id, c.get("name"), label(rel[0]), c.get("status")));
                }
            }
        }
        return new OntologyDataItemList(items);
    }

    /** All descendants along one relationship type, level by level, each once. */
    public LiteEntityList getAllOntologyChildrenInPath(String chebiId, RelationshipType type,
            boolean onlyWithChemicalStructure) {
        Term root = term(chebiId);
        String wanted = type.name().toLowerCase();
        Set<String> seen = new LinkedHashSet<String>();
        Deque<String> queue = new ArrayDeque<String>();
        queue.add(root.id);
        while (!queue.isEmpty()) {
            String parent = queue.poll();
            for (Term c : data().values()) {
                for (String[] rel : c.rels) {
                    if (rel[0].equals(wanted) && rel[1].equals(parent) && !c.id.equals(root.id) && seen.add(c.id)) {
                        queue.add(c.id);
                    }
                }
            }
        }
        List<LiteEntity> result = new ArrayList<LiteEntity>();
        for (String id : seen) {
            Term c = data().get(id);
            if (!onlyWithChemicalStructure || c.get("smiles") != null) {
                result.add(new LiteEntity(c.id, c.get("name"), c.stars(), null));
            }
        }
        return new LiteEntityList(result);
    }

    /** Text search; '*' is a wildcard, case is ignored, the score is the matched share of the best field. */
    public LiteEntityList getLiteEntity(String search, SearchCategory category, int maxResults, StarsCategory stars) {
        String[] parts = search.split("\\*", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        int fixed = search.replace("*", "").length();
        List<LiteEntity> hits = new ArrayList<LiteEntity>();
        for (Term t : data().values()) {
            if ((stars == StarsCategory.TWO_ONLY && t.stars() != 2) || (stars == StarsCategory.THREE_ONLY && t.stars() != 3)) {
                continue;
            }
            float best = -1;
            for (String field : fields(t, category)) {
                if (field != null && pattern.matcher(field).matches()) {
                    best = Math.max(best, field.isEmpty() ? 1f : (float) fixed / field.length());
                }
            }
            if (best >= 0) {
                hits.add(new LiteEntity(t.id, t.get("name"), t.stars(), best));
            }
        }
        return new LiteEntityList(bestFirst(hits, maxResults));
    }

    /** Similarity (Tanimoto of ECFP2 fingerprints), substructure or identity search over the entries with a structure. */
    public LiteEntityList getStructureSearch(String structure, StructureType type, StructureSearchCategory category,
            int maxResults, float tanimotoCutoff) {
        try {
            IAtomContainer query = prepare(type == StructureType.MOLFILE ? readMolfile(structure) : parseSmiles(structure));
            CircularFingerprinter fingerprinter = new CircularFingerprinter(CircularFingerprinter.CLASS_ECFP2);
            BitSet queryFp = category == StructureSearchCategory.SIMILARITY ? fingerprinter.getBitFingerprint(query).asBitSet() : null;
            org.openscience.cdk.isomorphism.Pattern sub = category == StructureSearchCategory.SUBSTRUCTURE
                    ? org.openscience.cdk.isomorphism.Pattern.findSubstructure(query) : null;
            String querySmiles = category == StructureSearchCategory.IDENTITY ? canonical(query) : null;
            List<LiteEntity> hits = new ArrayList<LiteEntity>();
            for (Term t : data().values()) {
                if (t.get("smiles") == null) {
                    continue;
                }
                IAtomContainer mol = prepare(parseSmiles(t.get("smiles")));
                Float score = null;
                if (category == StructureSearchCategory.SIMILARITY) {
                    float sim = Tanimoto.calculate(queryFp, fingerprinter.getBitFingerprint(mol).asBitSet());
                    score = sim >= tanimotoCutoff ? sim : null;
                } else if (category == StructureSearchCategory.SUBSTRUCTURE) {
                    score = sub.matches(mol) ? (float) query.getAtomCount() / mol.getAtomCount() : null;
                } else if (querySmiles.equals(canonical(mol))) {
                    score = 1f;
                }
                if (score != null) {
                    hits.add(new LiteEntity(t.id, t.get("name"), t.stars(), score));
                }
            }
            return new LiteEntityList(bestFirst(hits, maxResults));
        } catch (CDKException e) {
            throw new IllegalArgumentException("Structure search failed: " + e.getMessage(), e);
        }
    }

    // ---- helpers ----

    private static Term term(String chebiId) {
        String id = chebiId == null ? "" : chebiId.trim().toUpperCase();
        Term t = data().get(id.matches("\\d+") ? "CHEBI:" + id : id);
        if (t == null) {
            throw new IllegalArgumentException("Unknown ChEBI ID: " + chebiId);
        }
        return t;
    }

    /** "is_conjugate_base_of" becomes "is conjugate base of". */
    private static String label(String relation) {
        return relation.replace('_', ' ');
    }

    /** The text fields a search category looks in; ALL looks in all of them. */
    private static List<String> fields(Term t, SearchCategory category) {
        List<String> f = new ArrayList<String>();
        switch (category) {
            case ALL:
                for (SearchCategory c : SearchCategory.values()) {
                    if (c != SearchCategory.ALL && c != SearchCategory.ALL_NAMES) {
                        f.addAll(fields(t, c));
                    }
                }
                f.addAll(t.synonyms);
                break;
            case ALL_NAMES:
                f.add(t.get("name"));
                f.addAll(t.synonyms);
                f.addAll(t.iupac);
                break;
            case CHEBI_ID:
                f.add(t.id);
                break;
            case CHEBI_NAME:
                f.add(t.get("name"));
                break;
            case IUPAC_NAME:
                f.addAll(t.iupac);
                break;
            case DEFINITION:
                f.add(t.get("def"));
                break;
            case FORMULA:
                f.add(t.get("formula"));
                break;
            case MASS:
                f.add(t.get("mass"));
                break;
            case SMILES:
                f.add(t.get("smiles"));
                break;
            case INCHI_INCHI_KEY:
                f.add(t.get("inchi"));
                f.add(t.get("inchikey"));
                break;
        }
        return f;
    }

    private static List<LiteEntity> bestFirst(List<LiteEntity> hits, int maxResults) {
        Collections.sort(hits, new Comparator<LiteEntity>() {
            public int compare(LiteEntity a, LiteEntity b) {
                return Float.compare(b.getSearchScore(), a.getSearchScore());
            }
        });
        return maxResults > 0 && hits.size() > maxResults ? hits.subList(0, maxResults) : hits;
    }

    private static IAtomContainer parseSmiles(String smiles) throws CDKException {
        IAtomContainer mol = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles);
        if (mol.getAtomCount() == 0) {
            throw new IllegalArgumentException("Empty structure: " + smiles);
        }
        return mol;
    }

    private static IAtomContainer readMolfile(String molfile) throws CDKException {
        try (MDLV2000Reader reader = new MDLV2000Reader(new StringReader(molfile))) {
            IAtomContainer mol = reader.read(SilentChemObjectBuilder.getInstance().newAtomContainer());
            if (mol == null || mol.getAtomCount() == 0) {
                throw new IllegalArgumentException("Not a molfile with atoms");
            }
            return mol;
        } catch (java.io.IOException e) {
            throw new CDKException(e.getMessage(), e);
        }
    }

    /** Implicit hydrogens only and Daylight aromaticity, so SMILES and molfile queries compare alike. */
    private static IAtomContainer prepare(IAtomContainer mol) throws CDKException {
        mol = AtomContainerManipulator.suppressHydrogens(mol);
        new Aromaticity(Aromaticity.Model.Daylight, Cycles.or(Cycles.all(), Cycles.all(6))).apply(mol);
        return mol;
    }

    /** Canonical SMILES without stereo (absolute SMILES would need cdk-inchi). */
    private static String canonical(IAtomContainer mol) throws CDKException {
        return new SmilesGenerator(SmiFlavor.Unique | SmiFlavor.UseAromaticSymbols).create(mol);
    }

    private static String molfile(Term t) {
        try {
            IAtomContainer mol = parseSmiles(t.get("smiles"));
            mol.setProperty(CDKConstants.TITLE, t.id);
            StringWriter out = new StringWriter();
            try (MDLV2000Writer writer = new MDLV2000Writer(out)) {
                writer.write(mol);
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Bad SMILES in data file for " + t.id, e);
        }
    }

    private static synchronized Map<String, Term> data() {
        if (terms == null) {
            terms = load();
        }
        return terms;
    }

    /** Reads the [Term] blocks of chebi.obo. */
    private static Map<String, Term> load() {
        Map<String, Term> map = new LinkedHashMap<String, Term>();
        InputStream in = ChebiWebServiceClient.class.getResourceAsStream("chebi.obo");
        if (in == null) {
            throw new IllegalStateException("chebi.obo not found beside ChebiWebServiceClient");
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Term t = null;
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.equals("[Term]")) {
                    t = new Term();
                    continue;
                }
                int colon = line.indexOf(": ");
                if (t == null || line.startsWith("!") || colon < 0) {
                    continue;
                }
                String tag = line.substring(0, colon);
                String value = line.substring(colon + 2);
                int bang = value.indexOf(" ! ");
                if (bang >= 0) {
                    value = value.substring(0, bang).trim();
                }
                if (tag.equals("id")) {
                    t.id = value;
                    map.put(value, t);
                } else if (tag.equals("name")) {
                    t.values.put("name", value);
                } else if (tag.equals("def")) {
                    t.values.put("def", quoted(value));
                } else if (tag.equals("is_a")) {
                    t.rels.add(new String[] {"is_a", value});
                } else if (tag.equals("relationship")) {
                    String[] parts = value.split("\\s+");
                    RelationshipType.valueOf(parts[0].toUpperCase()); // rejects unknown types
                    t.rels.add(new String[] {parts[0], parts[1]});
                } else if (tag.equals("synonym")) {
                    (value.contains("IUPAC_NAME") ? t.iupac : t.synonyms).add(quoted(value));
                } else if (tag.equals("property_value")) {
                    t.values.put(value.substring(0, value.indexOf(' ')), quoted(value));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read chebi.obo", e);
        }
        return map;
    }

    /** The text between the first pair of double quotes. */
    private static String quoted(String value) {
        int start = value.indexOf('"');
        return value.substring(start + 1, value.indexOf('"', start + 1));
    }

    /** One entry of the data file. */
    private static class Term {
        String id;
        final Map<String, String> values = new LinkedHashMap<String, String>();
        final List<String> synonyms = new ArrayList<String>();
        final List<String> iupac = new ArrayList<String>();
        /** {relationship name, target ID}, e.g. {"has_role", "CHEBI:35475"}. */
        final List<String[]> rels = new ArrayList<String[]>();

        String get(String key) {
            return values.get(key);
        }

        Integer stars() {
            return Integer.valueOf(values.get("stars"));
        }
    }
}
