package torrolio;

import java.io.File;

/**
 * The settings a data file was made with, as its header gives them, and its sets.
 */
public class OwzQuery extends SimpleEventHandler {
	/**
	 * Null until a data file is known; headLine then shows its name.
	 */
	public File owzFile = null;
	public File fastaFile = null;
	public String comments = "";
	public String species = "";
	public double pTm = 0;
	public int pOligoLenAim = 0;
	public int pOligoLenMin = 0;
	public int pOligoLenMax = 0;
	public int pHomMinLen = 0;
	public int pHomMinPerc = 0;
	public int pHomMaxPerc = 0;
	public int pHomMaxCutoff = 0;
	public int pPosPref = 0;
	public int status = 0;

	/**
	 * The only collection of this query; nothing here replaces it.
	 */
	protected SeqSetCollection seqSetCollection = new SeqSetCollection();

	public SeqSetCollection getSeqSetCollection() {
		return seqSetCollection;
	}
}
