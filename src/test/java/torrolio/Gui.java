package torrolio;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Test support: the example files, the event thread, and a watcher that answers the program's
 * message boxes and file choosers as a user would.
 */
class Gui {
	/** Messages of the boxes closed so far. */
	static final List messages = new ArrayList();
	/** The file the next file chooser takes; null cancels it. */
	static volatile File chooseFile = null;
	/**
	 * One daemon thread for the whole run; it does not keep the JVM alive.
	 */
	private static Thread watcher = null;

	static File example(String name) {
		return new File("examples", name);
	}

	static OwzProject openProject() throws Exception {
		return new DataImportFile().readProject(example("example.owp"), null);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		// Slot 0 holds the result and slot 1 anything thrown, since the Runnable cannot throw it
		// out of invokeAndWait.
		final Object[] r = new Object[2];
		EventQueue.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Throwable t) {
				r[1] = t;
			}
		});
		// Exceptions are rethrown as they are so tests can check their messages; Errors and other
		// Throwables are wrapped.
		if (r[1] instanceof Exception) {
			throw (Exception) r[1];
		}
		if (r[1] != null) {
			throw new AssertionError(r[1]);
		}
		return (T) r[0];
	}

	static void run(Runnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** The index-th component of the type under c, depth first. */
	static <T> T find(Container c, Class<T> type, int index) {
		List found = new ArrayList();
		collect(c, type, found);
		// null when there are no more than index matches.
		return index < found.size() ? (T) found.get(index) : null;
	}

	private static void collect(Container c, Class type, List found) {
		// A match is also searched, so matches inside it follow it in the list.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(k);
			}
			if (k instanceof Container) {
				collect((Container) k, type, found);
			}
		}
	}

	/** Starts the watcher once and forgets earlier messages. */
	static synchronized void watchDialogs() {
		synchronized (messages) {
			messages.clear();
		}
		if (watcher != null) {
			return;
		}
		watcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					// Modal dialogs keep the event queue running, so this still runs while the
					// program waits in a box or chooser.
					EventQueue.invokeAndWait(Gui::answerDialogs);
				} catch (Exception e) {
					// A failed pass is printed and the loop keeps watching.
					e.printStackTrace();
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) {
				continue;
			}
			JOptionPane op = find((JDialog) w, JOptionPane.class, 0);
			JFileChooser fc = find((JDialog) w, JFileChooser.class, 0);
			if (op != null) {
				synchronized (messages) {
					messages.add(String.valueOf(op.getMessage()));
				}
				// Setting the value closes the box and returns OK to the code that showed it.
				op.setValue(new Integer(JOptionPane.OK_OPTION));
			} else if (fc != null && chooseFile != null) {
				fc.setSelectedFile(chooseFile);
				fc.approveSelection();
			} else if (fc != null) {
				fc.cancelSelection();
			}
		}
	}

	/** Waits up to 10 s for the next message box and gives its text. */
	static String nextMessage() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			synchronized (messages) {
				if (!messages.isEmpty()) {
					// Oldest first, in the order the boxes appeared.
					return (String) messages.remove(0);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message box appeared");
	}
}
