package torrolio;

/**
 * Constants shared by the data readers.
 */
public interface DataConst {
	/**
	 * Default score weights, one per score in Parameters order. DataImportFile pads them with 1.0
	 * or trims them to the number of scores of a data file.
	 */
	public static final double[] DEFWEIGHTS = {1.0, 1.0, 1.0, 1.0, 1.0};
}
