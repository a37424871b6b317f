/*
 * Tests the sequence editor panel on the example project in a visible frame: the entries table,
 * the oligo table and the selection bar. The tests click headers, buttons and bar positions on the
 * event thread. They check that the selected set, its oligo list, the combined scores and the
 * painted colours follow. Each test opens the project fresh in open() and disposes the frame in
 * close(), so no change carries over.
 */
package torrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JSeqEditTest {
	OwzProject p;
	SeqSetCollection sets;
	SeqSet a;
	JSeqEdit ed;
	JFrame fr;
	JTable entries, oligos;
	JBoxSeqSelect bar;

	@Before
	public void open() throws Exception {
		p = Gui.openProject();
		sets = p.getSeqSetCollection();
		a = (SeqSet) sets.get(0);
		Gui.run(() -> {
			ed = new JSeqEdit(p);
			fr = new JFrame();
			fr.getContentPane().add(ed);
			fr.setSize(900, 700);
			fr.setVisible(true);
		});
		// In depth-first order the first JTable is the entries table and the second is the oligo
		// table.
		entries = Gui.find(ed, JTable.class, 0);
		oligos = Gui.find(ed, JTable.class, 1);
		bar = Gui.find(ed, JBoxSeqSelect.class, 0);
	}

	@After
	public void close() throws Exception {
		Gui.run(() -> fr.dispose());
	}

	void clickHeader(JTable t, int col) throws Exception {
		Gui.run(() -> {
			JTableHeader h = t.getTableHeader();
			Rectangle r = h.getHeaderRect(col);
			// A click 3 pixels inside the header cell, which TableSorter's mouse listener maps to
			// a column.
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false));
		});
	}

	void mouse(int id, int x, int y) throws Exception {
		Gui.run(() -> bar.dispatchEvent(new MouseEvent(bar, id, 0, 0, x, y, 1, false)));
	}

	/** Paints the bar as the screen would and counts the pixels of one colour. */
	int paintedPixels(Color c) throws Exception {
		return Gui.edt(() -> {
			BufferedImage img = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
			bar.paint(img.getGraphics());
			int n = 0;
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					// The alpha byte is masked off, so only RGB is compared.
					n += (img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff) ? 1 : 0;
				}
			}
			return n;
		});
	}

	@Test
	public void browsesEntriesAlsoAfterSorting() throws Exception {
		assertSame(a, bar.getSeqSet());
		assertEquals(2, oligos.getRowCount());
		Gui.run(() -> entries.setRowSelectionInterval(1, 1));
		SeqSet b = (SeqSet) sets.get(1);
		assertSame(b, sets.getSelected());
		assertSame(b, bar.getSeqSet());
		assertEquals(1, oligos.getRowCount());
		// Ranges are 1-based: geneB's oligo at 10 shows as 11-35.
		assertEquals("11-35", oligos.getValueAt(0, 0));

		clickHeader(entries, 2);
		// Two clicks on the name column sort descending, so geneC comes first.
		clickHeader(entries, 2);
		assertEquals("geneC", entries.getValueAt(0, 2));
		// In reverse order view row 0 is model row 2, and model row 0, geneA, is view row 2.
		assertEquals(2, ed.tsSeq.modelIndex(0));
		assertEquals(2, ed.tsSeq.viewIndex(0));
		Gui.run(() -> entries.setRowSelectionInterval(2, 2));
		assertSame(a, sets.getSelected());
		// Row 2 of the sorted table is geneA, whose second oligo, at 100, shows as 101-125.
		assertEquals("101-125", oligos.getValueAt(1, 0));
	}

	@Test
	public void addsRemovesAndPicksOligosInTheSortedTable() throws Exception {
		clickHeader(oligos, 0);
		// Sorted as text, "101-125" comes before "41-65".
		assertEquals("41-65", oligos.getValueAt(1, 0));
		// The new oligo is at position 0 and becomes the active one; its row, 1-25, is selected.
		Gui.run(() -> ed.cmdAddOligo.doClick());
		assertEquals(3, a.getSelectedOligoListSize());
		assertEquals(2, a.getActiveSelectedOligo());
		assertEquals("1-25", oligos.getValueAt(oligos.getSelectedRow(), 0));
		// Column 1 of the entries table shows geneA's oligo count.
		assertEquals(3, entries.getValueAt(0, 1));

		// Sorted rows are 1-25, 101-125 and 41-65, so row 1 is the oligo at 100, which is then
		// removed.
		Gui.run(() -> oligos.setRowSelectionInterval(1, 1));
		assertEquals(100, a.getSelectedOligo());
		Gui.run(() -> ed.cmdRemoveOligo.doClick());
		assertEquals(2, a.getSelectedOligoListSize());
		assertEquals(40, a.getSelectedOligoFromList(0));
		// Removal keeps the order of the others: 40, then 0.
		assertEquals(0, a.getSelectedOligoFromList(1));

		// A click on an oligo mark under the bar makes that oligo active.
		paintedPixels(Color.red);
		Gui.run(() -> a.setActiveSelectedOligo(1));
		// The paintedPixels call just before fills oligoRects and sortedOligos; its count is
		// unused.
		Rectangle r = bar.oligoRects[1];
		// sortedOligos is ordered by position, so index 1 is 40, while 40 is list entry 0.
		assertEquals(40, bar.sortedOligos[1]);
		mouse(MouseEvent.MOUSE_PRESSED, r.x, r.y + 1);
		assertEquals(0, a.getActiveSelectedOligo());
		assertEquals("41-65", oligos.getValueAt(oligos.getSelectedRow(), 0));
	}

	@Test
	public void movesTheActiveOligoOnlyInMoveMode() throws Exception {
		// In move mode the +/- buttons shift the active oligo itself.
		Gui.run(() -> bar.jtbMove.doClick());
		Gui.run(() -> bar.jbPlus.doClick());
		assertEquals(41, a.getSelectedOligo());
		assertEquals("42-66", oligos.getValueAt(0, 0));
		// The table rounds combined scores to three decimals.
		assertEquals(Math.round(a.getOligoCombinedWScore(41) * 1000) / 1000.0, oligos.getValueAt(0, 1));
		Gui.run(() -> bar.jbMinus.doClick());
		assertEquals(40, a.getSelectedOligo());

		paintedPixels(Color.red);
		Rectangle box = new Rectangle(bar.boxrect);
		// Dragging the box a quarter of the bar's width to the right moves the oligo well past 40.
		mouse(MouseEvent.MOUSE_DRAGGED, box.x + 3, box.y + 3);
		mouse(MouseEvent.MOUSE_DRAGGED, box.x + 3 + bar.barrect.width / 4, box.y + 3);
		mouse(MouseEvent.MOUSE_RELEASED, box.x + 3 + bar.barrect.width / 4, box.y + 3);
		assertTrue(a.getSelectedOligo() > 70);
		int moved = a.getSelectedOligo();

		// In observe mode + moves only the bar's value, not the oligo.
		Gui.run(() -> bar.jtbObserve.doClick());
		Gui.run(() -> bar.jbPlus.doClick());
		assertEquals(moved, a.getSelectedOligo());
		assertEquals(moved + 1, bar.value);

		// A bar that has no set yet only moves its box.
		JBoxSeqSelect empty = Gui.edt(() -> new JBoxSeqSelect());
		Gui.run(() -> {
			empty.jbPlus.doClick();
			empty.jtbMove.doClick();
			empty.jtbObserve.doClick();
		});
		// Only the + click changes the value; the mode buttons change nothing without a set.
		assertEquals(41, empty.value);
	}

	@Test
	public void localOptimizeMovesToTheBestScoreInTheWindow() throws Exception {
		// The asserts check that local optimisation picks the best combined score within 15..65,
		// 25 either side of the oligo at 40.
		Gui.run(() -> ed.jbutLocOpt1.doClick());
		int best = a.getSelectedOligo();
		assertTrue(best >= 15 && best <= 65);
		for (int i = 15; i <= 65; i++) {
			assertTrue(a.getOligoCombinedWScore(i) <= a.getOligoCombinedWScore(best));
		}
		assertEquals(a.getOligoRange(best), oligos.getValueAt(0, 0));
	}

	/**
	 * Weighted mean of the scores: the sum of score × weight divided by the sum of the weights.
	 */
	static double combined(SeqSet s, int pos) {
		double[] w = s.getScoreWeights().getWeights();
		double sum = 0, tot = 0;
		for (int j = 0; j < w.length; j++) {
			sum += s.getOligoScore(pos, j) * w[j];
			tot += w[j];
		}
		return sum / tot;
	}

	@Test
	public void weightsShowTicksAndColoursReachScoresAndGraphs() throws Exception {
		JWeightedScore jws = (JWeightedScore) ed.jpScoreBar.compList.get(0);
		SeqSet c3 = (SeqSet) sets.get(2);
		double before = c3.getOligoCombinedWScore(7);
		// Sets the first weight to 5 in the weight set that all entries share.
		Gui.run(() -> jws.jspWeight.setValue(new Double(5)));
		assertEquals(5, a.getScoreWeights().getWeights()[0], 0);
		assertEquals(combined(a, 40), a.getOligoCombinedWScore(40), 1e-9);
		assertEquals(Math.round(combined(a, 40) * 1000) / 1000.0, oligos.getValueAt(0, 1));
		// Another entry's combined score changed too, since the weight set is shared.
		assertTrue(before != c3.getOligoCombinedWScore(7));
		assertEquals(combined(c3, 7), c3.getOligoCombinedWScore(7), 1e-9);
		// 5 of a total of 5+1+1+0.5+1 = 8.5 is 58.8%, shown as 59%.
		assertEquals("59%", jws.jlPercent.getText());

		Color c = new Color(10, 200, 250);
		Gui.run(() -> {
			jws.setColor(c);
			// fire tells the colour listeners, which store the colour in the collection.
			jws.fire(jws.colorListeners);
		});
		assertEquals(c, sets.getColor(0));
		assertTrue(paintedPixels(c) > 0);
		JWeightedScore shown = (JWeightedScore) ed.jpScoreBar.compList.get(0);
		// Unticking Show stops the bar from drawing that score, so no pixels of its colour remain.
		Gui.run(() -> shown.jchkShow.doClick());
		assertFalse(bar.dg.drawscore[0]);
		assertEquals(0, paintedPixels(c));
	}
}
