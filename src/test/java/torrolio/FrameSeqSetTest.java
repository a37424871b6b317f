/*
 * Drives the main window's File menu on the event thread. It opens a data file, imports
 * annotations, tries a file that is not a data file, and then opens a project. The dialog watcher
 * gives the chosen files and records the message boxes.
 */
package torrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import org.junit.Test;

public class FrameSeqSetTest {

	/**
	 * While loading, the frame shows JLoadingData, so the view is polled for up to 10 s (200 × 50
	 * ms).
	 */
	Component view(FrameSeqSet f) throws Exception {
		for (int i = 0; i < 200; i++) {
			Component c = Gui.edt(() -> f.curView);
			if (!(c instanceof JLoadingData)) {
				return c;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("still loading");
	}

	@Test
	public void opensFilesAndImportsAnnotationsFromTheFileMenu() throws Exception {
		Gui.watchDialogs();
		FrameSeqSet f = Gui.edt(() -> {
			FrameSeqSet fr = new FrameSeqSet();
			fr.setSize(800, 700);
			fr.setVisible(true);
			return fr;
		});
		try {
			// Annotation import needs open data, so it starts disabled.
			assertTrue(!f.jMenuImportAnn.isEnabled());
			Gui.chooseFile = Gui.example("example.owz");
			Gui.run(() -> f.jMenuOpenData.doClick());
			Component data = view(f);
			assertTrue(data instanceof JSeqEdit);
			OwzProject p = ((JSeqEdit) data).getProject();
			assertEquals(3, p.getSeqSetCollection().size());
			assertTrue(f.jMenuImportAnn.isEnabled());

			Gui.chooseFile = Gui.example("example.ann");
			Gui.run(() -> f.jMenuImportAnn.doClick());
			assertEquals("Annotations read: 3\nAdded: 3\nLength mismatches: 0\nNot found: 0", Gui.nextMessage());
			// The third entry's annotation now has 120 characters.
			assertEquals(120, ((SeqSet) p.getSeqSetCollection().get(2)).getAnnotation().length());

			// A file that is not a data file gives an error box and leaves the open file shown.
			Gui.chooseFile = Gui.example("example.fasta");
			Gui.run(() -> f.jMenuOpenData.doClick());
			assertTrue(Gui.nextMessage().contains("does not start with the OwzFile keyword"));
			assertSame(data, view(f));

			Gui.chooseFile = Gui.example("example.owp");
			Gui.run(() -> f.jMenuOpenProject.doClick());
			Component prj = view(f);
			assertTrue(prj != data && prj instanceof JSeqEdit);
			assertEquals("Example project", ((JSeqEdit) prj).getProject().headLine());
		} finally {
			Gui.chooseFile = null;
			// The frame is disposed on the event thread even when an assert fails.
			Gui.run(() -> f.dispose());
		}
	}
}
