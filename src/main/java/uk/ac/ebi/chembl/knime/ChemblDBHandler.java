package uk.ac.ebi.chembl.knime;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* The following class performs the actual XML file query and parse operations 
 * along with the creation of the DataTableSpec and construction of the 
 * DataTable in the ChemblWebNodeModel class
 * 
 */
public class ChemblDBHandler {
	
	/**
	 * Keys of the org.knime.core.node.NodeSettings arguments that
	 * can be set by the user
	 */
    static final String CFGKEY_COUNT = "Count";
    static final String CFGKEY_SMILES = "SMILES";
    static final String CFGKEY_INCHIKEY = "InChI_Key";
    /**
     * Read back as text and parsed to an int only when the request is built, so a non-integer
     * fails at execution, not on save.
     */
    static final String CFGKEY_SIMTHRESHOLD = "similarity_threshold";
    static final String CFGKEY_CHEMBLID = "ChEMBL_Id";
    static final String CFGKEY_PROTEINACCESSION = "protein_accession";
    static final String CFGKEY_CHEMBLTYPE = "ChEMBL_Type";
    static final String CFGKEY_COMPOUNDSEARCHTYPE = "compound_search_type";
    static final String CFGKEY_BIOACTIVITY = "ChEMBL_BioactivitySearch";
    /**
     * Holds one of the TABS_* values below, written by the dialog.
     */
    static final String CFGKEY_TABFOCUSED = "_tabFocused";
    
    /**
     * Options for the drop-down selection menus
     */
    static final String[] OPTIONS_CHEMBLTYPE = new String[] { "compound",
            "assay", "target" };
    /**
     * Order matters: callers pick options by index, with 0 for exact, 1 for substructure and 2 for
     * similarity.
     */
    static final String[] OPTIONS_COMPOUNDSEARCHTYPE = new String[] { "exact",
            "substructure", "similarity" };
    
    /**
     * int values of current tab focus
     */
    static final int TABS_LOOKUPFOCUS = 1;
    /**
     * The dialog starts at 0, which matches neither value until a tab is switched or settings are
     * loaded.
     */
    static final int TABS_COMPOUNDSEARCHFOCUS = 2;

    /**
     * Array of the different DataTable column names for compound, assay, target and bioactivity search
     */
    static final String[][] XMLTagNames = {
        { "chemblId", "preferredCompoundName", "synonyms", "knownDrug",
              "medChemFriendly", "passesRuleOfThree", "molecularFormula", "smiles",
              "stdInChiKey", "species", "numRo5Violations", "rotatableBonds",
              "molecularWeight", "alogp", "acdAcidicPka", "acdBasicPka",
              "acdLogp", "acdLogd", "similarity" },
        {"chemblId", "assayType", "journal", "assayOrganism", "assayStrain", "assayDescription", "numBioactivities"},
        {"chemblId", "targetType", "preferredName", "proteinAccession", "synonyms", "organism", "description", "geneNames"},
        { "parent__cmpd__chemblid", "ingredient__cmpd__chemblid", "target__chemblid", "target__confidence", "target__name", "reference", "name__in__reference", "organism",
        	"bioactivity__type", "activity__comment", "operator", "units", "assay__chemblid", "assay__type", "assay__description", "value"
    }
};
    
    /**
     * Must line up with XMLTagNames row for row and column for column: 0 compound, 1 assay, 2
     * target, 3 bioactivity. A shorter row here breaks createRowContainer with an index error.
     */
    static final DataType[][] XMLTagCellTypes = {
        { StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE,
                      StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE,
                      StringCell.TYPE, StringCell.TYPE, IntCell.TYPE, IntCell.TYPE,
                      DoubleCell.TYPE, DoubleCell.TYPE, DoubleCell.TYPE, DoubleCell.TYPE,
                      DoubleCell.TYPE, DoubleCell.TYPE, DoubleCell.TYPE },
        { StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, IntCell.TYPE },
        { StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE },
        { StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE,
        	StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE, StringCell.TYPE }
    };

    
    // used to get the plural version of each data type
    static String[] XMLListTagPluralTypes = { 
        "compounds", "assays", "targets", "bioactivities"
    };

    /**
     * Singular record tag for each row index, used to find the records in the response. The plural
     * at the same index forms the URL path.
     */
    static String[] XMLListTagTypes = { 
        "compound", "assay", "target", "bioactivity"
    };

    
    // Needed for proper URL encoding
    static String urlEncodeType = "ISO-8859-1";

     

