// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

/** A chemical structure as an MDL molfile. */
public class StructureDataItem {
    private final String structure;

    public StructureDataItem(String structure) {
        this.structure = structure;
    }

    public String getStructure() {
        return structure;
    }
}
