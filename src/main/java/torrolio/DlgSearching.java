package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows the progress of an automatic placement on the selected set, or on every set, and closes
 * itself when the search is done. The search runs on the event thread one set at a time, so the
 * tables follow each set as it changes.
 */
public class DlgSearching extends JDialog implements Debug {
	protected OligoSearchInfo searchInfo;
	/**
	 * The sets to search, in collection order. It is empty when applyToAll is false and nothing is
	 * selected.
	 */
	protected ArrayList todo = new ArrayList();
	/**
	 * Set once the last set is searched, so a later setVisible(true) keeps the closed dialog
	 * hidden.
	 */
	protected boolean done = false;

	/** The new oligos of this search. */
	public int oligosFound = 0;

	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jlStatus = new JLabel();
	JProgressBar jpbProgress = new JProgressBar();

	public DlgSearching(SeqSetCollection seqSets, OligoSearchInfo searchInfo, boolean applyToAll) {
		this.searchInfo = searchInfo;
		if (applyToAll) {
			for (int i = 0; i < seqSets.size(); i++) {
				todo.add(seqSets.get(i));
			}
		} else if (seqSets.getSelected() != null) {
			todo.add(seqSets.getSelected());
		}
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("Searching");
		jPanel1.setLayout(borderLayout1);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		borderLayout1.setVgap(5);
		jlStatus.setText("Placing oligos ...");
		// One progress step per set; with no sets the maximum is 0.
		jpbProgress.setMaximum(todo.size());
		jpbProgress.setStringPainted(true);
		jpbProgress.setPreferredSize(new Dimension(300, 20));
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jlStatus, BorderLayout.NORTH);
		jPanel1.add(jpbProgress, BorderLayout.CENTER);
		pack();
	}

	/**
	 * Queues the search of the first set on the event thread; each set queues the next.
	 */
	public void startSearch() {
		// Reset so that a repeated search counts only its own oligos.
		oligosFound = 0;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchNext(0);
			}
		});
	}

	/**
	 * Runs on the event thread. Queuing one set per task lets the label, the bar and the tables
	 * repaint between sets.
	 */
	protected void searchNext(final int i) {
		if (i >= todo.size()) {
			// The total reaches searchInfo only after every set has been searched.
			searchInfo.oligosFound = oligosFound;
			done = true;
			dispose();
			return;
		}
		SeqSet ss = (SeqSet) todo.get(i);
		jlStatus.setText("Placing oligos on " + ss.getSeqName());
		oligosFound += ss.searchForOligos(searchInfo);
		jpbProgress.setValue(i + 1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchNext(i + 1);
			}
		});
	}

	/**
	 * A search that ended before the dialog was shown leaves it closed.
	 */
	public void setVisible(boolean b) {
		if (!(b && done)) {
			super.setVisible(b);
		}
	}
}
