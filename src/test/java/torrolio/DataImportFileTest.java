/*
 * Tests how DataImportFile reads data files, project files and annotation files into an
 * OwzProject. Most inputs are small files built from HEADER in a temporary folder; the others come
 * from the examples folder. The tests check the scaling of Tm and scores and the fitting of
 * weights to the score count. They also check embedded and CRC32-coded sequences and gzip input,
 * and the error messages for bad or incomplete input.
 */
package torrolio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImportFileTest {
	/**
	 * A minimal data file header with two score columns, A and B, after Length and Tm; %s takes
	 * the Fastafile reference, such as "[embedded]".
	 */
	static final String HEADER = "Owz\t2.0\nFastafile\t%s\nOligoAimLen\t4\n"
		+ "Parameters\tLength\tTm\tA\tB\n//\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text into the temporary folder, which is removed after each test.
	 */
	File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	SeqSet set(OwzProject p, int i) {
		return (SeqSet) p.getSeqSetCollection().get(i);
	}

	@Test
	public void readsDataFileWithItsFastaFile() throws Exception {
		// No project and no weights are given; the last assert shows that the default weights are
		// then used.
		OwzProject p = new DataImportFile().readOwzFile(Gui.example("example.owz"), null, null);
		assertEquals(3, p.getSeqSetCollection().size());
		SeqSet b = set(p, 1);
		assertEquals("geneB", b.getSeqName());
		assertEquals(150, b.getSeq().length());
		assertTrue(b.getSeq().startsWith("GACTAGAAGACAG"));
		assertEquals(126, b.numOligos());
		assertEquals(25, b.getOligoLength(0));
		// The FASTA reference's folder of another machine is dropped.
		assertEquals(Gui.example("example.fasta"), p.getQuery().fastaFile);
		assertEquals(25, p.getQuery().pOligoLenAim);
		// Tm is read in tenths and scores in thousandths.
		assertEquals(49.5, set(p, 0).getOligoTm(0), 1e-9);
		assertEquals(0.841, set(p, 0).getOligoScore(0, 0), 1e-9);
		assertEquals(0, b.getSelectedOligoListSize());
		assertEquals("example.owz", p.headLine());
		assertArrayEquals(DataConst.DEFWEIGHTS, b.getScoreWeights().getWeights(), 0);
	}

	@Test
	public void fitsDefaultWeightsToTheScores() throws Exception {
		// Two oligo lines, each with length 4 and Tm 50, and scores in thousandths: A=0.5 and
		// B=1.0, then A=1.0 and B=0.0.
		File f = write("w.owz", String.format(HEADER, "[embedded]") + "Sequence\t>s\nSeq\tACGTA\n4\t50\t500\t1000\n"
			+ "4\t50\t1000\t0\nEnd\n");
		// One weight is given for two scores, so the second weight becomes 1.
		SeqSet s = set(new DataImportFile().readOwzFile(f, null, new double[] {2}), 0);
		assertArrayEquals(new double[] {2, 1}, s.getScoreWeights().getWeights(), 0);
		// Oligo 0 has A=0.5 and B=1.0; with weights 2 and 1 its combined score is 2.0/3, about
		// 0.667.
		assertEquals((2 * 0.5 + 1.0) / 3, s.getOligoCombinedWScore(0), 1e-9);
		// Three weights for two scores: the extra weight is dropped.
		s = set(new DataImportFile().readOwzFile(f, null, new double[] {2, 3, 4}), 0);
		assertArrayEquals(new double[] {2, 3}, s.getScoreWeights().getWeights(), 0);
	}

	@Test
	public void readsProjectWithOligosAnnotationAndColours() throws Exception {
		OwzProject p = Gui.openProject();
		assertEquals("Example project", p.headLine());
		SeqSet a = set(p, 0);
		// The first saved oligo is the active one and the rest follow it.
		assertEquals(2, a.getSelectedOligoListSize());
		assertEquals(0, a.getActiveSelectedOligo());
		assertEquals(40, a.getSelectedOligo());
		assertEquals(100, a.getSelectedOligoFromList(1));
		assertEquals(10, set(p, 1).getSelectedOligo());
		assertTrue(a.includeInExport);
		assertFalse(set(p, 1).includeInExport);
		assertEquals(0, set(p, 2).getSelectedOligoListSize());
		assertTrue(a.getAnnotation().startsWith("IIIIIIIIIIIIIIIIIIIIIIIIIIIIIIEEE"));
		assertEquals(new Color(0, 160, 0), p.getColScheme().getCol("E"));
		assertEquals(new Color(255, 200, 0), p.getColScheme().getCol("X"));
		assertEquals(new Color(0, 0, 255), p.getSeqSetCollection().getColor(0));
		assertEquals(5, p.getSeqSetCollection().getColorCount());
		// The project's weights reach every set through the shared weight set.
		assertArrayEquals(new double[] {1, 1, 1, 0.5, 1}, set(p, 2).getScoreWeights().getWeights(), 0);
		assertEquals(new File("examples", "example.ann"), p.getAnnFile());
	}

	@Test
	public void importsAnnotationsAndCountsWhatDoesNotFit() throws Exception {
		DataImportFile dif = new DataImportFile();
		OwzProject p = dif.readOwzFile(Gui.example("example.owz"), null, null);
		// AnnStatus counts the entries read, those applied, those of the wrong length and those
		// not matched.
		DataImportFile.AnnStatus st = dif.readAnnotations(Gui.example("example.ann"), p);
		assertEquals(3, st.totRead);
		assertEquals(3, st.success);
		assertEquals(set(p, 2).getSeq().length(), set(p, 2).getAnnotation().length());

		// geneA exists but EEE does not fit its length, and geneX is unknown; notFound is 2, so
		// the mismatched entry is counted there as well.
		st = dif.readAnnotations(write("bad.ann", ">geneA\nEEE\n>geneX\nEEEE\n"), p);
		assertEquals(2, st.totRead);
		assertEquals(0, st.success);
		assertEquals(1, st.lenMis);
		assertEquals(2, st.notFound);
		try {
			// An empty annotation file throws instead of giving zero counts.
			dif.readAnnotations(write("empty.ann", ""), p);
			fail();
		} catch (Exception e) {
			assertEquals("The file contains no useable information", e.getMessage());
		}
	}

	@Test
	public void readsEmbeddedSequenceAndAnnotation() throws Exception {
		File f = write("e.owz", String.format(HEADER, "[embedded]")
			+ "Sequence\t>one\nSeq\tACGTAC\nAnn\tEEEIII\n4\t61.5\t100\t200\n4\t62\t300\t400\n4\t63\t500\t600\n"
			+ "Sequence\t>two\nSeq\tTTTTG\n4\t40\t0\t0\n4\t41\t0\t0\nEnd\n");
		OwzProject p = new DataImportFile().readOwzFile(f, null, null);
		assertEquals(2, p.getSeqSetCollection().size());
		SeqSet one = set(p, 0);
		assertEquals("ACGTAC", one.getSeq());
		// Oligo 0 spans the first 4 annotation characters, EEEI.
		assertEquals("EEEI", one.getOligoAnn(0));
		assertEquals(3, one.numOligos());
		// The second score of the third oligo line is 600 thousandths, 0.6.
		assertEquals(0.6, one.getOligoScore(2, 1), 1e-9);
		assertEquals("TTTTG", set(p, 1).getSeq());
		assertEquals(2, set(p, 1).numOligos());
	}

	@Test
	public void readsCrc32CodedNamesAndGzippedFiles() throws Exception {
		String seq = "ACGTACGTAA";
		write("s.fasta", ">first note\n" + seq + "\n>second\nGGGGCCCC\n");
		CRC32 crc = new CRC32();
		crc.update(seq.getBytes());
		// The Fastafile reference is a folder of another machine, of which only s.fasta is used.
		// The entry names its sequence by the hex CRC32 of the bases, so it resolves to the record
		// "first".
		String text = String.format(HEADER, "/home/lab/made/there/s.fasta") + "Sequence\t>CRC32ENCODED"
			+ Long.toHexString(crc.getValue()) + "\n4\t50\t1\t2\nEnd\n";
		OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(tmp.getRoot(), "c.owz.gz")));
		out.write(text.getBytes());
		out.close();
		OwzProject p = new DataImportFile().readOwzFile(new File(tmp.getRoot(), "c.owz.gz"), null, null);
		assertEquals(1, p.getSeqSetCollection().size());
		// The name ends at the first space, so "note" is not part of it.
		assertEquals("first", set(p, 0).getSeqName());
		assertEquals(seq, set(p, 0).getSeq());

		// A project's block for a CRC32-coded name is skipped, not given to the entry before it.
		File owp = write("c.owp", "Owp\nOwzFile\tc.owz.gz\n//\n>first\nOligos\t0\n"
			+ ">CRC32ENCODED0\nOligos\t0\nExport\tNo\n");
		// The project file names the gzipped data file by a relative name.
		p = new DataImportFile().readProject(owp, null);
		// "Oligos 0" gives first one selected oligo, and the skipped block's "Export No" does not
		// reach it.
		assertEquals(1, set(p, 0).getSelectedOligoListSize());
		assertTrue(set(p, 0).includeInExport);
	}

	@Test
	public void failsOnEntriesMissingFromTheFastaFileAndOnOtherFiles() throws Exception {
		write("s.fasta", ">known\nACGTACGT\n");
		File f = write("m.owz", String.format(HEADER, "s.fasta") + "Sequence\t>unknown\n4\t50\t1\t2\nEnd\n");
		OwzProject p = new OwzProject(new OwzQuery());
		try {
			new DataImportFile().readOwzFile(f, p, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("unknown"));
			// The reader sets status 6 on the query of the project it was given.
			assertEquals(6, p.getQuery().status);
		}
		try {
			new DataImportFile().readOwzFile(write("g.owz", String.format(HEADER, "gone.fasta")
				+ "Sequence\t>known\n4\t50\t1\t2\nEnd\n"), null, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("gone.fasta"));
		}
		try {
			// A FASTA file is not a data file, since its first line lacks the Owz keyword.
			new DataImportFile().readOwzFile(Gui.example("example.fasta"), null, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("does not start with the OwzFile keyword"));
		}
	}

	@Test
	public void failsOnProjectWhoseDataFileHasNoEntries() throws Exception {
		// A header only: the data file has no entry after //.
		write("none.owz", String.format(HEADER, "[embedded]"));
		File owp = write("p.owp", "Owp\nOwzFile\tnone.owz\n//\n");
		try {
			new DataImportFile().readProject(owp, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("Failed to read any sequence"));
			assertTrue(e.getMessage().contains("Line:3"));
		}
	}
}
