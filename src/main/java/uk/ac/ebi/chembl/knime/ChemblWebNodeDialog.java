/*
 * Builds the node's two-tab settings dialog: a look-up tab for ChEMBL ID, protein accession,
 * entity type and bioactivity flag, and a compound-search tab for SMILES, InChI key, search type
 * and similarity threshold. Combo-box listeners enable only the text fields that the chosen search
 * uses, and a tab listener records the selected tab in tabFocused. saveSettingsTo writes every
 * input plus tabFocused under the ChemblDBHandler keys, which ChemblDBHandler reads to decide
 * between a look-up URL and a compound-search request. loadSettingsFrom reads the same keys back
 * into the widgets.
 */
package uk.ac.ebi.chembl.knime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

/**
 * This class controls the GUI aspect used for representing
 * the NodeSettings option dialog presented to the user
 * Much of the GUI manipulation is done using the GridBagLayout
 * class
 * 
 */
public class ChemblWebNodeDialog extends NodeDialogPane {

       
    /**
     * The widget fields are initialised at their declarations, which run before this body, so they
     * already exist when they are added to the panels below.
     */
    protected ChemblWebNodeDialog() {
    	
    	// One constraints object is reused for both panels; fill stays BOTH throughout, and only
    	// gridx/gridy are reset for each column.
    	GridBagConstraints gbc = new GridBagConstraints();
    	    	
    	JPanel lookupPanel = new JPanel();
    	lookupPanel.setLayout(new GridBagLayout());
    	lookupPanel.setAlignmentX(0);

    	JPanel CompoundSearchPanel = new JPanel(new GridBagLayout());


        // Panel to represent the ChEMBL Id component text box and selection fields
        addTab("Look-up", lookupPanel);
        
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        lookupPanel.add(new JLabel("ChEMBL ID: "), gbc);

        gbc.gridy++;
        lookupPanel.add(new JLabel("Protein Accession: "), gbc);

        gbc.gridy++;
        lookupPanel.add(new JLabel("Search Type: "), gbc);
        
        gbc.gridy++;
        lookupPanel.add(new JLabel("Bioactivities: "), gbc);

        gbc.gridy++;
        // Column 1 restarts at row 0 so each input sits beside its label, e.g. chemblIdComponent
        // at (1,0) next to "ChEMBL ID: " at (0,0) and bioactivitySearchComponent at (1,3) next to
        // "Bioactivities: ".
        gbc.gridx = 1;
        gbc.gridy = 0;
        lookupPanel.add(chemblIdComponent, gbc);
        
        gbc.gridy++;
        lookupPanel.add(accessionComponent, gbc);
        
        gbc.gridy++;
        lookupPanel.add(chemblTypeComponent, gbc);
        
        gbc.gridy++;
        lookupPanel.add(bioactivitySearchComponent, gbc);

        gbc.gridy++;
        
        
        // The cast assumes the dialog's panel holds its tab container as child index 1; if that
        // child is not a JTabbedPane, a ClassCastException is thrown here.
        final JTabbedPane tabbedPane = (JTabbedPane) getPanel().getComponent(1);
        
        // Panel to represent the ChEMBL compound search by option fields and boxes
        addTab("Compound Search", CompoundSearchPanel);
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        CompoundSearchPanel.add(new JLabel("SMILES: "), gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(new JLabel("InChI Key: "), gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(new JLabel("Search Type: "), gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(new JLabel("Similarity (%): "), gbc);

        gbc.gridy++;
        gbc.gridx = 1;
        gbc.gridy = 0;
        CompoundSearchPanel.add(chemblSMILESComponent, gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(chemblInchikeyComponent, gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(compoundSearchComponent, gbc);
        
        gbc.gridy++;
        CompoundSearchPanel.add(chemblSimThresholdComponent, gbc);
        
        gbc.gridy++;

        // Keeps tabFocused in step with the visible tab. Until the user switches tabs or
        // loadSettingsFrom sets it, tabFocused keeps its initial 0.
        tabbedPane.addChangeListener(new ChangeListener() {
            	@Override
                public void stateChanged(ChangeEvent arg0) {
            		// Index 0 is the first tab added, "Look-up", which maps to TABS_LOOKUPFOCUS
            		// (1); any other index maps to TABS_COMPOUNDSEARCHFOCUS (2).
            		if (tabbedPane.getSelectedIndex() == 0)
            			tabFocused = ChemblDBHandler.TABS_LOOKUPFOCUS;
            		else
            			tabFocused = ChemblDBHandler.TABS_COMPOUNDSEARCHFOCUS;
            		
            	}

           });
        
          // JComboBox listener to disable/enable the proteinAccessionComponent
          // JTextField depending on choice

        chemblTypeComponent.addActionListener(new ActionListener() {
                // Should not be editable unless a target is chosen
                // from chemble type option
                @Override
                public void actionPerformed(ActionEvent e) {
                        // OPTIONS_CHEMBLTYPE[2] is "target". ChemblDBHandler only uses the
                        // accession when the saved type matches "tar.*", so other types leave the
                        // field disabled.
                        if (chemblTypeComponent
                                .getSelectedItem()
                                .toString()
                                .equals(ChemblDBHandler.OPTIONS_CHEMBLTYPE[2])) {
                                accessionComponent.setEnabled(true);
                        } else {
                                accessionComponent.setEnabled(false);
                        }
                }
        });

          // JComboBox listener to disable/enable the InChI Key
          // JTextField or SMILES JTextField based on choice

	        compoundSearchComponent.addActionListener(new ActionListener() {
	                // InChI Key field should only be editable if
	                // "exact" search is chosen, SMILES text field enabled
	                // if "exact" search is not chosen (i.e. similarity/substructure)
	                // permitted SimThreshold is based on choice of similarity search
	                @Override
	                public void actionPerformed(ActionEvent e) {
	                        // The three branches mirror getURLInputStream. "exact" sends only the
	                        // InChI key. "substructure" posts only SMILES. "similarity" posts
	                        // SMILES plus the threshold as simscore.
	                        if (compoundSearchComponent
	                                .getSelectedItem()
	                                .toString()
	                                .equals(ChemblDBHandler.OPTIONS_COMPOUNDSEARCHTYPE[0])) {
	                                chemblInchikeyComponent.setEnabled(true);
	                                chemblSMILESComponent.setEnabled(false);
	                                chemblSimThresholdComponent.setEnabled(false);
	                        } else if (compoundSearchComponent.getSelectedItem().toString()
	                                .equals(ChemblDBHandler.OPTIONS_COMPOUNDSEARCHTYPE[1])) {
	                                chemblInchikeyComponent.setEnabled(false);
	                                chemblSMILESComponent.setEnabled(true);
	                                chemblSimThresholdComponent.setEnabled(false);
	                        } else {
	                                chemblInchikeyComponent.setEnabled(false);
	                                chemblSMILESComponent.setEnabled(true);
	                                chemblSimThresholdComponent.setEnabled(true);
	                        }
              }
          });

    }
    
    
    protected void saveSettingsTo(final NodeSettingsWO settings)
	            throws InvalidSettingsException  {
    			// IDs are upper-cased and stripped of all whitespace before storing, e.g. " chembl
    			// 25 " becomes "CHEMBL25". The accession gets the same treatment on the next line.
    			settings.addString(ChemblDBHandler.CFGKEY_CHEMBLID, chemblIdComponent.getText().toUpperCase().replaceAll("\\s",""));
    			settings.addString(ChemblDBHandler.CFGKEY_PROTEINACCESSION, accessionComponent.getText().toUpperCase().replaceAll("\\s",""));
    			settings.addString(ChemblDBHandler.CFGKEY_CHEMBLTYPE, chemblTypeComponent.getSelectedItem().toString());
    			settings.addBoolean(ChemblDBHandler.CFGKEY_BIOACTIVITY, bioactivitySearchComponent.isSelected());
    			// SMILES and InChI key are stored exactly as typed, since upper and lower case
    			// carry different meanings in SMILES.
    			settings.addString(ChemblDBHandler.CFGKEY_SMILES, chemblSMILESComponent.getText());
    			settings.addString(ChemblDBHandler.CFGKEY_INCHIKEY, chemblInchikeyComponent.getText());
    			settings.addString(ChemblDBHandler.CFGKEY_COMPOUNDSEARCHTYPE, compoundSearchComponent.getSelectedItem().toString());
    			// Stored as raw text with no check here; ChemblDBHandler.getSimThreshold parses it
    			// later and throws InvalidSettingsException if it is not an integer, e.g. "70%".
    			settings.addString(ChemblDBHandler.CFGKEY_SIMTHRESHOLD, chemblSimThresholdComponent.getText());
    			// The model reads this value to choose look-up (1) or compound search; any value
    			// other than 1 takes the compound-search branches.
    			settings.addInt(ChemblDBHandler.CFGKEY_TABFOCUSED, tabFocused);
            }

    protected void loadSettingsFrom(final NodeSettingsRO settings,
           final DataTableSpec[] specs) throws NotConfigurableException  {
    	
    	// Keys are read in order, so if one is missing, the exception skips every later
    	// assignment. Those widgets keep their current contents, and no NotConfigurableException
    	// is raised.
    	try {
   			chemblIdComponent.setText(settings.getString(ChemblDBHandler.CFGKEY_CHEMBLID));
   			accessionComponent.setText(settings.getString(ChemblDBHandler.CFGKEY_PROTEINACCESSION));
   			// The saved strings come from the same option arrays that fill the combo boxes, so
   			// they match an existing item exactly.
   			chemblTypeComponent.setSelectedItem(settings.getString(ChemblDBHandler.CFGKEY_CHEMBLTYPE));
   			bioactivitySearchComponent.setSelected(settings.getBoolean(ChemblDBHandler.CFGKEY_BIOACTIVITY));
   			chemblSMILESComponent.setText(settings.getString(ChemblDBHandler.CFGKEY_SMILES));
   			chemblInchikeyComponent.setText(settings.getString(ChemblDBHandler.CFGKEY_INCHIKEY));
   			compoundSearchComponent.setSelectedItem(settings.getString(ChemblDBHandler.CFGKEY_COMPOUNDSEARCHTYPE));
   			chemblSimThresholdComponent.setText(settings.getString(ChemblDBHandler.CFGKEY_SIMTHRESHOLD));	
   			// Restores the focus value so that saving again without switching tabs keeps the
   			// previous search mode.
   			tabFocused = settings.getInt(ChemblDBHandler.CFGKEY_TABFOCUSED);
    	}
   		catch (InvalidSettingsException e) {
   			System.out.println("Settings missing in load method");
   		}
    		
        }

    /**
     * The number argument sets the visible column width used for layout, not a character limit.
     */
    JTextField chemblIdComponent = new JTextField("",15);
    JTextField accessionComponent = new JTextField(15);
    /**
     * The combo boxes are built from the ChemblDBHandler option arrays, so
     * getSelectedItem().toString() yields exactly the strings ChemblDBHandler compares against.
     */
    JComboBox chemblTypeComponent = new JComboBox(ChemblDBHandler.OPTIONS_CHEMBLTYPE);
    JCheckBox bioactivitySearchComponent = new JCheckBox();
    JTextField chemblSMILESComponent = new JTextField("",15);
    JTextField chemblInchikeyComponent = new JTextField("",25);
    JTextField chemblSimThresholdComponent = new JTextField("",5);
    JComboBox compoundSearchComponent = new JComboBox(ChemblDBHandler.OPTIONS_COMPOUNDSEARCHTYPE);
	private int tabFocused = 0;

    
}
