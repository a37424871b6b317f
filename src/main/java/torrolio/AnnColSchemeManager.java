package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The known annotation colour schemes, by name.
 */
public class AnnColSchemeManager {
	/**
	 * Made on first use; getGlobalManager is synchronized so every thread shares one instance.
	 */
	private static AnnColSchemeManager globalManager = null;

	protected HashMap schemes = new HashMap();
	protected AnnColScheme defaultScheme;

	/**
	 * The default scheme shows exons (E) green on an orange bar.
	 */
	protected AnnColSchemeManager() {
		defaultScheme = new AnnColScheme("Default", Color.orange);
		defaultScheme.cols.put("E", new Color(0, 160, 0));
		schemes.put(defaultScheme.name, defaultScheme);
	}

	public static synchronized AnnColSchemeManager getGlobalManager() {
		if (globalManager == null) {
			globalManager = new AnnColSchemeManager();
		}
		return globalManager;
	}

	/**
	 * An unknown or empty name gives the default scheme.
	 */
	public AnnColScheme getByName(String name) {
		AnnColScheme s = (AnnColScheme) schemes.get(name);
		return s == null ? defaultScheme : s;
	}

	/**
	 * Reads a project's lines: "ColSchemeName\tname", then "character\tr,g,b" lines, then
	 * "DefaultColor\tr,g,b". The scheme replaces a known one of the same name.
	 */
	public AnnColScheme importAndMerge(ArrayList lines) {
		// Starts with the default scheme's background and the name "" until a ColSchemeName line
		// sets it.
		AnnColScheme scheme = new AnnColScheme("", defaultScheme.defaultColor);
		for (Iterator i = lines.iterator(); i.hasNext();) {
			String[] t = ToolBox.explode((String) i.next(), "\t", 2);
			if ("ColSchemeName".equals(t[0])) {
				scheme.name = t[1];
			} else {
				Color c = ToolBox.globalToolBox.strToColor(t[1], ",", scheme.defaultColor);
				if ("DefaultColor".equals(t[0])) {
					scheme.defaultColor = c;
				} else {
					scheme.cols.put(t[0], c);
				}
			}
		}
		// Stored under its name, replacing any scheme of that name. Without a ColSchemeName line
		// it goes under "", which getByName("") then returns.
		schemes.put(scheme.name, scheme);
		return scheme;
	}
}
