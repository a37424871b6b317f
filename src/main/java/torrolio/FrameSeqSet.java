/*
 * Opens a data file or a project and shows its editor in the window. Each menu action gets a file
 * from chooseFile, which remembers the folder of the last approved choice. openFile reads into a
 * new project on a background thread while a loading panel shows and the File menu is disabled.
 * loadDone then runs on the event thread and either shows the editor for the new project or puts
 * back the previous view under an error box. Import annotation reads into curProject, so it stays
 * disabled until a load succeeds.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: the File menu and the editor of the open file.
 */
public class FrameSeqSet extends JFrame implements Debug {

	protected OwzProject curProject = null;
	protected DataImportFile dataimp = new DataImportFile();
	protected Component curView = new JPanel();
	/**
	 * Every chooser starts here; only an approved choice moves it, so a cancelled dialog keeps the
	 * old folder.
	 */
	protected File lastDir = new File(System.getProperty("user.dir"));

	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuOpenData = new JMenuItem();
	JMenuItem jMenuOpenProject = new JMenuItem();
	JMenuItem jMenuImportAnn = new JMenuItem();
	JMenuItem jMenuExit = new JMenuItem();

	public FrameSeqSet() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jMenuFile.setText("File");
		jMenuFile.setMnemonic('F');
		jMenuOpenData.setText("Open data file...");
		jMenuOpenData.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuOpenData_actionPerformed(e);
			}});
		jMenuOpenProject.setText("Open project...");
		jMenuOpenProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuOpenProject_actionPerformed(e);
			}});
		jMenuImportAnn.setText("Import annotation...");
		// Enabled in loadDone on success; before that curProject is still null.
		jMenuImportAnn.setEnabled(false);
		jMenuImportAnn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuImportAnn_actionPerformed(e);
			}});
		jMenuExit.setText("Exit");
		jMenuExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}});
		jMenuFile.add(jMenuOpenData);
		jMenuFile.add(jMenuOpenProject);
		jMenuFile.add(jMenuImportAnn);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuExit);
		jMenuBar1.add(jMenuFile);
		setJMenuBar(jMenuBar1);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(curView, BorderLayout.CENTER);
	}

	/**
	 * Asks for a file with one of the endings, or any file when none are given; null on cancel.
	 */
	protected File chooseFile(String title, String[] endings) {
		JFileChooser fc = new JFileChooser(lastDir);
		fc.setDialogTitle(title);
		// An empty endings array sets no filter, which is how the annotation import accepts any
		// file.
		if (endings.length > 0) {
			fc.setFileFilter(new FileNameExtensionFilter(title, endings));
		}
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		lastDir = fc.getCurrentDirectory();
		return fc.getSelectedFile();
	}

	void jMenuOpenData_actionPerformed(ActionEvent e) {
		// FileNameExtensionFilter checks only the text after the last dot, so a name ending in
		// .owz.gz passes by its gz ending.
		File f = chooseFile("Data files (.owz, .owz.gz)", new String[] {"owz", "gz"});
		if (f != null) {
			openFile(f, false);
		}
	}

	void jMenuOpenProject_actionPerformed(ActionEvent e) {
		File f = chooseFile("Project files (.owp)", new String[] {"owp"});
		if (f != null) {
			openFile(f, true);
		}
	}

	void jMenuImportAnn_actionPerformed(ActionEvent e) {
		File f = chooseFile("Annotation file", new String[0]);
		if (f == null) {
			return;
		}
		try {
			// The counts of the returned status go into one message; any exception shows its
			// message instead.
			DataImportFile.AnnStatus st = dataimp.readAnnotations(f, curProject);
			JOptionPane.showMessageDialog(this, "Annotations read: " + st.totRead
				+ "\nAdded: " + st.success
				+ "\nLength mismatches: " + st.lenMis
				+ "\nNot found: " + st.notFound, "Import annotation", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reads a data file or a project off the event thread while the loading panel shows; then the
	 * editor of the new project shows, or, on failure, an error box over the previous view.
	 */
	void openFile(final File f, final boolean isProject) {
		// Each load fills a new project, so a failed read never touches curProject.
		final OwzProject project = new OwzProject(new OwzQuery());
		// Kept so loadDone can put it back if the read fails.
		final Component oldView = curView;
		setView(new JLoadingData(project));
		// Keeps a second open from starting while this one runs; loadDone re-enables it whatever
		// the outcome.
		jMenuFile.setEnabled(false);
		new Thread() {
			public void run() {
				Exception err = null;
				try {
					if (isProject) {
						dataimp.readProject(f, project);
					} else {
						dataimp.readOwzFile(f, project, null);
					}
				} catch (Exception ex) {
					err = ex;
				}
				// err is assigned in two places, so the inner Runnable cannot capture it and needs
				// this final copy.
				final Exception error = err;
				// Swing components may only be changed on the event thread, so the result is
				// handed over there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						loadDone(project, error, oldView);
					}
				});
			}
		}.start();
	}

	void loadDone(OwzProject project, Exception error, Component oldView) {
		jMenuFile.setEnabled(true);
		if (error != null) {
			setView(oldView);
			JOptionPane.showMessageDialog(this, error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The project becomes current only after a clean read.
		curProject = project;
		jMenuImportAnn.setEnabled(true);
		setView(new JSeqEdit(project));
	}

	protected void setView(Component c) {
		// The content pane's centre holds one component, so the old view must go before the new
		// one is added; validate lays it out again.
		getContentPane().remove(curView);
		curView = c;
		getContentPane().add(curView, BorderLayout.CENTER);
		validate();
		repaint();
	}
}
