// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

/** A single text value, e.g. a formula. */
public class DataItem {
    private final String data;

    public DataItem(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
