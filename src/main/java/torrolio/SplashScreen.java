/*
 * Shows a centered splash window while the main frame class is loaded by name and built, then
 * hides the splash once that frame is visible. showSplash drives the order: it builds and centers
 * the splash, creates and shows the main frame, and then hides the splash.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow implements DataConst, Debug {
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  public void ShowMainForm() {
    JFrame frame;
    try {
      // Because the class is loaded by name, a missing or failing class only prints the exception
      // and returns, after which showSplash still hides the splash.
      frame=(JFrame)Class.forName("torrolio.FrameSeqSet").newInstance();
    } catch (Exception e) {
      System.err.println("e:"+e);
      return;
    }
    frame.setTitle("OligoWiz 2.0");
    frame.setSize(800,700);
    frame.validate();
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Centers by halving the leftover space, so on a 1920x1080 screen the 800x700 frame lands at
    // (560, 190).
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }
	public SplashScreen() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  public static void main(String[] args) {
    showSplash();
  }

  public static void showSplash() {
    SplashScreen ss;
    ss=new SplashScreen();
    // pack sizes the window to its image and label, so the centering below uses the real size.
    ss.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension winSize = ss.getSize();
    ss.setLocation( (screenSize.width - winSize.width) / 2, (screenSize.height - winSize.height) / 2);
    ss.setVisible(true);
    ss.ShowMainForm();
    ss.setVisible(false);
  }
	
	private void jbInit() throws Exception {
		jPanel1.setLayout(borderLayout1);
		jLabel1.setText("Version 2.1.1 - April 2007");
		// The image is looked up on the classpath relative to this class's package.
		jLabel2.setIcon(new ImageIcon(torrolio.SplashScreen.class.getResource("oligowiz2splash.jpg")));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2,  BorderLayout.SOUTH);
		jPanel2.add(jLabel1, null);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jLabel2, null);
	}
  
}
