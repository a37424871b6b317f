/*
 * Shows one JWeightedScore per score weight of the current SeqSet, plus a fixed total widget on
 * the right, and keeps those widgets, the shared SeqSetCollection colours and the graph bar in
 * step. setSeqSet builds or updates the row from the set's WeightSet. The three callback listeners
 * send each widget's colour, weight and show-toggle changes to colChanged, weightChanged and
 * showScoreChanged. These write the new value into the SeqSet or the collection, recompute totals
 * with setWeights, and push colours and show flags to the graph through exportToGraph. A colour
 * event from the collection rebuilds the whole row.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Swing component class which contains a list of JWeightedScore components and
// keeps them up-to-date

public class JScoreBar
	extends JPanel 
	implements ChangeListener, Debug {
	protected SeqSet curSeqSet = null;
	protected SeqSetCollection globalSeqSetList = null;
	protected JBoxSeqSelect gbar = null;
	/**
	 * Per-score widgets in the same order as the WeightSet's weights, so a widget's position here
	 * is the score index used for weights and collection colours.
	 */
	protected ArrayList compList = new ArrayList();
	protected FrameSeqSet parent = null;

	/**
	 * The same callback instances are both added and removed, so removeAllComponents can only
	 * detach them because these references never change.
	 */
	private ChangeListener colCallBack = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			JScoreBar.this.colChanged(e);
		}
	};
	private ChangeListener weightCallBack = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			JScoreBar.this.weightChanged(e);
		}
	};
	
	private ChangeListener showScoreCallBack = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			JScoreBar.this.showScoreChanged(e);
		}
	};

	public JScoreBar() {
		try {
			jbInit();
			customInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jpBar = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * The total widget is built once and never enters compList, so removeAllComponents leaves it
	 * and its listeners in place.
	 */
	private JWeightedScore jwsTotal = new JWeightedScore(true);
	private JScrollPane jScrollPane1 = new JScrollPane();
	private Border border1;
	private Border border2;

	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder();
		border2 = BorderFactory.createEmptyBorder(0,5,5,5);
		setLayout(borderLayout1);
		jpBar.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(0);
		jPanel2.setLayout(borderLayout2);
		jScrollPane1.setBorder(null);
		jwsTotal.setBorder(border2);
		jwsTotal.setMinimumSize(new Dimension(40, 85));
		jwsTotal.setPreferredSize(new Dimension(110, 85));
		add(jPanel2, BorderLayout.EAST);
		jPanel2.add(jwsTotal, BorderLayout.CENTER);
		add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jpBar, null);
	}
	private void customInit() {
		jwsTotal.addColorListener(colCallBack);
		jwsTotal.addShowListener(showScoreCallBack);
	}

	public void setParent(FrameSeqSet owner) {
		parent = owner;
	}

	
	// refers to the score graph bar
	public void setGraphBar(JBoxSeqSelect gbar) {
		this.gbar = gbar;
	}

	/**
	 * Stops listening to any earlier collection before attaching to the new one, so events from
	 * the old collection no longer rebuild the row.
	 */
	public void setSeqSetList(SeqSetCollection lst) {
		if (globalSeqSetList != null) {
			globalSeqSetList.removeChangeListener(this);
		}

		globalSeqSetList = lst;
		
		globalSeqSetList.addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		if (globalSeqSetList != null) {
			// Only the collection's colorEvent triggers a rebuild, and other change events are
			// ignored.
			if (e == globalSeqSetList.colorEvent) {
				removeAllComponents();
				if (curSeqSet != null)
					setupComponents(curSeqSet.getScoreWeights());
			}
		}
	}

	protected void removeAllComponents() {
		// Each widget is unhooked from all three callbacks before it is removed, so a discarded
		// widget cannot call back into this panel.
		for (Iterator i = compList.iterator();i.hasNext();) {
			JWeightedScore jws = (JWeightedScore)i.next();
			jws.removeColorListener(colCallBack);
			jws.removeWeightListener(weightCallBack);
			jws.removeShowListener(showScoreCallBack);
			jpBar.remove(jws);
		}
		compList.clear();
	}

	protected void setupComponents(WeightSet scoreWeights) {
		if (scoreWeights == null)
			return;

		removeAllComponents();

		String[] sn = scoreWeights.getScoreNames();
		// Widget i takes score name i and collection colour i, so the collection needs at least as
		// many colours as there are weights.
		for (int i = 0;i<scoreWeights.numWeights();i++) {
			JWeightedScore jws = new JWeightedScore(false);
			jws.addColorListener(colCallBack);
			jws.addWeightListener(weightCallBack);
			jws.addShowListener(showScoreCallBack);
			jws.setScoreName(sn[i]);
			Color col = globalSeqSetList.getColor(i);			
			jws.setColor(col);
			compList.add(jws);
			jpBar.add(jws);
		}
		setWeights(scoreWeights);
		exportToGraph();
		repaint();
	}

	/**
	 * The total widget gets the sum of all weights, and each score widget gets its own weight and
	 * its share of the sum. For weights 1 and 3 the total is 4 and the shares are 0.25 and 0.75.
	 * Widgets are looked up by index, so compList must already hold one widget per weight.
	 */
	protected void setWeights(WeightSet scoreWeights) {
		double totw = 0;

		double[] all_w = scoreWeights.getWeights();
		for (int i = 0;i<all_w.length;i++) {
			totw += all_w[i];
		}

		jwsTotal.setWeight(totw);

		for (int i = 0;i<scoreWeights.numWeights();i++) {
			JWeightedScore jws = (JWeightedScore)compList.get(i);
			jws.setWeight(all_w[i]);
			jws.setPercent((all_w[i]/totw));
		}
	}

	void setSeqSet (SeqSet newSeqSet) {
		// The row is built only on the step from no set to a set, and a null set clears it.
		// Switching between two sets reuses the existing widgets and only rewrites their weights.
		if (curSeqSet==null & newSeqSet!=null) {
			setupComponents(newSeqSet.getScoreWeights());
		}
		else if (newSeqSet==null) {
			removeAllComponents();
		}
		else {
			curSeqSet = newSeqSet;
			setWeights(newSeqSet.getScoreWeights());
		}
			
		curSeqSet = newSeqSet;
	}

	void weightChanged(ChangeEvent e) {
		if (globalSeqSetList==null || curSeqSet==null) {
			return;
		}

		WeightSet ws = curSeqSet.getScoreWeights();
		JWeightedScore jws = (JWeightedScore)e.getSource();
		int i = compList.indexOf(jws);

		// Only a weight that differs from the stored one is written back. The SeqSet's listeners
		// are then notified, and the total and shares are recomputed.
		if (jws.getWeight() != ws.getWeights()[i]) {

			double[] newWeights = ws.getWeights();
			newWeights[i] = jws.getWeight();
			ws.setWeights(newWeights);

			curSeqSet.fireChangeEvent();

			setWeights(ws);			

			exportToGraph();
		}

	}

	void showScoreChanged(ChangeEvent e) {
		if (curSeqSet == null) 
			return;
		
		exportToGraph();
	
	}

	void colChanged(ChangeEvent e) {
		if (curSeqSet == null)
			return;

		JWeightedScore jws = (JWeightedScore)e.getSource();
		// A widget not in compList, such as the total widget, gets -1 and changes no collection
		// colour. Its colour still reaches the graph through exportToGraph.
		int i = compList.indexOf(jws);
		if (i > -1)
			globalSeqSetList.setColor(i,jws.getColor());


		// do it directly!
		exportToGraph();
	}

	public void exportToGraph() {
		if (gbar==null)
			return;

		int colNum = globalSeqSetList.getColorCount();
		Color[] cols = new Color[colNum];
		boolean[] shows = new boolean[compList.size()];
		// Colour i and show flag i both come from index i, which pairs each score's colour with
		// its own widget's toggle.
		for (int i = 0;i<colNum;i++) {
			cols[i] = globalSeqSetList.getColor(i);
			shows[i] = ((JWeightedScore)compList.get(i)).getShowScore();
		}

		// Writes straight into the graph bar's dg fields, then repaints so the bar picks them up.
		gbar.dg.cols = cols;
		gbar.dg.drawscore = shows;
		gbar.dg.drawtotal = jwsTotal.getShowScore();
		gbar.dg.totcol = jwsTotal.getColor();

		gbar.repaint();
	}

}
