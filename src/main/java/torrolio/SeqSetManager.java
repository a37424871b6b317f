package torrolio;

/**
 * Builds SeqSets from the data readers' buffers and keeps their data.
 */
public class SeqSetManager {
	public static SeqSetManager globalSSM = new SeqSetManager();

	/**
	 * Copies the first numOligos values, since the reader reuses its buffers for the next entry.
	 * The file keeps Tm in tenths and scores in thousandths: 723 is 72.3 degrees, 1000 a score of 1.0.
	 */
	public SeqSet addRaw(SeqData seqData, int[] len, int[] tm, int[][] scores, int numOligos) {
		SeqSet ss = new SeqSet();
		ss.seqName = seqData.seqName;
		ss.seqStr = seqData.seqStr;
		ss.annStr = seqData.seqAnn;
		// The weight set is shared, not copied, so a change to the file's weights reaches every
		// set made from it.
		ss.scoreWeights = seqData.weightSet;
		ss.numOligos = numOligos;
		ss.oligoLengths = new int[numOligos];
		System.arraycopy(len, 0, ss.oligoLengths, 0, numOligos);
		ss.oligoTm = new double[numOligos];
		for (int i = 0; i < numOligos; i++) {
			ss.oligoTm[i] = tm[i] / 10.0;
		}
		// One row per score kind; each row must hold at least numOligos values.
		ss.oScores = new double[scores.length][numOligos];
		for (int j = 0; j < scores.length; j++) {
			for (int i = 0; i < numOligos; i++) {
				ss.oScores[j][i] = scores[j][i] / 1000.0;
			}
		}
		return ss;
	}

	/**
	 * Only reports whether the set holds its scores; nothing is loaded here.
	 */
	public boolean expandData(SeqSet ss) {
		return ss.oScores != null;
	}

	public void addAnn(SeqSet ss, String ann) {
		ss.annStr = ann;
		// The annotation is set before listeners are told, so they read the new one.
		ss.fireChangeEvent();
	}
}
