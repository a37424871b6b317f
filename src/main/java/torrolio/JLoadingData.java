/*
 * A panel shown while data loads: a bold heading in the top region and two italic hint lines in
 * the centre. Both constructors build it through jbInit and print, not throw, its exceptions. The
 * project given is only stored for getProject.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JLoadingData extends JPanel {

    OwzProject refProject=null;

    public JLoadingData() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public JLoadingData(OwzProject project) {
        refProject=project;

        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
        jLabel1.setText("Loading data...");
        jLabel2.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
        jLabel2.setText("The data file contains scoring information for each possible oligo.");
        jLabel3.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
        jLabel3.setText("Click on \"Place oligos ...\" to start selecting probes.");
        this.add(jPanel1,  BorderLayout.NORTH);
        jPanel1.add(jLabel1, null);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jLabel3, null);
    }
    /**
     * Field initializers run before the constructor body, so these components exist when jbInit
     * uses them even though they are declared below it.
     */
    JPanel jPanel1=new JPanel();
    JLabel jLabel1=new JLabel();
    JPanel jPanel2=new JPanel();
    JLabel jLabel2=new JLabel();
    BorderLayout borderLayout1=new BorderLayout();
    JLabel jLabel3=new JLabel();

    public OwzProject getProject() {
        return refProject;
    }

}
