package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;

/**
 * The sets of a file in reading order, the selected set and the colours of the scores.
 */
public class SeqSetCollection extends SimpleEventHandler {
	/**
	 * Used in turn by score index: score 9 gets DEFCOLORS[1], red.
	 */
	protected static final Color[] DEFCOLORS = {Color.blue, Color.red, new Color(0, 150, 0),
		Color.magenta, Color.orange, Color.cyan, Color.pink, Color.gray};

	/**
	 * Fired, with the collection as source, when a score colour changes.
	 */
	public ChangeEvent colorEvent = new ChangeEvent(this);

	protected ArrayList seqSets = new ArrayList();
	protected ArrayList colors = new ArrayList();
	protected SeqSet selected = null;
	/**
	 * Kept apart from size(), which counts only the sets added so far.
	 */
	protected int totalNumber = 0;

	public void add(SeqSet ss) {
		seqSets.add(ss);
		fireStructureChanged();
	}

	public int size() {
		return seqSets.size();
	}

	public Object get(int i) {
		return seqSets.get(i);
	}

	public Iterator iterator() {
		return seqSets.iterator();
	}

	public SeqSet getSeqSetByName(String name) {
		for (Iterator i = seqSets.iterator(); i.hasNext();) {
			SeqSet ss = (SeqSet) i.next();
			// name must not be null. The first match in reading order wins.
			if (name.equals(ss.getSeqName())) {
				return ss;
			}
		}
		return null;
	}

	/**
	 * The number of entries the file announces.
	 */
	public void setTotalNumber(int n) {
		totalNumber = n;
	}

	public void selectFirst() {
		setSelected(seqSets.size() > 0 ? (SeqSet) seqSets.get(0) : null);
	}

	public void setSelected(SeqSet ss) {
		selected = ss;
		// Fires even when the same set is chosen again, so listeners compare for themselves.
		fireChangeEvent();
	}

	public SeqSet getSelected() {
		return selected;
	}

	/**
	 * A score with no colour set gets a default one.
	 */
	public Color getColor(int i) {
		if (i < colors.size() && colors.get(i) != null) {
			return (Color) colors.get(i);
		}
		return DEFCOLORS[i % DEFCOLORS.length];
	}

	public void setColor(int i, Color c) {
		// Pads with nulls so any index can be set; getColor gives a default colour for the gaps.
		while (colors.size() <= i) {
			colors.add(null);
		}
		colors.set(i, c);
		// The shared event lets listeners tell a colour change from other collection events.
		fireChangeEvent(colorEvent);
	}

	/**
	 * One colour per score of the sets.
	 */
	public int getColorCount() {
		if (seqSets.size() == 0) {
			return 0;
		}
		// Taken from the first set; with no sets there are no colours.
		return ((SeqSet) seqSets.get(0)).getScoreWeights().numWeights();
	}
}
