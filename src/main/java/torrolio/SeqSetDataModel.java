package torrolio;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The Entries table: one row a set, in collection order, with its export tick, its number of
 * chosen oligos and its name.
 */
public class SeqSetDataModel extends AbstractTableModel implements ChangeListener {
	protected static final String[] COLUMNS = {"Export", "Oligos", "Name"};

	protected SeqSetCollection seqSets;
	protected int rows = 0;

	public SeqSetDataModel(SeqSetCollection seqSets) {
		this.seqSets = seqSets;
		seqSets.addChangeListener(this);
		listenToSets();
	}

	/**
	 * Listens to every set, so the oligo counts follow their changes.
	 */
	protected void listenToSets() {
		for (Iterator i = seqSets.iterator(); i.hasNext();) {
			SeqSet ss = (SeqSet) i.next();
			// Removing first keeps a set that is already listened to from being added twice.
			ss.removeChangeListener(this);
			ss.addChangeListener(this);
		}
		// The row count is cached so that a change in the number of sets can be detected.
		rows = seqSets.size();
	}

	/**
	 * The collection also tells of selections and colours; only a new number of sets changes the
	 * rows.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == seqSets) {
			if (rows != seqSets.size()) {
				listenToSets();
				fireTableDataChanged();
			}
		} else {
			// A set's change only repaints its oligo count, since its name and tick stay the same.
			for (int i = 0; i < rows; i++) {
				if (seqSets.get(i) == e.getSource()) {
					fireTableCellUpdated(i, 1);
				}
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
		return col == 0 ? Boolean.class : col == 1 ? Integer.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return col == 0;
	}

	public Object getValueAt(int row, int col) {
		SeqSet ss = (SeqSet) seqSets.get(row);
		switch (col) {
			case 0:
				return Boolean.valueOf(ss.includeInExport);
			case 1:
				return new Integer(ss.getSelectedOligoListSize());
			default:
				return ss.getSeqName();
		}
	}

	public void setValueAt(Object value, int row, int col) {
		if (col == 0) {
			((SeqSet) seqSets.get(row)).includeInExport = ((Boolean) value).booleanValue();
			fireTableCellUpdated(row, col);
		}
	}
}
