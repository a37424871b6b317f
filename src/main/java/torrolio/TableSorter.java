/*
 * Wraps another table model so a table shows its rows in sorted order while the inner model stays
 * as it is. A header click sets the sort column and direction and drops the cached order. The
 * order is rebuilt lazily on the next row lookup, which also fills the reverse map that viewIndex
 * reads. Every cell access goes through modelIndex, and inner-model events are passed on with view
 * rows.
 */
package torrolio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by the column whose header was clicked last; a
 * second click on the same header reverses the order. Rows are mapped with modelIndex and
 * viewIndex.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	protected TableModel model;
	/**
	 * -1 means unsorted: rows keep the inner model's order.
	 */
	protected int sortColumn = -1;
	protected boolean ascending = true;
	/**
	 * Cached sorted order; null means stale, and getViewToModel then rebuilds it together with
	 * modelToView.
	 */
	private Integer[] viewToModel = null;
	private int[] modelToView = null;

	public TableSorter(TableModel model) {
		this.model = model;
		// Registers so that inner changes drop the cached order and are passed on.
		model.addTableModelListener(this);
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewCol = header.columnAtPoint(e.getPoint());
				if (viewCol == -1) {
					return;
				}
				int col = header.getColumnModel().getColumn(viewCol).getModelIndex();
				// A click on a new column always starts ascending; a repeated click on the same
				// column flips the direction.
				ascending = (col == sortColumn) ? !ascending : true;
				sortColumn = col;
				// Dropping the cache makes the next lookup sort by the new column and direction.
				viewToModel = null;
				fireTableDataChanged();
			}
		});
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			int n = model.getRowCount();
			viewToModel = new Integer[n];
			modelToView = new int[n];
			for (int i = 0; i < n; i++) {
				viewToModel[i] = new Integer(i);
			}
			if (sortColumn != -1) {
				// Arrays.sort on objects is stable, so rows with equal keys keep their model
				// order.
				Arrays.sort(viewToModel, new Comparator() {
					public int compare(Object a, Object b) {
						int c = compareValues(model.getValueAt(((Integer) a).intValue(), sortColumn),
							model.getValueAt(((Integer) b).intValue(), sortColumn));
						// Negating the comparison gives the descending order.
						return ascending ? c : -c;
					}
				});
			}
			// Inverse of the sorted order: if view row 0 shows model row 2, modelToView[2] is 0.
			for (int i = 0; i < n; i++) {
				modelToView[viewToModel[i].intValue()] = i;
			}
		}
		return viewToModel;
	}

	protected int compareValues(Object a, Object b) {
		// Values of the same Comparable class compare naturally; anything else compares by string
		// form, so Integer 10 and String "9" compare as "10" before "9".
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex].intValue();
	}

	public int viewIndex(int modelIndex) {
		// Called for its side effect of rebuilding modelToView when the cache is stale.
		getViewToModel();
		return modelToView[modelIndex];
	}

	/**
	 * A change in the inner model is passed on as it is when the rows are unsorted, and so is a
	 * change of one cell outside the sorted column; otherwise the rows are sorted again.
	 */
	public void tableChanged(TableModelEvent e) {
		// Any inner change may alter values or row counts, so the cached order is dropped before
		// the event is handled.
		viewToModel = null;
		if (sortColumn == -1) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
			&& e.getFirstRow() >= 0 && e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getColumn() != sortColumn) {
			// The sorted column was not touched, so the order still holds and only the row number
			// is translated to its view position.
			fireTableCellUpdated(viewIndex(e.getFirstRow()), e.getColumn());
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	public Class getColumnClass(int col) {
		return model.getColumnClass(col);
	}

	public boolean isCellEditable(int row, int col) {
		return model.isCellEditable(modelIndex(row), col);
	}

	public Object getValueAt(int row, int col) {
		return model.getValueAt(modelIndex(row), col);
	}

	public void setValueAt(Object value, int row, int col) {
		model.setValueAt(value, modelIndex(row), col);
	}
}
