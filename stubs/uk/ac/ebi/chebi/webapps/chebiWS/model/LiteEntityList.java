// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

import java.util.ArrayList;
import java.util.List;

/** A list of search hits (never null). */
public class LiteEntityList {
    private final List<LiteEntity> listElement = new ArrayList<LiteEntity>();

    public LiteEntityList(List<LiteEntity> elements) {
        listElement.addAll(elements);
    }

    public List<LiteEntity> getListElement() {
        return listElement;
    }
}
