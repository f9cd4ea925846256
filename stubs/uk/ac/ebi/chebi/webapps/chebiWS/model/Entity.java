// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

import java.util.ArrayList;
import java.util.List;

/** The complete record of one entry. */
public class Entity {
    private final String chebiId;
    private final String chebiAsciiName;
    private final String definition;
    private final String status;
    private final Integer entityStar;
    private final String inchi;
    private final String charge;
    private final List<DataItem> formulae = new ArrayList<DataItem>();
    private final List<StructureDataItem> chemicalStructures = new ArrayList<StructureDataItem>();

    /**
     * This stub is immutable and set only through this constructor, unlike the real JAXB bean,
     * which has a no-argument constructor and setters. The lists are copied, and a null list
     * throws.
     */
    public Entity(String chebiId, String chebiAsciiName, String definition, String status, Integer entityStar,
            String inchi, String charge, List<DataItem> formulae, List<StructureDataItem> chemicalStructures) {
        this.chebiId = chebiId;
        this.chebiAsciiName = chebiAsciiName;
        this.definition = definition;
        this.status = status;
        this.entityStar = entityStar;
        this.inchi = inchi;
        this.charge = charge;
        this.formulae.addAll(formulae);
        this.chemicalStructures.addAll(chemicalStructures);
    }

    public String getChebiId() {
        return chebiId;
    }

    public String getChebiAsciiName() {
        return chebiAsciiName;
    }

    public String getDefinition() {
        return definition;
    }

    public String getStatus() {
        return status;
    }

    public Integer getEntityStar() {
        return entityStar;
    }

    public String getInchi() {
        return inchi;
    }

    /** The formal charge as text, e.g. "0" or "-1"; null for an entry without a structure. */
    public String getCharge() {
        return charge;
    }

    /** Formulae (empty when the entry has no structure or no formula). */
    public List<DataItem> getFormulae() {
        return formulae;
    }

    /** Structures as molfiles (empty when the entry has no structure). */
    public List<StructureDataItem> getChemicalStructures() {
        return chemicalStructures;
    }
}
