package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps change listeners and tells them, on the calling thread and in the order they were added.
 */
public class SimpleEventHandler {
	/**
	 * Holds ChangeListeners; one added twice is told twice and is removed one copy at a time.
	 */
	protected ArrayList changeListeners = new ArrayList();

	public void addChangeListener(ChangeListener cl) {
		changeListeners.add(cl);
	}

	public void removeChangeListener(ChangeListener cl) {
		changeListeners.remove(cl);
	}

	public void fireChangeEvent() {
		fireChangeEvent(new ChangeEvent(this));
	}

	/**
	 * Tells that parts were added or removed. Listeners compare sizes themselves, so this is an
	 * ordinary change event.
	 */
	public void fireStructureChanged() {
		fireChangeEvent();
	}

	/**
	 * A copy of the list is walked, so a listener may add or remove listeners while it is told.
	 */
	protected void fireChangeEvent(ChangeEvent e) {
		// Taken as an array first, so changes to the list during the loop wait for the next event.
		Object[] ls = changeListeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			((ChangeListener) ls[i]).stateChanged(e);
		}
	}
}
