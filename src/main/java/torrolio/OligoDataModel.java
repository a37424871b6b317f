package torrolio;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The chosen oligos of the selected set, one row an entry of its list in list order: range,
 * combined score and Tm.
 */
public class OligoDataModel extends AbstractTableModel implements ChangeListener {
	protected static final String[] COLUMNS = {"Range", "Score", "Tm"};

	protected SeqSetCollection seqSets;
	protected SeqSet curSeqSet = null;
	/**
	 * Cached row count. Comparing it with the list size tells a new list apart from changed
	 * values.
	 */
	protected int rows = 0;

	/**
	 * Listens to every set from the start, so it hears a set's changes before the views that
	 * start listening when the set is selected, and its rows exist when they select one.
	 */
	public OligoDataModel(SeqSetCollection seqSets) {
		this.seqSets = seqSets;
		seqSets.addChangeListener(this);
		for (Iterator i = seqSets.iterator(); i.hasNext();) {
			((SeqSet) i.next()).addChangeListener(this);
		}
		// The selected set may be null, which gives no rows.
		follow(seqSets.getSelected());
	}

	protected void follow(SeqSet ss) {
		curSeqSet = ss;
		rows = (ss == null) ? 0 : ss.getSelectedOligoListSize();
		fireTableDataChanged();
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == seqSets) {
			// The collection also fires for colour changes; only a different selection is followed
			// again.
			if (seqSets.getSelected() != curSeqSet) {
				follow(seqSets.getSelected());
			}
		} else if (e.getSource() == curSeqSet) {
			// A new list size needs a full reload. The same size only repaints the rows, and an
			// empty list has none to repaint.
			if (rows != curSeqSet.getSelectedOligoListSize()) {
				follow(curSeqSet);
			} else if (rows > 0) {
				fireTableRowsUpdated(0, rows - 1);
			}
		}
	}

	public int getRowCount() {
		return rows;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	public Class getColumnClass(int col) {
		return col == 0 ? String.class : Double.class;
	}

	public Object getValueAt(int row, int col) {
		// A row is an entry of the list, and the entry is the oligo's position in the set.
		int pos = curSeqSet.getSelectedOligoFromList(row);
		switch (col) {
			case 0:
				return curSeqSet.getOligoRange(pos);
			case 1:
				// Rounded to three decimals: 0.12345 shows 0.123.
				return new Double(Math.round(curSeqSet.getOligoCombinedWScore(pos) * 1000) / 1000.0);
			default:
				return new Double(curSeqSet.getOligoTm(pos));
		}
	}
}
