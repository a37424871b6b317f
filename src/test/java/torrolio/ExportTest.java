/*
 * Checks that the oligo export writes one FASTA record per selected oligo of the entries ticked
 * for export. It also checks that a write failure is reported in a message box.
 */
package torrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportsTheTickedEntriesOligosAsFasta() throws Exception {
		Gui.watchDialogs();
		OwzProject p = Gui.openProject();
		SeqSet a = (SeqSet) p.getSeqSetCollection().get(0);
		File out = new File(tmp.getRoot(), "oligos.fasta");
		Gui.chooseFile = out;
		try {
			// The dialog watcher answers the save chooser with chooseFile.
			Gui.run(() -> FileOperations.exportOligos(p, null));
			// geneB is marked not for export and geneC has no oligos.
			List lines = Files.readAllLines(out.toPath());
			assertEquals(4, lines.size());
			// Names carry 1-based ranges: the oligo at 40 with length 25 covers 41-65, which is
			// substring(40, 65).
			assertEquals(">geneA_1 41-65", lines.get(0));
			assertEquals(a.getSeq().substring(40, 65), lines.get(1));
			assertEquals(">geneA_2 101-125", lines.get(2));
			assertEquals(a.getSeq().substring(100, 125), lines.get(3));
			assertTrue(Gui.messages.isEmpty());

			// The folders do not exist, so the write fails.
			Gui.chooseFile = new File(tmp.getRoot(), "missing/dir/oligos.fasta");
			Gui.run(() -> FileOperations.exportOligos(p, null));
			assertTrue(Gui.nextMessage().startsWith("Export failed:\n"));
		} finally {
			// Reset, so that later choosers are cancelled.
			Gui.chooseFile = null;
		}
	}
}
