// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

import java.util.ArrayList;
import java.util.List;

/** A list of related entries (never null). */
public class OntologyDataItemList {
    private final List<OntologyDataItem> listElement = new ArrayList<OntologyDataItem>();

    public OntologyDataItemList(List<OntologyDataItem> elements) {
        listElement.addAll(elements);
    }

    public List<OntologyDataItem> getListElement() {
        return listElement;
    }
}
