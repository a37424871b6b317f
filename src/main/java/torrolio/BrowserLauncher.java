package torrolio;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens web pages in the desktop's browser.
 */
public class BrowserLauncher {
	/**
	 * Throws when the desktop has no browser or the browser can't open the address.
	 */
	public static void openURL(String url) throws Exception {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new Exception("No browser to open " + url);
		}
		// A malformed address throws from the URI constructor before any browser opens.
		Desktop.getDesktop().browse(new URI(url));
	}
}
