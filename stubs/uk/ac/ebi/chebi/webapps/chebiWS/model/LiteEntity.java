// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

/** A short search hit: ID, name, stars and score (score may be null). */
public class LiteEntity {
    private final String chebiId;
    private final String chebiAsciiName;
    private final Integer entityStar;
    private final Float searchScore;

    public LiteEntity(String chebiId, String chebiAsciiName, Integer entityStar, Float searchScore) {
        this.chebiId = chebiId;
        this.chebiAsciiName = chebiAsciiName;
        this.entityStar = entityStar;
        this.searchScore = searchScore;
    }

    public String getChebiId() {
        return chebiId;
    }

    public String getChebiAsciiName() {
        return chebiAsciiName;
    }

    public Integer getEntityStar() {
        return entityStar;
    }

    public Float getSearchScore() {
        return searchScore;
    }
}
