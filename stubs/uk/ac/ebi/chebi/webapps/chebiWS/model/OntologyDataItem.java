// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

import java.util.ArrayList;
import java.util.List;

/** A related entry: its ID, name and status, and the relationship label as type. */
public class OntologyDataItem {
    private final String chebiId;
    private final String chebiName;
    private final String type;
    private final String status;
    private final List<OntologyDataItem> ontologyElement = new ArrayList<OntologyDataItem>();

    public OntologyDataItem(String chebiId, String chebiName, String type, String status) {
        this.chebiId = chebiId;
        this.chebiName = chebiName;
        this.type = type;
        this.status = status;
    }

    public String getChebiId() {
        return chebiId;
    }

    public String getChebiName() {
        return chebiName;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /** Nested items (never null; empty in the flat lists of the stand-in). */
    public List<OntologyDataItem> getOntologyElement() {
        return ontologyElement;
    }
}
