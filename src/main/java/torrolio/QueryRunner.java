package torrolio;

/**
 * Type of JSeqEdit's query runner field; nothing runs queries in this program.
 */
public class QueryRunner {
}
