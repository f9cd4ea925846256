// Stand-in for a model class of the ChEBI web service client; filled by the stand-in
// ChebiWebServiceClient from the small data file shipped beside it (client/chebi.obo).
package uk.ac.ebi.chebi.webapps.chebiWS.model;

/** Fields a text search looks in. */
public enum SearchCategory {
    ALL, SMILES, CHEBI_ID, CHEBI_NAME, DEFINITION, ALL_NAMES, IUPAC_NAME, FORMULA, MASS, INCHI_INCHI_KEY
}
