package torrolio;

/**
 * Marker interface of the program's own classes.
 */
public interface Debug {
}