    /**
     * Returns the value of a XML tag within the passed element 
     * @param sTag     XML tag to find value for
     * @param eElement Element that we are searching in
     * @return String value of the XML tag
     */
    protected  static String getTagValue(String sTag, Element eElement) {
        // A missing tag gives an empty string, which populateDataTable stores as a missing cell.
        if (eElement.getElementsByTagName(sTag).getLength() == 0) {
        	return "";
        }
        else {	
	        NodeList nlList =
	                eElement.getElementsByTagName(sTag).item(0)
	                        .getChildNodes();
	        // Only the first child node of the first matching element is read.
	        Node nValue = nlList.item(0);
	        // an empty tag has no child node holding a value
	        if (nValue == null) {
	        	return "";
	        }
	        return nValue.getNodeValue();
        }	
    }
    
    
    /**
     * Creates and returns a DataTable with column specs based on the passed 
     * parameter value (i.e. tagTypeIndex)
     * @param tagTypeIndex int containing value to produce appropriate table size
     * @param exec  ExecutionContext necessary when creating a DataTable
     * @param settings NodeSettings that provide information on the column spec details
     * @return BufferedDataContainer with appropriate column specs
     * @throws Exception
     */
    protected static BufferedDataContainer createRowContainer(int tagTypeIndex, ExecutionContext exec, NodeSettingsRO settings) throws Exception {
    	// "similarity" is the last compound column, so shortening the count drops just that
    	// column: 19 becomes 18 unless the search type is similarity. This checks the compound
    	// search type even when the Look-up tab is in use.
    	int noCols = XMLTagNames[tagTypeIndex].length;
    	// The similarity score column is only kept for compound
    	// similarity searches
    	if (!settings.getString(CFGKEY_COMPOUNDSEARCHTYPE).equals(OPTIONS_COMPOUNDSEARCHTYPE[2]) && tagTypeIndex == 0)
    		noCols -=1;
    	
        // populateDataTable repeats this column rule. Both must agree, or rows will not fit the
        // spec.
        DataColumnSpec[] allColSpecs = new DataColumnSpec[noCols];

        // set the column specs based on passed parameter (i.e. compound, assay or target)
        	for(int count = 0; count<noCols;count++)
        		allColSpecs[count] =  new DataColumnSpecCreator(
    	            XMLTagNames[tagTypeIndex][count], XMLTagCellTypes[tagTypeIndex][count]).createSpec();

        
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
        // The caller owns the container and must close it before reading the table.
        BufferedDataContainer container = exec.createDataContainer(outputSpec);
        System.err.println("Table created");
        
        return container;
    }

    
    /**
     * Populates the DataContainer table with data contained within the parsed XML Document
     * @param doc The parsed XML Document
     * @param tagTypeIndex The position in the XMLTagNames array for specific column name
     * @param settings The NodeSettings for this node based on user selection settings
     * @param exec Current execution context
     * @param container The BufferedDataContainer to populate
     * @throws Exception 
     */
    protected static void populateDataTable(Document doc, int tagTypeIndex, NodeSettingsRO settings, ExecutionContext exec, BufferedDataContainer container) throws Exception {
    	
    	// if we are doing a bioactivity search, set the tagTypeIndex
        // variable to 3
    	if (settings.getBoolean(CFGKEY_BIOACTIVITY) && settings.getInt(CFGKEY_TABFOCUSED) == TABS_LOOKUPFOCUS)
    		tagTypeIndex = 3;
		
    	// The container passed in must be built for this same index, after the bioactivity
    	// override above, or the cell count will not match its spec.
    	int noCols = XMLTagNames[tagTypeIndex].length;
    	// The similarity score column is only kept for compound
    	// similarity searches
    	if (!settings.getString(CFGKEY_COMPOUNDSEARCHTYPE).equals(OPTIONS_COMPOUNDSEARCHTYPE[2]) && tagTypeIndex == 0)
    		noCols -=1;
    	
    	// cell data object reference
    	DataCell[] cells;
        // table row object reference
        DataRow row;
        // a unique row ID
        RowKey key;
    	
        String tagType = XMLListTagTypes[tagTypeIndex];
        // Row keys continue from rows already in the container, so repeated calls stay unique.
        // With 40 rows present, the first new key is "Row 40".
        int tableSize = container.size();
        
        NodeList nList = getXMLNodes(doc,tagType,settings);
        // Kept as a double so temp / nListLength gives a fraction: row 40 of 200 reports 0.2.
        double nListLength = nList.getLength();

        // Fill the DataTable with the parsed XML data
    	for (int temp = 0; temp < nList.getLength(); temp++) {
    		key = new RowKey("Row " + (tableSize+temp));

    		cells = new DataCell[noCols];
    		

            // Cancellation and progress are checked every 20 rows (0, 20, 40, ...), not on every
            // row.
            if (temp % 20 == 0) {
                exec.checkCanceled();
                exec.setProgress(temp / nListLength, "Adding row " + temp
                        + " out of " + nListLength + " rows."
                );
            }
    		Node nNode = nList.item(temp);
        			
    		if (nNode.getNodeType() == Node.ELEMENT_NODE) {

        	   Element eElement = (Element) nNode;
               
        	   // set the cells data by parsing the XML tag values into
               // the cell type of each column
               
               for (int c = 0; c < noCols; c++) {
                   String cellVal =
                           getTagValue(XMLTagNames[tagTypeIndex][c],
                                   eElement);
                   // An empty value, or any value starting with "unspecif", becomes a missing cell
                   // instead of being parsed.
                   if ((cellVal.length() < 1) || cellVal.matches("unspecif.*")) {
                       cells[c] = DataType.getMissingCell();
                   } else {
                       // A value that does not parse throws NumberFormatException and stops
                       // filling the whole table.
                       if (XMLTagCellTypes[tagTypeIndex][c] == DoubleCell.TYPE) {
                           cells[c] =
                                   new DoubleCell(Double
                                           .parseDouble(cellVal));
                       } else if (XMLTagCellTypes[tagTypeIndex][c] == IntCell.TYPE) {
                           cells[c] =
                                   new IntCell(Integer
                                           .parseInt(cellVal));
                       } else {
                           cells[c] = new StringCell(cellVal);
                       }
                   }
               }

        	}
    		
    		// Add row to table and move on to the next row
            row = new DefaultRow(key, cells);
            container.addRowToTable(row);

    	}

    }
    
