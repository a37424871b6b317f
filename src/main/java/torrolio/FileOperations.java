package torrolio;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writing the chosen oligos to files.
 */
public class FileOperations {

	/**
	 * Asks for the output file, then writes, for every set ticked for export, each of its chosen
	 * oligos in list order as a FASTA record: ">name_N range" and the oligo's sequence, N counting
	 * from 1.
	 */
	public static void exportOligos(OwzProject project, Frame parentFrame) {
		JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
		fc.setDialogTitle("Export oligos");
		if (fc.showSaveDialog(parentFrame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			// FileWriter uses the platform's default charset.
			PrintWriter out = new PrintWriter(new FileWriter(fc.getSelectedFile()));
			for (Iterator i = project.getSeqSetCollection().iterator(); i.hasNext();) {
				SeqSet ss = (SeqSet) i.next();
				if (!ss.includeInExport) {
					continue;
				}
				for (int j = 0; j < ss.getSelectedOligoListSize(); j++) {
					int pos = ss.getSelectedOligoFromList(j);
					out.println(">" + ss.getSeqName() + "_" + (j + 1) + " " + ss.getOligoRange(pos));
					out.println(ss.getOligoSeq(pos));
				}
			}
			// PrintWriter never throws on a write. checkError after close reports any failure,
			// including a failure in close itself.
			out.close();
			if (out.checkError()) {
				throw new Exception("Failed to write " + fc.getSelectedFile());
			}
		} catch (Exception e) {
			// Any failure shows here, including one opening the file. Lines written before the
			// failure stay in the file.
			JOptionPane.showMessageDialog(parentFrame, "Export failed:\n" + e.getMessage(), "Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
