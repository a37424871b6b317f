package torrolio;

/**
 * The sequence part of one data file entry while it is read.
 */
public class SeqData {
	public String seqName = "";
	public String seqStr = "";
	public String seqAnn = "";
	/**
	 * Null unless the reader sets it.
	 */
	public WeightSet weightSet = null;
}