    /**
     * Return a input stream that can be parsed into a valid XML
     * DocumentBuilder/Document for KNIME to interpret. This
     * handles the different types of webservice requests and
     * constructs the appropriate query string based on the 
     * NodeSettings.
     * @param dBuilder  The XML DocumentBuilder used to parse the ChEMBL XML response
     * @param tagTypeIndex  int describing whether the XML response is for compound, assay or target
     * @param settings  NodeSettings presented by user
     * @return  InputStream representation of the ChEMBL style XML response,
     *          or null if the request failed
     * @throws Exception
     */
    protected  static InputStream getURLInputStream(DocumentBuilder dBuilder, int tagTypeIndex, NodeSettingsRO settings) throws Exception{
    	String XMLURLString = System.getProperty("chemblws.url", "https://www.ebi.ac.uk/chemblws/");
    	String paramsString = null;
        String request = "GET";
        // The same normalising as the dialog's save, e.g. " chembl 25 " becomes "CHEMBL25".
        String chemblId = settings.getString(CFGKEY_CHEMBLID).toUpperCase().replaceAll("\\s","");
        String tagType = XMLListTagTypes[tagTypeIndex];

        // Look-up builds base + plural + "/" + id, e.g. ".../chemblws/compounds/CHEMBL25".
        // Otherwise the compound search type picks the URL.
        if (settings.getInt(CFGKEY_TABFOCUSED) == TABS_LOOKUPFOCUS) {
    		// The accession is used only when it is non-empty and the type starts with "tar". It
    		// then replaces the typed ChEMBL ID.
    		if (settings.getString(CFGKEY_PROTEINACCESSION).length() > 0 && settings.getString(CFGKEY_CHEMBLTYPE).matches("tar.*")) {
    				String pXMLURI =
    	                    XMLURLString + "targets/uniprot/"
    	                            + settings.getString(CFGKEY_PROTEINACCESSION);

                        // A separate blocking GET, parsed straight from the URI, to turn the
                        // accession into a ChEMBL ID.
                        Document accessionDoc = dBuilder.parse(pXMLURI);
                        accessionDoc.getDocumentElement().normalize();
                        System.err.println("pXMLURI error? - "
                                + pXMLURI + " for " + tagType);
                        NodeList accessionNodeList =
                                accessionDoc
                                        .getElementsByTagName(tagType);

                        // Only the first matching element supplies the ID.
                        Element accessionElem =
                                (Element) accessionNodeList.item(0);

                        chemblId = accessionElem == null ? "" : getTagValue("chemblId", accessionElem);
                        if (chemblId == null || chemblId.isEmpty()) {
                            
                        	throw new Exception("Error - protein accession does not translate to ChEMBL Id");
                        }

    		}
    			System.err.println(chemblId + " chemical");
                XMLURLString += XMLListTagPluralTypes[tagTypeIndex]+"/"+chemblId;
            
            // Appends "/bioactivities", e.g. ".../compounds/CHEMBL25/bioactivities".
            // populateDataTable then reads the response with row index 3.
            if (settings.getBoolean(CFGKEY_BIOACTIVITY))
                XMLURLString += "/bioactivities";
    			
        }
        // Compound search, based on settings.

    	else if(settings.getString(CFGKEY_COMPOUNDSEARCHTYPE)
    			.equals(OPTIONS_COMPOUNDSEARCHTYPE[0])) {
    		
            // An exact search is a GET with the InChI key URL-encoded into the path.
            XMLURLString += "compounds/stdinchikey/"
                    + URLEncoder.encode(settings.getString(CFGKEY_INCHIKEY),
                            urlEncodeType);   		
    	}
    	else if(settings.getString(CFGKEY_COMPOUNDSEARCHTYPE)
    			.equals(OPTIONS_COMPOUNDSEARCHTYPE[1])) {
    		
    		// Substructure and similarity send the SMILES as a form body, "smiles=<encoded>", not
    		// in the path.
    		request="POST";
            XMLURLString += "compounds/substructure/";
            paramsString = "smiles="+URLEncoder.encode(settings.getString(CFGKEY_SMILES), urlEncodeType);
   		
    	}
    	else {
    		// This branch handles similarity and also any search type string other than the first
    		// two options.
    		request="POST";
            XMLURLString += "compounds/similarity/";
            // E.g. "smiles=<encoded>&simscore=70". getSimThreshold throws if the threshold is not
            // an integer.
            paramsString = "smiles="+URLEncoder.encode(settings.getString(CFGKEY_SMILES), urlEncodeType)+"&simscore="+getSimThreshold(settings);
    		
    	}

        //URL constructed! Move onto getting the response
    			
    			
    	System.err.println(XMLURLString);
        URL XMLURI = new URL(XMLURLString);
        HttpURLConnection connection =
                (HttpURLConnection) XMLURI
                        .openConnection();

        connection.setRequestMethod(request);

        if (request.equals("POST")) {
            // Must be set before getOutputStream so the connection accepts a request body.
            connection.setDoOutput(true);
            DataOutputStream wr =
                    new DataOutputStream(
                            connection.getOutputStream());
            wr.writeBytes(paramsString);
            wr.flush();
            wr.close();
        }


        // getResponseCode sends the request if it has not already been sent.
        System.err.println("getting input stream from URL: "
                + connection.getContentType() + " | "
                + connection.getResponseCode());

        // HttpURLConnection.getInputStream throws for these codes, so a 4xx or 5xx returns null
        // instead. Callers must check for null.
        if (connection.getResponseCode() >= 400) {
            connection.disconnect();
            return null;
         }

        // The caller is responsible for closing the stream.
        return connection.getInputStream();
            		

    }
    
