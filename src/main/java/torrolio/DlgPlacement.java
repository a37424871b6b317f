/*
 * Lets the user edit the oligo placement and filter settings held in one OligoSearchInfo, then run
 * a search over one sequence set or all of them. jbInit builds the Swing layout. customInit then
 * installs input verifiers, copies searchInfo into the controls, fills the score list and switches
 * the dialog into exon-only mode. Both Apply buttons go through applySearch, which needs
 * setProject to have been called first; it copies the controls back into searchInfo through
 * compileInfo and hands that same object to DlgSearching. The exons checkbox swaps the custom
 * filter fields between a fixed exon pattern and the values saved in the hidden fields.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *
 * The dialog used to change search related information
 *
 */
public class DlgPlacement extends JDialog {
	/**
	 * Base window title; setProject appends the project headline to it in square brackets.
	 */
	private final String TITLE = "Oligo placement";
	/**
	 * One instance lives as long as the dialog. showInfo reads it, compileInfo and setProject
	 * write it, and applySearch passes it to DlgSearching and then reads oligosFound back from it.
	 */
	private OligoSearchInfo searchInfo = new OligoSearchInfo();
	/**
	 * Stays null until setProject is called. applySearch refuses to run while it is null, and
	 * setProject uses the null test to set the default distance only on the first call.
	 */
	private OwzProject project = null;

	/**
	 * Regular expression of an optional "(", one or more "E" and an optional ")". It matches "E",
	 * "EEE" or "(EE)", for example. Exon-only mode puts it into Region Include and forces
	 * annotation search.
	 */
	private String exonOnlyRx = "\\(?E+\\)?"; 
	/**
	 * These hidden fields hold the custom filter texts and the search target while exon-only mode
	 * overrides them. setExonOnly fills them and clearExonOnly writes them back. customInit calls
	 * setExonOnly before any click can reach clearExonOnly, so these initial values are always
	 * replaced before they are used.
	 */
	private String hiddenRegInc = "";
	private String hiddenRegExc = "";
	private String hiddenOlgInc = "";
	private String hiddenOlgExc = "";
	private boolean hiddenSearchAnn = true;

	/**
	 * Each group makes its pair of radio buttons mutually exclusive: sequence or annotation,
	 * replace or keep.
	 */
	private ButtonGroup searchRBGroup = new ButtonGroup();
	private ButtonGroup replaceRBGroup = new ButtonGroup();
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private Border border1;
	private TitledBorder titledBorder1;
	private Border border2;
	private TitledBorder titledBorder2;
	private Border border3;
	private TitledBorder titledBorder3;
	private Border border4;
	private TitledBorder titledBorder4;
	private TitledBorder titledBorder5;
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel jPanel7 = new JPanel();
	private JButton jbApply = new JButton();
	private JButton jbApplyAll = new JButton();
	private JButton jbDismiss = new JButton();
	private BorderLayout borderLayout3 = new BorderLayout();
	private Border border5;
	private TitledBorder titledBorder6;

	JPanel jPanel8 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JTextField jtxtOligoExcl = new JTextField();
	JRadioButton jrbSequence = new JRadioButton();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel11 = new JLabel();
	JLabel jLabel13 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JCheckBox jchkIgnoreCase = new JCheckBox();
	JTextField jtxtRegionExcl = new JTextField();
	JPanel jpnlFilters = new JPanel();
	JLabel jLabel14 = new JLabel();
	JTextField jtxtRegionIncl = new JTextField();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JTextField jtxtOligoIncl = new JTextField();
	JRadioButton jrbAnnotation = new JRadioButton();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JRadioButton jrbKeep = new JRadioButton();
	JLabel jLabel6 = new JLabel();
	JPanel jPanel5 = new JPanel();
	JRadioButton jrbReplace = new JRadioButton();
	JComboBox jcboMinScore = new JComboBox();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JTextField jtxtMinDist = new JTextField();
	JTextField jtxtMaxOligos = new JTextField();
	JLabel jLabel1 = new JLabel();
	JCheckBox jchkMaxOligos = new JCheckBox();
	Border border6;
	Border border7;
	Border border8 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
	Border border9 = new TitledBorder(border8,"Predefined filters");
	JCheckBox jchkExons = new JCheckBox();
	JLabel jLabel2 = new JLabel();
	Border border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	Border border11 = new TitledBorder(border10,"Custom filters");
	Border border12 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	Border border13 = new TitledBorder(border12,"Filters");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton jbHelp = new JButton();

