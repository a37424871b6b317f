package torrolio;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Helpers shared by the readers and the windows.
 */
public class ToolBox {
	public static ToolBox globalToolBox = new ToolBox();
	public static Font globalFont = new Font("Dialog", Font.PLAIN, 11);

	private static DlgPlacement globalPlacementDlg = null;

	/**
	 * Splits s at every delim and pads the parts with "" up to n: explode("Owz", "\t", 2) gives
	 * {"Owz", ""}.
	 */
	public static String[] explode(String s, String delim, int n) {
		ArrayList parts = new ArrayList();
		int start = 0, i;
		while ((i = s.indexOf(delim, start)) != -1) {
			parts.add(s.substring(start, i));
			start = i + delim.length();
		}
		// The text after the last delimiter is always a part: explode("a\t", "\t", 0) gives {"a",
		// ""} and "" gives {""}.
		parts.add(s.substring(start));
		// Only pads; parts beyond n are kept.
		while (parts.size() < n) {
			parts.add("");
		}
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/**
	 * Gives back the Fastafile line with the reference reduced to the file's own name, so a folder
	 * of the machine that made the data file, with either separator, is dropped.
	 */
	public static String FastaFileRefDecode(String line, OwzQuery query) {
		// A line without a tab still gives t[1] = "" from the padding, and the reference stays
		// empty.
		String[] t = explode(line, "\t", 2);
		String ref = t[1].trim();
		// The later of the two separators wins; "C:\d/x\s.fasta" gives "s.fasta", and with none,
		// -1 + 1 keeps the whole name.
		ref = ref.substring(Math.max(ref.lastIndexOf('/'), ref.lastIndexOf('\\')) + 1);
		return t[0] + "\t" + ref;
	}

	/**
	 * "r,g,b" with the given delimiter; anything else gives def.
	 */
	public Color strToColor(String s, String delim, Color def) {
		String[] t = explode(s, delim, 3);
		// A missing or non-number part, or a part outside 0..255, which Color rejects, gives def.
		try {
			return new Color(Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()),
				Integer.parseInt(t[2].trim()));
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Synchronized so that two first callers still get one shared dialog.
	 */
	public static synchronized DlgPlacement getGlobalPlacementDlg() {
		if (globalPlacementDlg == null) {
			globalPlacementDlg = new DlgPlacement();
		}
		return globalPlacementDlg;
	}

	/**
	 * Shows the dialog, centred on the screen when center is set.
	 */
	public static void showDialog(JDialog dialog, boolean center) {
		if (center) {
			dialog.setLocationRelativeTo(null);
		}
		dialog.setVisible(true);
	}
}
