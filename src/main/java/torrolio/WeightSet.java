package torrolio;

/**
 * The weights of the scores of a data file, shared by all its sets. The version changes on every
 * setWeights, so cached combined scores can tell they are out of date.
 */
public class WeightSet {
	protected double[] weights;
	protected String[] names;
	protected int version = 0;

	public WeightSet(double[] weights, String[] names) {
		// Weights are copied in and out, so the only way to change them is setWeights, which moves
		// the version.
		this.weights = weights.clone();
		// The names are kept as given, not copied.
		this.names = names;
	}

	public int numWeights() {
		return weights.length;
	}

	public double[] getWeights() {
		return weights.clone();
	}

	public void setWeights(double[] weights) {
		this.weights = weights.clone();
		version++;
	}

	public String[] getScoreNames() {
		return names;
	}

	public int getVersion() {
		return version;
	}
}
