// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

/** Ontology relationship types; the label is the lower-case name with spaces, e.g. "is conjugate base of". */
public enum RelationshipType {
    IS_A, HAS_PART, HAS_ROLE, IS_CONJUGATE_BASE_OF, IS_CONJUGATE_ACID_OF, IS_TAUTOMER_OF, IS_ENANTIOMER_OF,
    HAS_FUNCTIONAL_PARENT, HAS_PARENT_HYDRIDE, IS_SUBSTITUENT_GROUP_FROM
}
