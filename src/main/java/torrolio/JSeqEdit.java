/*
 * Swing panel that lets the user pick a sequence set from the project, edit that set's oligos, and
 * start placement, local optimisation or export. The entry table's selection goes to the shared
 * SeqSetCollection through setSelected. The collection's change events reach stateChanged, which
 * calls setSeqSet to rebind the annotation bar, the score bar and this panel's listener to the
 * chosen set. The oligo table pushes its selection into the current set as the active oligo, and
 * the set's own change events move the table selection back. The project constructor must assign
 * globalSeqSetList before customInit runs, because customInit builds the table models and the
 * score bar from it.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The central graphical user interface for the project.
 * It allows the user to select the query entry and oligos for the
 * queryentry and view the features of the query entry. It can also
 * automatically place or local optimize oligos. Export of oligos can also
 * be initiated from here.
 * 
 */
public class JSeqEdit extends JPanel implements ChangeListener, Debug{

    public static final double MAXWEIGHT = 5.0;

    protected boolean lockedForLoading = false;
    /**
     * Sequence set now on display. This panel is a change listener on it for as long as it stays
     * current, and it is replaced only through setSeqSet so that the listener moves with it.
     */
    protected SeqSet curSeqSet = null;
    protected OwzProject curProject = null;
    protected QueryRunner curQueryRunner = null;
    /**
     * Sequence sets of the current project. Its selection decides which set is shown, and its
     * change events are handled in stateChanged. It stays null when the no-argument constructor is
     * used.
     */
    protected SeqSetCollection globalSeqSetList = null;

    /**
     * customInit registers this panel as its listener, but stateChanged ignores every event whose
     * source is a DataImportFile.
     */
    protected DataImportFile dataimp = new DataImportFile();

    /**
     * Sorting wrappers around the oligo and entry data models. Rows picked in a table are view
     * indexes and must pass through modelIndex before they index the underlying data, and through
     * viewIndex on the way back. Both are assigned only in customInit, which only the project
     * constructor calls.
     */
    protected TableSorter tsOligo = null;
    protected TableSorter tsSeq = null;



    /**
     * jbInit builds these borders. It attaches titledBorder17 and titledBorder18 to the two table
     * scroll panes, titledBorder24 to the score bar, border10 to jPanel3, border14 to jPanel20 and
     * border26 to this panel.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder3;
    Border border1;
    TitledBorder titledBorder4;
    Border border2;
    Border border3;
    TitledBorder titledBorder5;
    Border border4;
    TitledBorder titledBorder6;
    Border border5;
    TitledBorder titledBorder7;
    Border border6;
    TitledBorder titledBorder8;
    Border border7;
    TitledBorder titledBorder9;
    Border border8;
    TitledBorder titledBorder10;
    Border border9;
    TitledBorder titledBorder11;
    ButtonGroup bgrpOligoType = new ButtonGroup();

    private Border border10;
    private Border border11;
    private Border border12;
    private TitledBorder titledBorder12;
    private Border border13;
    private Border border14;
    private Border border15;
    private TitledBorder titledBorder13;
    private Border border16;
    private TitledBorder titledBorder14;
    private Border border17;
    private TitledBorder titledBorder15;
    private Border border18;
    private TitledBorder titledBorder16;

    /**
     * Oligos of the current sequence set. Its selection listener, added in jbInit, marks the
     * picked row as the active oligo.
     */
    private JTable jtabSelOligos = new JTable();
    private BorderLayout borderLayout13 = new BorderLayout();
    /**
     * Entries of the project, one row per sequence set. Selecting a row selects that set in
     * globalSeqSetList.
     */
    private JTable jtabSequences = new JTable();
    private JPanel jpViewEdit = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    /**
     * Annotation bar for the current set. It gets the project in the constructor and the set in
     * setSeqSet, and customInit also hands it to the score bar as its graph bar.
     */
    private JBoxSeqSelect jpAnnBar = new JBoxSeqSelect();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    Border border19;
    TitledBorder titledBorder17;
    Border border20;
    TitledBorder titledBorder18;
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JScoreBar jpScoreBar = new JScoreBar();
    TitledBorder titledBorder19;
    Border border21;
    TitledBorder titledBorder20;
    Border border22;
    TitledBorder titledBorder21;
    Border border23;
    TitledBorder titledBorder22;
    Border border24;
    TitledBorder titledBorder23;
    Border border25;
    TitledBorder titledBorder24;
    Border border26;
    /**
     * Built with the no-argument constructor, so jPanel20 lays its two children (entry table and
     * oligo panel) out in a single row of equal-width cells.
     */
    GridLayout gridLayout1 = new GridLayout();
    Border border27;
    JPanel jPanel5 = new JPanel();
    JButton jbutLocOpt = new JButton();
    JToolBar jpanelToolBar = new JToolBar();
    JButton jbutLocOpt2 = new JButton();
    JButton cmdRemoveOligo = new JButton();
    JLabel jLabel1 = new JLabel();
    JButton jbutMultiple = new JButton();
    JButton jbutLocOpt1 = new JButton();
    JButton cmdAddOligo = new JButton();
    BorderLayout borderLayout7 = new BorderLayout();
    JToolBar jToolBar1 = new JToolBar();
    JButton jbutExportOligos = new JButton();

