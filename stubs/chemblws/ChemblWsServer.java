// Stand-in for the ChEMBL web service (chemblws), answering from chembl.xml beside this class.
package chemblws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.fingerprint.CircularFingerprinter;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.DfPattern;
import org.openscience.cdk.similarity.Tanimoto;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ChemblWsServer {
    private static final String BASE = "/chemblws/";
    private static final Map<String, String> TYPES =
            Map.of("compounds", "compound", "assays", "assay", "targets", "target");

    public static HttpServer start(int port) throws IOException {
        // Answers only from the records in chembl.xml, unlike the live ChEMBL web service, which
        // answers from the whole ChEMBL database.
        Element data = load();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, ex -> handle(ex, data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ChEMBL stand-in at http://localhost:" + server.getAddress().getPort() + BASE);
    }

    private static Element load() throws IOException {
        try (InputStream in = ChemblWsServer.class.getResourceAsStream("chembl.xml")) {
            if (in == null) {
                throw new IOException("chembl.xml not found beside ChemblWsServer.class");
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            strip(root);
            return root;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot read chembl.xml", e);
        }
    }

    // Drops blank text (layout) so records serialise cleanly and blank values are empty.
    private static void strip(Node node) {
        for (Node c = node.getFirstChild(), next; c != null; c = next) {
            next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank()) {
                node.removeChild(c);
            } else {
                strip(c);
            }
        }
    }

    // Errors: NoSuchElementException 404, UnsupportedOperationException 405, IllegalArgumentException 400.
    private static void handle(HttpExchange ex, Element data) throws IOException {
        int code = 200;
        String body;
        try {
            String[] path = Arrays.stream(ex.getRequestURI().getPath().substring(BASE.length()).split("/"))
                    .filter(s -> !s.isEmpty()).toArray(String[]::new);
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            body = xml(answer(ex.getRequestMethod(), path, form, data));
        } catch (Exception e) {
            code = e instanceof NoSuchElementException ? 404 : e instanceof UnsupportedOperationException ? 405
                    : e instanceof IllegalArgumentException ? 400 : 500;
            body = (code == 500 ? e.toString() : e.getMessage()) + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String type = code == 200 ? "application/xml" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Document answer(String method, String[] p, String form, Element data) throws Exception {
        String type = p.length > 0 ? TYPES.get(p[0]) : null;
        if (type == null || p.length < 2 || p.length > 3) {
            throw new NoSuchElementException("Not found");
        }
        boolean search = type.equals("compound") && p.length == 2
                && (p[1].equals("substructure") || p[1].equals("similarity"));
        if (!method.equals(search ? "POST" : "GET")) {
            throw new UnsupportedOperationException("Method not allowed");
        }
        if (search) {
            return doc(search(p[1].equals("similarity"), form, data), true);
        } else if (p.length == 2) {
            return doc(List.of(find(data, type, "chemblId", p[1])), false);
        } else if (type.equals("target") && p[1].equals("uniprot")) {
            return doc(List.of(find(data, type, "proteinAccession", p[2])), false);
        } else if (type.equals("compound") && p[1].equals("stdinchikey")) {
            return doc(List.of(find(data, type, "stdInChiKey", p[2])), false);
        } else if (!p[2].equals("bioactivities")) {
            throw new NoSuchElementException("Not found");
        }
        find(data, type, "chemblId", p[1]);
        List<String> keys = type.equals("compound")
                ? List.of("parent__cmpd__chemblid", "ingredient__cmpd__chemblid") : List.of(type + "__chemblid");
        return doc(records(data, "bioactivity").stream()
                .filter(b -> keys.stream().anyMatch(k -> p[1].equalsIgnoreCase(text(b, k))))
                .collect(Collectors.toList()), true);
    }

    // Substructure or similarity search of the stored compounds; form is "smiles=...[&simscore=N]".
    private static List<Element> search(boolean similarity, String form, Element data) throws CDKException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
                params.put(pair.substring(0, eq), value);
            }
        }
        String smiles = params.getOrDefault("smiles", "").trim();
        IAtomContainer query = smiles.isEmpty() ? null : mol(smiles);
        if (query == null) {
            throw new IllegalArgumentException("Invalid or missing SMILES: " + smiles);
        }
        int threshold = similarity ? Integer.parseInt(params.getOrDefault("simscore", "70").trim()) : 0;
        DfPattern pattern = DfPattern.findSubstructure(query);
        CircularFingerprinter fp = new CircularFingerprinter(CircularFingerprinter.CLASS_ECFP4);
        BitSet q = fp.getBitFingerprint(query).asBitSet();
        List<Element> hits = new ArrayList<>();
        for (Element c : records(data, "compound")) {
            IAtomContainer m = mol(text(c, "smiles"));
            if (m != null && !similarity && pattern.matches(m)) {
                hits.add(c);
            } else if (m != null && similarity) {
                // Tanimoto x 100, rounded
                int score = Math.round(100 * Tanimoto.calculate(q, fp.getBitFingerprint(m).asBitSet()));
                if (score >= threshold) {
                    Element copy = (Element) c.cloneNode(true);
                    copy.appendChild(copy.getOwnerDocument().createElement("similarity")).setTextContent("" + score);
                    hits.add(copy);
                }
            }
        }
        if (similarity) {
            hits.sort(Comparator.comparingInt((Element e) -> Integer.parseInt(text(e, "similarity"))).reversed());
        }
        return hits;
    }

    // Parses SMILES with Daylight aromaticity, the same for queries and records; null if unparsable.
    private static IAtomContainer mol(String smiles) {
        try {
            IAtomContainer m = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles);
            Aromaticity.apply(Aromaticity.Model.Daylight, m);
            return m;
        } catch (CDKException e) {
            return null;
        }
    }

    private static List<Element> records(Element data, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node c = data.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && c.getNodeName().equals(tag)) {
                list.add((Element) c);
            }
        }
        return list;
    }

    private static Element find(Element data, String tag, String field, String value) {
        return records(data, tag).stream().filter(e -> value.equalsIgnoreCase(text(e, field))).findFirst()
                .orElseThrow(() -> new NoSuchElementException("No " + tag + " with " + field + " " + value));
    }

    private static String text(Element e, String tag) {
        Node n = e.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    // Records under <list>, or a single record as the root element.
    private static Document doc(List<Element> records, boolean list) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Node parent = list ? doc.appendChild(doc.createElement("list")) : doc;
        records.forEach(r -> parent.appendChild(doc.importNode(r, true)));
        return doc;
    }

    private static String xml(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StringWriter out = new StringWriter().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }
}
