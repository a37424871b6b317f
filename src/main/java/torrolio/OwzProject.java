/*
 * Holds the state of one open file. Only setLoadingStatus fires a change event, so listeners can
 * follow a load; the other setters fire nothing. Score colours are kept on the query's set
 * collection, not here.
 */
package torrolio;

import java.awt.Color;
import java.io.File;

/**
 * An open data file with its project settings: title, files, colours and annotation scheme.
 */
public class OwzProject extends SimpleEventHandler {
	/**
	 * loadingStatus starts at 0, before any of these.
	 */
	public static final int LOADINGDATA = 1;
	public static final int LOADINGPROJECT = 2;
	public static final int LOADINGFINISHED = 3;

	protected OwzQuery query;
	protected int loadingStatus = 0;
	protected String title = "";
	protected File owpFile = null;
	protected File annFile = null;
	/**
	 * Starts as the global manager's scheme for the empty name.
	 */
	protected AnnColScheme colScheme = AnnColSchemeManager.getGlobalManager().getByName("");
	protected boolean modified = false;

	public OwzProject(OwzQuery query) {
		this.query = query;
	}

	public void setLoadingStatus(int status) {
		loadingStatus = status;
		fireChangeEvent();
	}

	public OwzQuery getQuery() {
		return query;
	}

	public SeqSetCollection getSeqSetCollection() {
		return query.getSeqSetCollection();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title, else the data file's name.
	 */
	public String headLine() {
		if (!"".equals(title)) {
			return title;
		}
		// With no title and no data file, the head line is "".
		return query.owzFile == null ? "" : query.owzFile.getName();
	}

	public void setOwpFile(File f) {
		owpFile = f;
	}

	public void setAnnFile(File f) {
		annFile = f;
	}

	public File getAnnFile() {
		return annFile;
	}

	/**
	 * Entry i becomes the colour of score i; each setColor fires the collection's colour event
	 * once.
	 */
	public void setScoreColors(Color[] cols) {
		for (int i = 0; i < cols.length; i++) {
			getSeqSetCollection().setColor(i, cols[i]);
		}
	}

	public void setColScheme(AnnColScheme scheme) {
		colScheme = scheme;
	}

	public AnnColScheme getColScheme() {
		return colScheme;
	}

	public void clearModified() {
		modified = false;
	}
}
