/*
 * Tests oligo placement: the dialog's Apply and Apply-to-all on the example project, and
 * searchForOligos on a small built set where the best places are known. The built set has one
 * score that falls linearly from a peak at 20. A search picks the highest scores first, spaced by
 * the minimum distance, and stops at the oligo limit or below the minimum score. Keep and replace
 * modes differ in how existing oligos count toward the limit and where the new ones go.
 */
package torrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class PlacementTest {
	OwzProject p;
	SeqSetCollection sets;
	DlgPlacement dlg;

	@Before
	public void open() throws Exception {
		Gui.watchDialogs();
		p = Gui.openProject();
		sets = p.getSeqSetCollection();
		dlg = Gui.edt(() -> new DlgPlacement());
		Gui.run(() -> dlg.setProject(p));
	}

	SeqSet set(int i) {
		return (SeqSet) sets.get(i);
	}

	int[] positions(SeqSet s) {
		int[] r = new int[s.getSelectedOligoListSize()];
		for (int i = 0; i < r.length; i++) {
			r[i] = s.getSelectedOligoFromList(i);
		}
		return r;
	}

	@Test
	public void applyWithTheDefaultsPlacesOligosInExonsOnly() throws Exception {
		// The default distance is half the aimed oligo length of 25.
		assertEquals("12", dlg.jtxtMinDist.getText());
		SeqSet b = set(1);
		Gui.run(() -> sets.setSelected(b));
		// The handler is called directly, without a button click.
		Gui.run(() -> dlg.jbApply_actionPerformed(null));
		assertEquals("Search completed.\n\n3 oligos were found", Gui.nextMessage());
		int[] pos = positions(b);
		assertEquals(3, pos.length);
		for (int i = 0; i < pos.length; i++) {
			// Exons only is on by default, so each oligo's 25 annotation characters are all E.
			assertTrue(b.getOligoAnn(pos[i]).matches("E{25}"));
			for (int j = 0; j < i; j++) {
				assertTrue(Math.abs(pos[i] - pos[j]) >= 12);
			}
		}
		// Apply works on the selected entry only; geneA keeps its oligo at 40.
		assertEquals(40, set(0).getSelectedOligo());
	}

	@Test
	public void applyToAllWithCustomFiltersKeepsExistingOligos() throws Exception {
		Gui.run(() -> {
			// Exons only is turned off so the search uses the sequence and the typed filters.
			dlg.jchkExons.doClick();
			dlg.jrbSequence.setSelected(true);
			dlg.jtxtRegionIncl.setText("");
			// Excludes oligos containing aaa with case ignored, so AAA is ruled out.
			dlg.jtxtOligoExcl.setText("aaa");
			dlg.jchkIgnoreCase.setSelected(true);
			dlg.jtxtMinDist.setText("30");
			dlg.jchkMaxOligos.doClick();
			// Keep mode puts the new oligos before the existing ones: geneA keeps 2, geneB 1 and
			// geneC 0.
			dlg.jrbKeep.setSelected(true);
			dlg.jbApplyAll_actionPerformed(null);
		});
		int found = 0;
		for (int i = 0; i < 3; i++) {
			int[] pos = positions(set(i));
			int kept = i == 0 ? 2 : i == 1 ? 1 : 0;
			found += pos.length - kept;
			assertTrue(pos.length > kept);
			for (int k = 0; k < pos.length - kept; k++) {
				assertFalse(set(i).getOligoSeq(pos[k]).contains("AAA"));
				for (int j = 0; j < pos.length; j++) {
					assertTrue(j == k || Math.abs(pos[k] - pos[j]) >= 30);
				}
			}
		}
		// The kept oligos stay last, ending with the one at 100.
		assertEquals(100, set(0).getSelectedOligoFromList(positions(set(0)).length - 1));
		assertEquals("Search completed.\n\n" + found + " oligos were found", Gui.nextMessage());
	}

	@Test
	public void refusesMalformedPatternsAndDistances() throws Exception {
		Gui.run(() -> {
			dlg.jchkExons.doClick();
			// An unclosed group and class make the pattern invalid.
			dlg.jtxtOligoIncl.setText("([");
			dlg.jbApply_actionPerformed(null);
		});
		String msg = Gui.nextMessage();
		assertTrue(msg.startsWith("Malformed search:\n\nOligo include: "));
		assertEquals(2, set(0).getSelectedOligoListSize());

		Gui.run(() -> {
			ToolBox.showDialog(dlg, true);
			dlg.jtxtOligoIncl.setText("");
			// A distance of 0 is refused in the dialog without a message box, and focus goes to
			// the distance field.
			dlg.jtxtMinDist.setText("0");
			dlg.jbApply_actionPerformed(null);
		});
		// Focus changes are queued, so the test waits before checking.
		Thread.sleep(500);
		assertTrue(Gui.edt(() -> dlg.jtxtMinDist.isFocusOwner()));
		Gui.run(() -> dlg.dispose());
		assertTrue(Gui.messages.isEmpty());
		assertEquals(2, set(0).getSelectedOligoListSize());
	}

	@Test
	public void exonOnlyOffGivesBackTheEarlierSearchChoice() throws Exception {
		Gui.run(() -> {
			dlg.jchkExons.doClick();
			dlg.jrbSequence.setSelected(true);
			// Turning Exons only off, on and off again gives back the Sequence choice made before.
			dlg.jchkExons.doClick();
			dlg.jchkExons.doClick();
		});
		assertTrue(dlg.jrbSequence.isSelected());
	}

	@Test
	public void helpWithoutABrowserSaysSo() throws Exception {
		// Runs only where no browser can be opened.
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		Gui.run(() -> dlg.jbHelp.doClick());
		assertEquals("Failed to open external browser", Gui.nextMessage());
	}

	/** 40 bases, oligos of 5, one score peaking at 20: 1 - |i-20|/40. Exons at 10..29. */
	static SeqSet testSet() {
		SeqData d = new SeqData();
		d.seqName = "t";
		d.seqStr = "AAAAACCCCCGGGGGTTTTTAAAAACCCCCGGGGGTTTTT";
		d.seqAnn = "IIIIIIIIIIEEEEEEEEEEEEEEEEEEEEIIIIIIIIII";
		d.weightSet = new WeightSet(new double[] {1}, new String[] {"s"});
		// 36 oligos, since 40 bases minus length 5 plus 1; Tm stays 0.
		int[] len = new int[36], tm = new int[36];
		int[][] sc = new int[1][36];
		for (int i = 0; i < 36; i++) {
			len[i] = 5;
			// Each base from 20 costs 25 thousandths: position 20 scores 1.0, 0 scores 0.5 and 35
			// scores 0.625.
			sc[0][i] = 1000 - Math.abs(i - 20) * 25;
		}
		return SeqSetManager.globalSSM.addRaw(d, len, tm, sc, 36);
	}

	static OligoSearchInfo search(int minDist, int max, boolean replace) {
		OligoSearchInfo si = new OligoSearchInfo();
		si.minOligoDist = minDist;
		si.maxOligos = max;
		si.replaceExisting = replace;
		return si;
	}

	@Test
	public void keepCountsExistingOligosAndKeepsClearOfThem() throws Exception {
		SeqSet s = testSet();
		s.addNewSelectedOligo(true, 20);
		// Keep mode with a limit of 2: the oligo at 20 counts, so one is added at 25, and it goes
		// before 20.
		assertEquals(1, s.searchForOligos(search(5, 2, false)));
		assertEquals(25, s.getSelectedOligoFromList(0));
		assertEquals(20, s.getSelectedOligoFromList(1));
		// The limit is already reached, so nothing is added.
		assertEquals(0, s.searchForOligos(search(5, 2, false)));

		// Replace clears the list first, so both are found anew, best first: 20, then 25.
		assertEquals(2, s.searchForOligos(search(5, 2, true)));
		assertEquals(20, s.getSelectedOligoFromList(0));
		assertEquals(25, s.getSelectedOligoFromList(1));
		assertEquals(2, s.getSelectedOligoListSize());
	}

	@Test
	public void spacesByMinDistanceAndStopsBelowMinScore() throws Exception {
		SeqSet s = testSet();
		// Distance 10 with no limit (-1): 20 (1.0), 30 (0.75), 10 (0.75) and 0 (0.5); 35 is only 5
		// from 30.
		assertEquals(4, s.searchForOligos(search(10, -1, true)));
		assertEquals("[20, 30, 10, 0]", java.util.Arrays.toString(new int[] {s.getSelectedOligoFromList(0),
			s.getSelectedOligoFromList(1), s.getSelectedOligoFromList(2), s.getSelectedOligoFromList(3)}));
		OligoSearchInfo si = search(10, -1, true);
		si.minTotalScore = 0.8;
		// A minimum score of 0.8 leaves only 20, since 30 and 10 score 0.75.
		assertEquals(1, s.searchForOligos(si));
		assertEquals(20, s.getSelectedOligo());
	}

	@Test(timeout = 10000)
	public void distanceZeroPlacesEachOligoOnce() throws Exception {
		SeqSet s = testSet();
		// Distance 0 places each start from 0 to 35 once, and keep mode then finds no free place;
		// the timeout guards against looping.
		assertEquals(36, s.searchForOligos(search(0, -1, true)));
		assertEquals(0, s.searchForOligos(search(0, -1, false)));
	}

	@Test
	public void regionFiltersNeedTheWholeOligoAndOligoFiltersAPart() throws Exception {
		SeqSet s = testSet();
		OligoSearchInfo si = search(1, -1, true);
		si.dryRun = true;
		// The filters match the annotation text instead of the bases.
		si.searchAnnotation = true;
		si.regionIncl = "e+";
		// Region filters are case-sensitive unless ignoreCase is set, so e+ finds nothing in
		// upper-case E.
		assertEquals(0, s.searchForOligos(si));
		si.ignoreCase = true;
		// The whole 5-base oligo must lie in the E run at 10..29, so starts 10 to 25, 16 in all.
		assertEquals(16, s.searchForOligos(si));
		si.regionIncl = "";
		si.oligoIncl = "E";
		// An oligo filter needs only part of the oligo: starts 6 to 29 touch an E, 24 in all.
		assertEquals(24, s.searchForOligos(si));
		si.oligoIncl = "";
		si.regionExcl = "E+";
		// Excluding the region drops every oligo touching it, leaving starts 0..5 and 30..35, 12
		// in all.
		assertEquals(12, s.searchForOligos(si));
		si.regionExcl = "";
		si.searchAnnotation = false;
		si.oligoIncl = "GGG";
		// GGG lies at 10..12 and 30..32 of the bases, so starts 8..12 and 28..32 contain it, 10 in
		// all.
		assertEquals(10, s.searchForOligos(si));
		// Empty filters typed into a field are not the literal "".
		si.regionIncl = new String("");
		si.oligoExcl = new String("");
		assertEquals(10, s.searchForOligos(si));
		// dryRun only counts, so no oligo is added.
		assertEquals(0, s.getSelectedOligoListSize());
	}
}
