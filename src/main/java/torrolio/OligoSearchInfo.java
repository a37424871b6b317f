package torrolio;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The settings of one automatic placement and the number of oligos it found. An empty filter is
 * "", which SeqSet tests for.
 */
public class OligoSearchInfo {
	/**
	 * An empty pattern always compiles, so an unused filter passes the check.
	 */
	public String oligoIncl = "";
	public String oligoExcl = "";
	public String regionIncl = "";
	public String regionExcl = "";
	public boolean ignoreCase = false;
	public boolean searchAnnotation = false;
	public boolean replaceExisting = true;
	public boolean dryRun = false;
	public int minOligoDist = 1;
	public int maxOligoDist = -1;
	/** -1 is no limit. */
	public int maxOligos = 3;
	/** Between 0 and 1. */
	public double minTotalScore = 0.0;
	public int oligosFound = 0;

	/**
	 * "" for a well-formed search, else a line for each pattern that does not compile with the
	 * case flag the search uses; SeqSet would silently ignore such a filter.
	 */
	public String sanityCheck() {
		return checkPattern("Oligo include", oligoIncl) + checkPattern("Oligo exclude", oligoExcl)
			+ checkPattern("Region include", regionIncl) + checkPattern("Region exclude", regionExcl);
	}

	protected String checkPattern(String name, String rx) {
		try {
			// Uses the same case flag as the search, so the check tests the pattern as the search
			// would compile it.
			Pattern.compile(rx, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
			return "";
		} catch (PatternSyntaxException e) {
			// One line per failure, led by the filter's name, so that several failures read as a
			// list.
			return name + ": " + e.getMessage() + "\n";
		}
	}
}