    /**
     * Get  list of XML Nodes based on the search type (i.e. bioactivity or exact search)
     * @param doc The parsed XML Document
     * @param tagType The tag for searching nodes within the document
     * @param settings Presented NodeSettings
     * @return the matching nodes, or null if the settings could not be read
     */
    protected static NodeList getXMLNodes(Document doc, String tagType, NodeSettingsRO settings) {
    	NodeList nList = null;
		try {
			// Bioactivity look-ups and substructure or similarity results are read only from under
			// the first "list" element. Other responses search the whole document.
			if ((settings.getBoolean(CFGKEY_BIOACTIVITY) && settings.getInt(CFGKEY_TABFOCUSED) == TABS_LOOKUPFOCUS) ||
					(settings.getInt(CFGKEY_TABFOCUSED) == TABS_COMPOUNDSEARCHFOCUS && !(settings.getString(CFGKEY_COMPOUNDSEARCHTYPE).equals(OPTIONS_COMPOUNDSEARCHTYPE[0])))) {

				Element lElement = (Element) doc.getElementsByTagName("list").item(0);
				nList = lElement.getElementsByTagName(tagType);						
			}
			else
				nList = doc.getElementsByTagName(tagType);
		} catch (InvalidSettingsException e) {
			// A settings failure is only printed, and null is returned.
			e.printStackTrace();
		}
		
		return nList;
    }
    
    /**
     * Helper method to parse the user chosen similarity threshold
     * @param settings NodeSettings contianing the similarity value
     * @return the integer value of the percentage similarity
     * @throws InvalidSettingsException
     */
    protected  static int getSimThreshold(NodeSettingsRO settings) throws InvalidSettingsException {
        try  {
            // "70" gives 70; "70.5" or " 70" throws.
            return Integer.parseInt(settings.getString(CFGKEY_SIMTHRESHOLD));
        }
        catch (NumberFormatException e) {
                throw new InvalidSettingsException("Similarity Threshold must be an integer value");
        }
    }

    
}