    /**
     * Constructor without a project
     */
    public JSeqEdit() {
        // Builds only the component tree. No project, collection or table models are set up, so
        // tsSeq, tsOligo and globalSeqSetList stay null.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor for a sequence edit panel with a project
     * @param project the project whose sequence sets are shown
     */
    public JSeqEdit(OwzProject project) {
        // The fields are assigned before jbInit and customInit, because customInit reads
        // globalSeqSetList. If any step throws, the stack trace is printed and the panel is left
        // partly set up.
        try {
            this.curProject = project;
            this.globalSeqSetList = project.getSeqSetCollection();
            this.globalSeqSetList.addChangeListener(this);
            jbInit();
            customInit();
            jpAnnBar.setProject(this.curProject);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the borders, sizes the widgets, wires each button to its handler, assembles the
     * nested panels, and finally attaches the two table selection listeners.
     */
    private void jbInit() throws Exception {

        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder4 = new TitledBorder(border1,"Data");
        border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Server options");
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder5 = new TitledBorder(border3,"Parameters");
        border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Homology");
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Repeats");
        border6 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General");
        border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder9 = new TitledBorder(border7,"Delta G");
        border8 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder10 = new TitledBorder(border8,"3' preference");
        border9 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Query list");
        border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
        border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
        titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black,1),"");
        border13 = BorderFactory.createCompoundBorder(titledBorder12,BorderFactory.createEmptyBorder(5,0,0,0));
        border14 = BorderFactory.createEmptyBorder(5,0,0,0);
        border15 = BorderFactory.createEmptyBorder();
        titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Data");
        border16 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder14 = new TitledBorder(border16,"Scores");
        border17 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Files");
        border18 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder16 = new TitledBorder(border18,"Control");
        border19 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder17 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Entries");
        border20 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder18 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Oligo(s) for the selected entry");
        titledBorder19 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Oligo placement");
        border21 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder20 = new TitledBorder(border21,"Scores");
        border22 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder21 = new TitledBorder(border22,"Tools");
        border23 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder22 = new TitledBorder(border23,"Scores");
        border24 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder23 = new TitledBorder(border24,"Oligo placement");
        border25 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder24 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Score management");
        border26 = BorderFactory.createEmptyBorder(5,5,5,5);
        border27 = BorderFactory.createEmptyBorder(0,5,0,5);
        // Small gaps in the outer and inner BorderLayouts keep adjacent areas from touching.
        this.setLayout(borderLayout1);
        borderLayout1.setHgap(2);
        borderLayout1.setVgap(2);
        borderLayout13.setVgap(5);
        jtabSequences.setDoubleBuffered(true);
        // When one column is resized, only its right-hand neighbour gives up or takes the width,
        // so the other columns keep their size.
        jtabSequences.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jpViewEdit.setLayout(borderLayout2);
        jpViewEdit.setPreferredSize(new Dimension(600, 600));
        jPanel21.setLayout(borderLayout13);
        jPanel20.setLayout(gridLayout1);
        jPanel20.setBorder(border14);
        jPanel3.setBorder(border10);
        jPanel3.setLayout(borderLayout5);
        jpAnnBar.setBackground(Color.orange);
        jpAnnBar.setBorder(BorderFactory.createLineBorder(Color.black));
        jpAnnBar.setPreferredSize(new Dimension(419, 30));
        jPanel2.setBorder(null);
        // jPanel2 sits in the CENTER of jpViewEdit, so it still gets all remaining space. A zero
        // preferred size keeps the tables from inflating the panel's preferred size.
        jPanel2.setPreferredSize(new Dimension(0, 0));
        jPanel2.setLayout(borderLayout3);
        jPanel1.setBorder(null);
        // Fixed preferred height for the upper area (annotation bar, toolbars and score bar)
        // within the NORTH slot of jpViewEdit.
        jPanel1.setPreferredSize(new Dimension(600, 450));
        jPanel1.setLayout(borderLayout4);
        borderLayout5.setHgap(5);
        borderLayout5.setVgap(5);
        borderLayout4.setHgap(2);
        borderLayout4.setVgap(2);
        borderLayout2.setHgap(2);
        borderLayout2.setVgap(2);
        jScrollPane2.setBorder(titledBorder18);
        jScrollPane2.setPreferredSize(new Dimension(150, 10));
        jScrollPane1.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        jScrollPane1.setBorder(titledBorder17);
        jScrollPane1.setPreferredSize(new Dimension(0, 0));
        jPanel21.setPreferredSize(new Dimension(250, 53));
        jPanel4.setLayout(borderLayout6);
        jpScoreBar.setBorder(titledBorder24);
        jpScoreBar.setPreferredSize(new Dimension(152, 115));
        this.setBorder(border26);

        // The three local-optimise buttons differ only in the interval they pass to localOptimize:
        // 10, 25 and 50 bp. Zero margins let the labels fit the 45 px width.
        jbutLocOpt.setMaximumSize(new Dimension(50, 24));
        jbutLocOpt.setMinimumSize(new Dimension(45, 24));
        jbutLocOpt.setPreferredSize(new Dimension(45, 24));
        jbutLocOpt.setSelected(false);
        jbutLocOpt.setText("10 bp");
        jbutLocOpt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt_actionPerformed(e);
            }});
        jbutLocOpt.setMargin(new Insets(0,0,0,0));

        jpanelToolBar.setBorder(null);
        jpanelToolBar.setPreferredSize(new Dimension(1, 32));
        jpanelToolBar.setMargin(new Insets(2,2,2,2));
        // Non-floatable so the toolbar cannot be dragged out of the panel.
        jpanelToolBar.setFloatable(false);
        jbutLocOpt2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt2_actionPerformed(e);
            }});
        jbutLocOpt2.setText("50 bp");
        jbutLocOpt2.setSelected(false);
        jbutLocOpt2.setPreferredSize(new Dimension(45, 24));
        jbutLocOpt2.setMinimumSize(new Dimension(45, 24));
        jbutLocOpt2.setMaximumSize(new Dimension(50, 24));
        jbutLocOpt2.setMargin(new Insets(0,0,0,0));
        cmdRemoveOligo.setMaximumSize(new Dimension(70, 24));
        cmdRemoveOligo.setMinimumSize(new Dimension(70, 24));
        cmdRemoveOligo.setPreferredSize(new Dimension(70, 24));
        cmdRemoveOligo.setText("Remove");
        cmdRemoveOligo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdRemoveOligo_actionPerformed(e);
            }});
        jLabel1.setText("Local optimize: +/-");
        jbutMultiple.setMaximumSize(new Dimension(121, 24));
        jbutMultiple.setMinimumSize(new Dimension(121, 24));
        jbutMultiple.setPreferredSize(new Dimension(121, 24));
        jbutMultiple.setToolTipText("");
        jbutMultiple.setActionCommand("");
        jbutMultiple.setMargin(new Insets(2,14,2,14));
        jbutMultiple.setText("Place oligos ...");
        jbutMultiple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutMultiple_actionPerformed(e);
            }});
        jbutLocOpt1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt1_actionPerformed(e);
            }});
        jbutLocOpt1.setText("25 bp");
        jbutLocOpt1.setSelected(false);
        jbutLocOpt1.setPreferredSize(new Dimension(45, 24));
        jbutLocOpt1.setMinimumSize(new Dimension(45, 24));
        jbutLocOpt1.setMaximumSize(new Dimension(50, 24));
        jbutLocOpt1.setMargin(new Insets(0,0,0,0));
        cmdAddOligo.setMaximumSize(new Dimension(70, 24));
        cmdAddOligo.setMinimumSize(new Dimension(70, 24));
        cmdAddOligo.setPreferredSize(new Dimension(70, 24));
        cmdAddOligo.setText("Add");
        cmdAddOligo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdAddOligo_actionPerformed(e);
            }});
        jPanel5.setLayout(borderLayout7);
        jbutExportOligos.setMaximumSize(new Dimension(110, 24));
        jbutExportOligos.setMinimumSize(new Dimension(110, 24));
        jbutExportOligos.setPreferredSize(new Dimension(110, 24));
        jbutExportOligos.setText("Export oligos ...");
        jbutExportOligos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutExportOligos_actionPerformed(e);
            }});
        jToolBar1.setFloatable(false);
        // Component tree. jpViewEdit fills this panel. Its NORTH holds jPanel1 with the annotation
        // bar, the toolbars and the score bar. Its CENTER holds jPanel2 with the entry table and
        // the oligo table side by side.
        this.add(jpViewEdit, BorderLayout.CENTER);
        jPanel2.add(jPanel20, BorderLayout.CENTER);
        jPanel20.add(jScrollPane1, null);
        jPanel20.add(jPanel21, null);
        jScrollPane1.getViewport().add(jtabSequences, null);
        jPanel21.add(jScrollPane2, BorderLayout.CENTER);
        jScrollPane2.getViewport().add(jtabSelOligos, null);
        jpViewEdit.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jpAnnBar, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jpanelToolBar, BorderLayout.CENTER);
        jpanelToolBar.add(jbutMultiple, null);
        jpanelToolBar.addSeparator();
        jpanelToolBar.add(cmdAddOligo, null);
        jpanelToolBar.add(cmdRemoveOligo, null);
        jpanelToolBar.addSeparator();
        jpanelToolBar.add(jLabel1, null);
        jpanelToolBar.add(jbutLocOpt, null);
        jpanelToolBar.add(jbutLocOpt1, null);
        jpanelToolBar.add(jbutLocOpt2, null);
        // The export button sits in its own toolbar on the EAST side, so it stays right-aligned
        // while the main toolbar takes the centre.
        jPanel5.add(jToolBar1, BorderLayout.EAST);
        jToolBar1.add(jbutExportOligos, null);
        jpViewEdit.add(jPanel2, BorderLayout.CENTER);
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jpScoreBar, BorderLayout.NORTH);

        // These listeners fire on every selection change, including intermediate ones while the
        // user drags. Both handlers therefore return early on a -1 row instead of assuming a
        // selection exists.
        jtabSelOligos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                tableSelOligosSelectionChanged();
            }});
        jtabSequences.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                tableSelectionChanged();
            }});
    }

    /**
     * Hooks the panel to the import helper and the collection, feeds the score bar, wraps both
     * data models in sorters, and sizes the entry columns. It ends by selecting the first set,
     * after tables and bars are wired, so the selection lands on fully built components.
     */
    protected void customInit() {

        // receive events from importfile class
        this.dataimp.addListener(this);
       
        this.globalSeqSetList.addChangeListener(this);
       
        // set up score bar
        jpScoreBar.setGraphBar(this.jpAnnBar);
        jpScoreBar.setSeqSetList(this.globalSeqSetList);
       
        OligoDataModel dmOligo = new OligoDataModel(this.globalSeqSetList);
        tsOligo = new TableSorter(dmOligo);
        tsOligo.setTableHeader(jtabSelOligos.getTableHeader());
        jtabSelOligos.setModel(tsOligo);
       
        SeqSetDataModel dmSeq = new SeqSetDataModel(this.globalSeqSetList);
        tsSeq = new TableSorter(dmSeq);
        tsSeq.setTableHeader(jtabSequences.getTableHeader());
        jtabSequences.setModel(tsSeq);
       
        // adjust table
        for (int i=0;i<jtabSequences.getColumnCount();i++) {
            TableColumn col = jtabSequences.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    col.setMaxWidth(30);
                    break;
                case 1:
                    col.setMaxWidth(50);
                    break;
                default:
                    break;
            }
            col.setPreferredWidth(200);
        }
        this.globalSeqSetList.selectFirst();
    }

    public OwzProject getProject() {
        return this.curProject;
    }

    /**
     * Turns the selected view row into a model row through tsSeq and selects that set in the
     * collection. It does not call setSeqSet itself; the display is updated when the collection's
     * change event reaches stateChanged. For example, if sorting puts model row 3 at view row 0,
     * clicking the top row selects get(3).
     */
    void tableSelectionChanged() {
        int viewRow = jtabSequences.getSelectedRow();
        if (viewRow==-1) {
            return;
        }
        if (viewRow>jtabSequences.getRowCount()) {
            return;
        }
        int realRow = tsSeq.modelIndex(viewRow);
        SeqSet ss = (SeqSet)this.globalSeqSetList.get(realRow);
        this.globalSeqSetList.setSelected(ss);
    }

    /**
     * With no current set, the click is ignored. Otherwise the view row is mapped through tsOligo,
     * and the resulting model index becomes the set's active oligo.
     */
    void tableSelOligosSelectionChanged() {
        if (curSeqSet!=null) {
            int viewRow = jtabSelOligos.getSelectedRow();
            if (viewRow==-1) {
                return;
            }
            int realRow = tsOligo.modelIndex(viewRow);
            if (realRow>-1) {
                curSeqSet.setActiveSelectedOligo(realRow);
            }
        }
    }

    /**
     * Passing the set already shown returns at once, which avoids removing and re-adding the same
     * listener. The listener is moved from the old set to the new one, so stateChanged hears only
     * the set on display. The score bar is told about null as well, but the annotation bar is not
     * updated on null and keeps its last set.
     */
    public void setSeqSet(SeqSet seqset) {
        if (seqset==curSeqSet) {
            return;
        }
        if (curSeqSet!=null) {
            curSeqSet.removeChangeListener(this);
        }
        curSeqSet = seqset;
        if (curSeqSet!=null) {
            curSeqSet.addChangeListener(this);
        }
        jpScoreBar.setSeqSet(curSeqSet);

        // update the other thingies
        if (curSeqSet==null) {
            return;
        }
       
        jpAnnBar.setSeqSet(curSeqSet);
    }

    public SeqSet getSeqSet() {
        return this.curSeqSet;
    }

    /**
     * Does nothing when no set is shown; otherwise asks the current set to add a new oligo.
     */
    void cmdAddOligo_actionPerformed(ActionEvent e) {
        if (curSeqSet!=null) {
            curSeqSet.addNewSelectedOligo(true);
        }
    }

    // follows selection changes of the sequence set list and of the active oligo
    public void stateChanged(ChangeEvent e) {

        Object o = e.getSource();

        if (!(o instanceof DataImportFile)) {
            if (o==this.globalSeqSetList) {
                // here we have to set the sequence to be displayed
                this.setSeqSet(globalSeqSetList.getSelected());
            }
            else if ((o==curSeqSet) & (curSeqSet!=null)) {
                // a different oligo has now been selected, select it in the table
                int i = curSeqSet.getActiveSelectedOligo();
                if (i!=-1) {
                    int viewPos = tsOligo.viewIndex(i);
                    jtabSelOligos.setRowSelectionInterval(viewPos, viewPos);
                }
            }
        }
    }

    /**
     * Removes the oligo in the selected row. The view row is first mapped to the model index, so
     * the right oligo is removed even when the table is sorted. Without a current set or a
     * selected row, nothing happens.
     */
    void cmdRemoveOligo_actionPerformed(ActionEvent e) {
        if (curSeqSet!=null) {
            int viewRow = jtabSelOligos.getSelectedRow();
            if (viewRow==-1) {
                return;
            }
            int realRow = tsOligo.modelIndex(viewRow);
            if (realRow>-1) {
                curSeqSet.removeSelectedOligo(realRow);
            }
        }
    }

    /**
     * The placement dialog comes from ToolBox. The current project is set on it before each
     * showing, so it always works on this panel's project.
     */
    void jbutMultiple_actionPerformed(ActionEvent e) {
        if (curProject!=null) {
            DlgPlacement dlg = ToolBox.getGlobalPlacementDlg();
            dlg.setProject(curProject);
            ToolBox.showDialog(dlg,true);
        }
    }

    /**
     * Applies the same interval on both sides of each oligo; a 25 bp click becomes
     * localOptimize(25, 25) on the current set. It does nothing without a current set.
     */
    void localOptimize(int intervalPlusMinus) {
        if (curSeqSet!=null) {
            curSeqSet.localOptimize(intervalPlusMinus,intervalPlusMinus);
        }

    }

    void jbutLocOpt_actionPerformed(ActionEvent e) {
        this.localOptimize(10);
    }

    void jbutLocOpt1_actionPerformed(ActionEvent e) {
        this.localOptimize(25);
    }


    void jbutLocOpt2_actionPerformed(ActionEvent e) {
        this.localOptimize(50);
    }

    /**
     * Walks up the parent chain to the first enclosing Frame to use as the dialog owner. If the
     * panel is not inside a Frame, parentFrame stays null and the export is still started with a
     * null owner.
     */
    void jbutExportOligos_actionPerformed(ActionEvent e) {
        // find parent frame
        Frame parentFrame = null;
        Container c = this.getParent();
        while (c!=null) {
            if (c instanceof Frame) {
                parentFrame = (Frame)c;
                break;
            }
            else {
                c = c.getParent();
            }
        }
        FileOperations.exportOligos(curProject,parentFrame);
    }
}
