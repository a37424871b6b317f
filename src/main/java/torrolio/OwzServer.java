package torrolio;

/**
 * Addresses of the web pages the program opens. The placement help page is the system property
 * torrolio.help.place; the program ships no help pages of its own.
 */
public class OwzServer {
	/**
	 * Read once per instance. Without the property, the local address is used.
	 */
	public String webHelpPlace = System.getProperty("torrolio.help.place",
		"http://localhost/torrolio/help/placement.html");
}