	/**
	 * jbInit must run before customInit, because customInit writes into components that jbInit
	 * configures and places. If either throws, the stack trace is printed and a possibly
	 * half-built dialog is still returned.
	 */
	public DlgPlacement() {
		try {
			jbInit();
			customInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
	    this.border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	    this.titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Optional Filter: search for motifs");
	    this.border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	    this.titledBorder2 = new TitledBorder(border2,"Oligos per sequence");
	    this.border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	    this.titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General oligo placement");
	    this.border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	    this.titledBorder4 = new TitledBorder(border4,"Oligos per sequence");
	    this.titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Replacement behavior");
	    this.border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	    this.titledBorder6 = new TitledBorder(border5,"Search progress");
	    this.border6 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General oligo placement"),BorderFactory.createEmptyBorder(2,0,0,0));
	    this.border7 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(2,0,2,0));
	    // jPanel4 has no layout manager, so its children show only where their setBounds calls put
	    // them. Its preferred width of 1 has no effect because BorderLayout.NORTH stretches it to
	    // full width; only the height of 120 counts.
	    jPanel1.setLayout(borderLayout1);
	    jPanel3.setLayout(borderLayout2);
	    jPanel4.setBorder(border6);
	    jPanel4.setPreferredSize(new Dimension(1, 120));
	    jPanel4.setLayout(null);
	    jPanel2.setLayout(borderLayout3);
	    jPanel2.setPreferredSize(new Dimension(1, 32));
	    jbApply.setPreferredSize(new Dimension(100, 23));
	    jbApply.setMnemonic('A');
	    jbApply.setText("Apply");
	    jbApply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbApply_actionPerformed(e);
			}});
	    jbApplyAll.setPreferredSize(new Dimension(100, 23));
	    jbApplyAll.setMnemonic('L');
	    jbApplyAll.setText("Apply to all");
	    jbApplyAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbApplyAll_actionPerformed(e);
			}});
	    jbDismiss.setMnemonic('D');
	    jbDismiss.setText("Dismiss");
	    jbDismiss.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbDismiss_actionPerformed(e);
			}});
	    jPanel8.setLayout(borderLayout4);
	    jtxtOligoExcl.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
	    jtxtOligoExcl.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
	    // Placeholder text; showInfo in customInit overwrites it with the searchInfo value.
	    jtxtOligoExcl.setText("jTextField2");
	    jrbSequence.setBorder(null);
	    jrbSequence.setOpaque(false);
	    jrbSequence.setSelected(true);
	    jrbSequence.setText("Search sequence");
	    jLabel12.setLabelFor(jtxtRegionIncl);
	    jLabel12.setText("Region Include:");
	    jLabel11.setLabelFor(jtxtOligoExcl);
	    jLabel11.setText("Oligo Exclude :");
	    jLabel13.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel13.setText("Allow only oligos in regions which match the expression");
	    jLabel3.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel3.setPreferredSize(new Dimension(500, 14));
	    jLabel3.setText("Custom filters: PERL style Regular Expressions are supported");
	    jchkIgnoreCase.setBorder(null);
	    jchkIgnoreCase.setText("Ignore case");
	    jtxtRegionExcl.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
	    jtxtRegionExcl.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
	    jtxtRegionExcl.setText("jTextField2");
	    jpnlFilters.setLayout(gridBagLayout1);
	    jpnlFilters.setBorder(border13);
	    jpnlFilters.setPreferredSize(new Dimension(1, 320));
	    jLabel14.setLabelFor(jtxtRegionExcl);
	    jLabel14.setText("Region Exclude:");
	    jtxtRegionIncl.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
	    jtxtRegionIncl.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
	    jtxtRegionIncl.setText("jTextField1");
	    jLabel15.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel15.setText("Exclude oligos in regions which match the expression");
	    jLabel9.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel9.setText("Exclude oligos matching the expression");
	    jLabel10.setLabelFor(jtxtOligoIncl);
	    jLabel10.setText("Oligo Include :");
	    jtxtOligoIncl.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
	    jtxtOligoIncl.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
	    jtxtOligoIncl.setText("jTextField2");
	    jrbAnnotation.setBorder(null);
	    jrbAnnotation.setOpaque(false);
	    jrbAnnotation.setText("Search annotation");
	    jLabel5.setText("Individual oligos must match the expression");
	    jLabel5.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel8.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel8.setText("Notice: Existing oligos are considered during the search.");
	    jLabel8.setBounds(new Rectangle(28, 63, 496, 14));
	    jrbKeep.setOpaque(false);
	    jrbKeep.setText("Keep existing oligos");
	    jrbKeep.setBounds(new Rectangle(6, 46, 199, 22));
	    jLabel6.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel6.setText("Existing oligos are discarded and have no effect on the placement of new oligos.");
	    jLabel6.setBounds(new Rectangle(28, 35, 488, 14));
	    // Like jPanel4, the replacement panel is laid out by absolute bounds, so the radio buttons
	    // and notices need the coordinates set on them.
	    jPanel5.setLayout(null);
	    jPanel5.setBorder(titledBorder5);
	    jPanel5.setPreferredSize(new Dimension(480, 90));
	    jrbReplace.setOpaque(false);
	    jrbReplace.setText("Replace existing oligos");
	    jrbReplace.setBounds(new Rectangle(6, 17, 209, 22));
	    jrbReplace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrbReplace_actionPerformed(e);
			}});
	    jcboMinScore.setEditable(true);
	    jcboMinScore.setBounds(new Rectangle(10, 80, 61, 23));
	    jLabel7.setText(" : Minimum total score allowed");
	    jLabel7.setBounds(new Rectangle(75, 84, 290, 14));
	    jLabel4.setLabelFor(jtxtMaxOligos);
	    jLabel4.setText(" : Max number of oligos/sequence");
	    jLabel4.setBounds(new Rectangle(75, 39, 230, 16));
	    jtxtMinDist.setPreferredSize(new Dimension(50, 16));
	    jtxtMinDist.setText("1");
	    jtxtMinDist.setBounds(new Rectangle(9, 15, 61, 18));
	    jtxtMaxOligos.setPreferredSize(new Dimension(50, 16));
	    jtxtMaxOligos.setText("20");
	    jtxtMaxOligos.setBounds(new Rectangle(9, 38, 61, 18));
	    jLabel1.setLabelFor(jtxtMinDist);
	    jLabel1.setText(" : Min distance between oligos (bp)");
	    jLabel1.setBounds(new Rectangle(75, 16, 230, 16));
	    jchkMaxOligos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jchkMaxOligos_actionPerformed(e);
			}});
	    jchkMaxOligos.setBorder(null);
	    jchkMaxOligos.setOpaque(false);
	    jchkMaxOligos.setText("Unlimited");
	    jchkMaxOligos.setBounds(new Rectangle(9, 54, 80, 21));
	    jchkExons.setBorder(null);
	    jchkExons.setOpaque(false);
	    jchkExons.setText("Only consider regions annotated as exons");
	    jchkExons.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jchkExons_actionPerformed(e);
			}});
	    jLabel2.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
	    jLabel2.setText("Unselect this option to enable custom filters");
	    jbHelp.setPreferredSize(new Dimension(100, 23));
	    jbHelp.setMnemonic('H');
	    jbHelp.setText("Help ...");
	    jbHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbHelp_actionPerformed(e);
			}});
	    // Containment tree: the buttons sit in jPanel7 at the bottom of jPanel1. The centre
	    // jPanel3 holds the numeric limits (jPanel4) on top and jPanel8 below; jPanel8 stacks the
	    // replacement choice above the filters panel.
	    getContentPane().add(jPanel1, BorderLayout.CENTER);
	    jPanel1.add(jPanel2, BorderLayout.SOUTH);
	    jPanel2.add(jPanel7, BorderLayout.CENTER);
	    jPanel7.add(jbApply, null);
	    jPanel7.add(jbApplyAll, null);
	    jPanel7.add(jbHelp);
	    jPanel7.add(jbDismiss, null);
	    jPanel1.add(jPanel3, BorderLayout.CENTER);
	    jPanel4.add(jtxtMinDist, null);
	    jPanel4.add(jLabel1, null);
	    jPanel4.add(jchkMaxOligos, null);
	    jPanel4.add(jcboMinScore, null);
	    jPanel4.add(jLabel7, null);
	    jPanel4.add(jtxtMaxOligos, null);
	    jPanel4.add(jLabel4, null);
	    jPanel3.add(jPanel8, BorderLayout.CENTER);
	    jPanel8.add(jpnlFilters, BorderLayout.SOUTH);
	    jPanel8.add(jPanel5, BorderLayout.NORTH);
	    jPanel5.add(jrbReplace, null);
	    jPanel5.add(jrbKeep, null);
	    jPanel5.add(jLabel8, null);
	    jPanel5.add(jLabel6, null);
	    jPanel3.add(jPanel4, BorderLayout.NORTH);

	    // Without these groups both radio buttons of a pair could be selected at once, and
	    // compileInfo reads only one button of each pair.
	    replaceRBGroup.add(jrbKeep);
	    replaceRBGroup.add(jrbReplace);

	    searchRBGroup.add(jrbSequence);
	    searchRBGroup.add(jrbAnnotation);

	    // Grid rows: 0 holds the exon checkbox, 1 its hint and 2 the custom-filter heading. Rows 3
	    // to 10 pair each label in column 0 with a field spanning columns 1-2 and put a hint below
	    // it. Rows 11-12 hold the search-target radios, with Ignore case beside the first. Only
	    // the fields have weightx 1, so they take up any extra width.
	    jpnlFilters.add(jLabel3, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 0, 5), 17, 6));
	    jpnlFilters.add(jLabel12, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 7, 2));
	    jpnlFilters.add(jtxtRegionIncl, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 378, 4));
	    jpnlFilters.add(jLabel13, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 121, 2));
	    jpnlFilters.add(jtxtRegionExcl, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 420, 4));
	    jpnlFilters.add(jLabel14, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 3, 2));
	    jpnlFilters.add(jLabel15, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 132, 2));
	    jpnlFilters.add(jtxtOligoIncl, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 5), 420, 4));
	    jpnlFilters.add(jLabel10, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 3, 0, 0), 14, 6));
	    jpnlFilters.add(jLabel5, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 184, 6));
	    jpnlFilters.add(jtxtOligoExcl, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 420, 4));
	    jpnlFilters.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 10, 0));
	    jpnlFilters.add(jLabel9, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 200, 6));
	    jpnlFilters.add(jchkIgnoreCase, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 56, 0, 92), 84, 2));
	    jpnlFilters.add(jrbSequence, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 89, -1));
	    jpnlFilters.add(jrbAnnotation, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0
	        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 10, 0), 85, -1));
	    jpnlFilters.add(jchkExons, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
	        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 3, 0, 5), 261, 8));
	    jpnlFilters.add(jLabel2, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 5), 280, 0));
	}
	
	/*
	 * Custom initializations
	 */
	void customInit() {
		// Verifiers are installed before the fields are filled. showInfo runs before setExonOnly
		// so that the values it stashes are the ones taken from searchInfo.
		setLimits();
		showInfo();

		// set some predefined scores...
		jcboMinScore.addItem(new Double(0.9));
		// The editable combo already holds the score chosen by showInfo. DefaultComboBoxModel
		// selects an added item only when nothing is selected yet, so these additions leave the
		// searchInfo score on display.
		jcboMinScore.addItem(new Double(0.8));
		jcboMinScore.addItem(new Double(0.7));
		jcboMinScore.addItem(new Double(0.6));
		jcboMinScore.addItem(new Double(0.5));
		jcboMinScore.addItem(new Double(0.3));
		jcboMinScore.addItem(new Double(0.0));

		// The fixed size is needed because the null-layout panels give pack() no useful preferred
		// sizes.
		setSize(540,560);
		setTitle(TITLE);
		// Called last, so the dialog always opens in exon-only mode whatever filters searchInfo
		// held. The custom values loaded just before are saved for when the checkbox is cleared.
		setExonOnly();
	}
		
	//
	// Sets the input limits for all input components in this dialog
	//
	void setLimits() {
		// Both counts must be whole numbers from 1 to Integer.MAX_VALUE. compileInfo checks them
		// through isBad. The combo's verifier is not consulted there, because compileInfo parses
		// and range-checks the score itself.
		jtxtMinDist.setInputVerifier(new IntegerInputVerifier(1,Integer.MAX_VALUE));
		jtxtMaxOligos.setInputVerifier(new IntegerInputVerifier(1,Integer.MAX_VALUE));
		jcboMinScore.setInputVerifier(new DoubleInputVerifier(0, 1));
	} 
	
	//
	// Make the dialog display all the information in searchInfo
	//
	void showInfo() {
		jtxtMinDist.setText(""+searchInfo.minOligoDist);
		// -1 means there is no limit. The count field keeps its previous text (initially "20") but
		// is disabled, so unticking Unlimited brings that number back.
		if (searchInfo.maxOligos == -1) {
			jtxtMaxOligos.setEnabled(false);
			jchkMaxOligos.setSelected(true);
		}
		else {
			jtxtMaxOligos.setText(""+searchInfo.maxOligos);
			jtxtMaxOligos.setEnabled(true);
			jchkMaxOligos.setSelected(false);
		}
		
		// An editable combo accepts a selected item that is not in its list, so the score shows
		// even before the preset values are added.
		jcboMinScore.setSelectedItem(new Double(searchInfo.minTotalScore));
		jtxtOligoIncl.setText(searchInfo.oligoIncl); 
		jtxtOligoExcl.setText(searchInfo.oligoExcl);
		jtxtRegionIncl.setText(searchInfo.regionIncl);
		jtxtRegionExcl.setText(searchInfo.regionExcl);
		jrbAnnotation.setSelected(searchInfo.searchAnnotation); 
		jrbSequence.setSelected(!searchInfo.searchAnnotation);
		jchkIgnoreCase.setSelected(searchInfo.ignoreCase);
		jrbReplace.setSelected(searchInfo.replaceExisting);
		jrbKeep.setSelected(!searchInfo.replaceExisting);
	}

	//
	// To enable Exon-only search
	//
	void setExonOnly() {
		// Saves the current custom values before they are overwritten. This must alternate with
		// clearExonOnly: a second call in a row would save the exon pattern itself.
		hiddenRegInc = jtxtRegionIncl.getText();
		hiddenRegExc = jtxtRegionExcl.getText();
		hiddenOlgInc = jtxtOligoIncl.getText();
		hiddenOlgExc = jtxtOligoExcl.getText();
		hiddenSearchAnn = jrbAnnotation.isSelected();

		// Every filter field is emptied except Region Include, and annotation search is forced on,
		// so only annotation regions matching exonOnlyRx qualify.
		jtxtRegionIncl.setText(exonOnlyRx);
		jtxtRegionExcl.setText("");
		jtxtOligoIncl.setText("");
		jtxtOligoExcl.setText("");
		jtxtRegionIncl.setEnabled(false);
		jtxtRegionExcl.setEnabled(false);
		jtxtOligoIncl.setEnabled(false);
		jtxtOligoExcl.setEnabled(false);
		jrbAnnotation.setEnabled(false);
		jrbSequence.setEnabled(false);
		jrbAnnotation.setSelected(true);
		// Sets the checkbox here because customInit calls this method directly, not through a
		// click.
		jchkExons.setSelected(true);
	}

	//
	// clear all exon-specific settings.
	//
	void clearExonOnly() {
		// Puts back exactly what setExonOnly saved, including the sequence/annotation choice.
		jtxtRegionIncl.setText(hiddenRegInc);
		jtxtRegionExcl.setText(hiddenRegExc);
		jtxtOligoIncl.setText(hiddenOlgInc);
		jtxtOligoExcl.setText(hiddenOlgExc);
		// jrbAnnotation and jrbSequence share a ButtonGroup, so selecting one of them clears the
		// other, while deselecting one is ignored.
		jrbAnnotation.setSelected(hiddenSearchAnn);
		jrbSequence.setSelected(!hiddenSearchAnn);
		
		// Re-enables the custom controls that exon-only mode locked.
		jtxtRegionIncl.setEnabled(true);
		jtxtRegionExcl.setEnabled(true);
		jtxtOligoIncl.setEnabled(true);
		jtxtOligoExcl.setEnabled(true);
		jrbAnnotation.setEnabled(true);
		jrbSequence.setEnabled(true);
		jchkExons.setSelected(false);
		
	}
	
	//
	// returns true if a text field isn't verified by its own verifier
	//
	boolean isBad(JTextField f) {
		// A field with no verifier counts as valid. On failure, focus moves to the field and its
		// text is selected so the user can retype it at once.
		InputVerifier in = f.getInputVerifier();
		if (in == null) return (false);
		if (in.verify(f)) return (false);
		f.requestFocus();
		f.selectAll();
		return (true);
	}
	
	/*
	 * Copy the contents in the different text boxes to searchInfo
	 */
	boolean compileInfo() {
		// Each number is parsed only after its verifier accepts the text. Values are written into
		// searchInfo as each check passes, so a later failure leaves the earlier fields already
		// updated.
		if (isBad(jtxtMinDist)) return (false);
		searchInfo.minOligoDist = Integer.parseInt(jtxtMinDist.getText());
		// Unlimited wins over whatever text is in the count field, and that text is neither
		// verified nor parsed.
		if (jchkMaxOligos.isSelected()) searchInfo.maxOligos = -1;
		else {
			if (isBad(jtxtMaxOligos)) return (false);
			searchInfo.maxOligos = Integer.parseInt(jtxtMaxOligos.getText());
		}

		double d;
		// The item is a Double when picked from the list and a String when typed into the editable
		// field. For example, "0.75" is stored, while "1.5" or "abc" makes the method return false
		// with no message and no focus change. List values are not range-checked; all of them lie
		// between 0.0 and 0.9.
		Object o = jcboMinScore.getSelectedItem();
		if ((o instanceof Double)) d = ((Double) o).doubleValue();
		else {
			try {
				d = Double.parseDouble((String) o);
				if ((d < 0.0) || (d > 1.0)) return (false);
			}
			catch (Exception e) {
				return (false);
			}
		}
		searchInfo.minTotalScore = d;
		
		// Keep is the only alternative, so reading one button is enough.
		searchInfo.replaceExisting = jrbReplace.isSelected();

	    // Filter texts are copied verbatim, and an empty field stores "". In exon-only mode these
	    // are the disabled values, not the saved custom ones.
	    String s = jtxtOligoIncl.getText();
	    if (s.equals("")) searchInfo.oligoIncl = "";
	    else searchInfo.oligoIncl = s;
	    
	    s = jtxtOligoExcl.getText();
	    if (s.equals("")) searchInfo.oligoExcl = "";
	    else searchInfo.oligoExcl = s;

	    s = jtxtRegionIncl.getText();
	    if (s.equals("")) searchInfo.regionIncl = "";
	    else searchInfo.regionIncl = s;
	    
	    s = jtxtRegionExcl.getText();
	    if (s.equals("")) searchInfo.regionExcl = "";
	    else searchInfo.regionExcl = s;
	    
	    // Only jrbAnnotation is read, because the group guarantees that jrbSequence holds the
	    // opposite value.
	    searchInfo.searchAnnotation = jrbAnnotation.isSelected();
	    searchInfo.ignoreCase = jchkIgnoreCase.isSelected();
	    
		return (true);
	}

	/* 
	 * Apply a new search using the current searchInfo object.
	 * if applyToAll-flag then the search will apply to all sequences in the project.
	 */
	void applySearch(boolean applyToAll) {
		// sanity check
		if (project == null) {
			// This is checked before compileInfo, so a missing project leaves searchInfo
			// untouched.
			JOptionPane.showMessageDialog(this,"Internal error: No project specified","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!compileInfo()) return;
		// An empty string means the settings passed the check; any other text is shown to the user
		// and the search is skipped.
		String s = searchInfo.sanityCheck();
		if (!s.equals("")) {
			JOptionPane.showMessageDialog(this,"Malformed search:\n\n"+s,"Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Start search
		DlgSearching dlg = new DlgSearching(project.getSeqSetCollection(),searchInfo,applyToAll);
		dlg.setModal(true);
		dlg.startSearch();
		ToolBox.showDialog(dlg,true);

		// show rapport
		int count = searchInfo.oligosFound;
		s = "Search completed.\n\n";
		if (count == 1) s = s + count + " oligo was found";
		else s = s + count + " oligos were found";
		JOptionPane.showMessageDialog(this,s,"Search rapport",JOptionPane.INFORMATION_MESSAGE);
	}

	void setProject(OwzProject p) {
		if (project == null) {
			try {
				// Only on the first project is the minimum distance set to half the target oligo
				// length, using integer division: 51 gives 25. Any exception, including one from a
				// null p, keeps the previous value.
				searchInfo.minOligoDist = p.getQuery().pOligoLenAim/2;
				jtxtMinDist.setText(""+searchInfo.minOligoDist);
			}
			catch (Exception e) {;}
		}
		project = p;
		String s = TITLE;
		// A null project gives the bare title, and a later Apply then shows the internal-error
		// message.
		if (project != null) s = s + " ["+project.headLine()+"]";
		setTitle(s);
	}
	
	void jbDismiss_actionPerformed(ActionEvent e) {
		// Dismiss only disposes the window; settings not yet applied are not copied into
		// searchInfo.
		dispose();
	}

	void jbApplyAll_actionPerformed(ActionEvent e) {
		applySearch(true); // apply to all sequences
	}

	void jbApply_actionPerformed(ActionEvent e) {
		applySearch(false);
	}

	void jchkMaxOligos_actionPerformed(ActionEvent e) {
		// The count field is editable only while Unlimited is cleared, which matches how
		// compileInfo ignores the field.
		jtxtMaxOligos.setEnabled(!jchkMaxOligos.isSelected());
	}

	void jrbReplace_actionPerformed(ActionEvent e) {
	}

	public void jchkExons_actionPerformed(ActionEvent actionEvent) {
		// Each toggle alternates the two methods, which keeps saving and restoring paired.
		if (jchkExons.isSelected()) setExonOnly();
		else clearExonOnly();
	}

	public void jbHelp_actionPerformed(ActionEvent e) {
		// Opens the help address from OwzServer's webHelpPlace in the external browser, and
		// reports any failure in an error box.
		OwzServer server = new OwzServer();
		try {
			BrowserLauncher.openURL(server.webHelpPlace);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(this,"Failed to open external browser","Error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
