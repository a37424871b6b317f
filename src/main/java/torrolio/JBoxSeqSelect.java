/*
 * A Swing panel that draws a horizontal bar standing for a sequence, a box over the current
 * selection window, 1-based end labels, and one stacked mark per selected oligo below the bar,
 * with graphs from DrawGraphs above it. Each paint goes through doPaintVersion1, which first
 * recomputes the bar, box, graph and mark rectangles from the panel size and value, then draws
 * into the off-screen image lastGoodImage and copies it to the screen. The buttons and box
 * dragging all change the position through setValue, which clamps it and, in move mode, pushes it
 * into the SeqSet. The panel listens to its SeqSet, so changes there reset value and mode through
 * setValueFromSeqSet.
 */
package torrolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JBoxSeqSelect extends JPanel implements ChangeListener, Debug {

    protected final int VMARGIN=6;
    protected final int HMARGIN_LEFT=50;
    protected final int HMARGIN_RIGHT=50;
    protected final int VMARGIN_GRAPH=20;
    protected final int FOOTMARGIN=60;
    protected final int BARHEIGHT=10;
    protected final int BOXHEIGHT=BARHEIGHT+8;
    protected final int BOXLINESIZE=2;
    protected final int BOXLINESPACE=2;
    protected final int BUTTONWIDTH_PM=20;
    protected final int BUTTONHEIGHT_PM=15;
    protected final int BUTTONWIDTH_ICON=26;
    protected final int BUTTONHEIGHT_ICON=26;
    protected final int BUTTONSPACE=3;
    protected final int OLIGOBARHEIGHT=3;
    protected final int OLIGOBARSPACE=2;
    protected final int MAXOLIGOBARSPACE=40;
    protected final Color COLBOXMOVE=Color.red;
    protected final Color COLBOXOBSERVE=Color.black;

    /**
     * Off-screen buffer kept between paints, so a paint during a drag can redraw only the strip
     * below the graphs and reuse the graphs already in it.
     */
    protected Image lastGoodImage=null;
    protected Image oligoBarImage=null;
    protected BufferedImage imgStatic=null;
    /**
     * Parallel arrays rebuilt by calcOligoBars and read while painting and in mousePressed; index
     * i refers to the same oligo in each of them.
     */
    protected int[] sortedOligos=new int[0];
    protected int[] sortedOLens=new int[0];
    protected int[] displayLevel=new int[0];
    protected Rectangle[] oligoRects=new Rectangle[0];
    protected int oligoLevelsUsed=0;
    protected int oligoxwidth=0;
    protected Color background=Color.white;

    protected Color barcolor=Color.orange;
    protected Color barborder=Color.black;
    protected Color border=Color.black;
    protected Color colBox=Color.red;
    protected JButton jbMinus=new JButton("<");
    protected JButton jbPlus=new JButton(">");
    protected JToggleButton jtbObserve=new JToggleButton("", new ImageIcon(JBoxSeqSelect.class.getResource("icon_Eye.gif")));
    protected JToggleButton jtbMove=new JToggleButton("", new ImageIcon(JBoxSeqSelect.class.getResource("icon_Hand.gif")));
    protected int offset=0;
    protected int minval=1; // from
    protected int maxoligos=80;
    protected int maxval=100; // to
    protected int value=40; // currently selected (first nucleotide)

	/**
	 * True is observe mode, where the box moves on its own. False is move mode, where every change
	 * of value is also sent to the SeqSet as the selected oligo.
	 */
	protected boolean freeBox=true;
	protected Rectangle boxrect=new Rectangle();
	protected Rectangle barrect=new Rectangle();
    protected Rectangle graphRect=new Rectangle();

	protected Rectangle butMinRect=new Rectangle();
	protected Rectangle butPlusRect=new Rectangle();

	protected int seqlen=0;
	protected int boxlen=0;

	protected int selpos=0;

	/**
	 * Drag state: valueOld and dragBeginX hold the value and x at the start of the drag, and later
	 * drag events are measured against them.
	 */
	protected boolean dragOngoing=false;
	protected int valueOld=0;
	protected int dragBeginX=0;

    protected SeqSet seqset=null;

    public DrawGraphs dg=new DrawGraphs();

    private DrawGraph drawGraph=new DrawGraph();
    private DrawGraphSettings dgCfg=new DrawGraphSettings();
    private OwzProject project=null;

	public JBoxSeqSelect() {
        setupButtons();

        try {
            addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    this_keyTyped(e);
                }
            });
            addMouseListener(new java.awt.event.MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    this_mousePressed(e);
                }

                public void mouseReleased(MouseEvent e) {
                    this_mouseReleased(e);
                }
            });
            addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

                public void mouseMoved(MouseEvent e) {
                    this_mouseMoved(e);
                }

                public void mouseDragged(MouseEvent e) {
                    this_mouseDragged(e);
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every paint, so the buttons follow the current bar and panel size. The < and >
     * buttons sit just outside each end of the bar, and the two toggles stack in the top-right
     * corner.
     */
    protected void positionButtons() {

        // place plus and minus buttons

        butMinRect.y=barrect.y-2;
        butMinRect.x=barrect.x-BUTTONWIDTH_PM-BUTTONSPACE;
        butMinRect.width=BUTTONWIDTH_PM;
        butMinRect.height=BUTTONHEIGHT_PM;

        butPlusRect.y=butMinRect.y;
        butPlusRect.x=barrect.x+barrect.width+BUTTONSPACE;
        butPlusRect.width=BUTTONWIDTH_PM;
        butPlusRect.height=BUTTONHEIGHT_PM;

        jbMinus.setBounds(butMinRect);
        jbPlus.setBounds(butPlusRect);

        Rectangle butObserveRect=new Rectangle();
        Rectangle butMoveRect=new Rectangle();
        butObserveRect.x=getWidth()-BUTTONWIDTH_ICON-BUTTONSPACE;
        butObserveRect.y=BUTTONSPACE;
        butObserveRect.width=BUTTONWIDTH_ICON;
        butObserveRect.height=BUTTONHEIGHT_ICON;

        jtbObserve.setBounds(butObserveRect);

        // The same rectangle is reused for the move toggle, shifted one icon height plus a gap
        // below the observe toggle.
        butObserveRect.y=butObserveRect.y+BUTTONHEIGHT_ICON+BUTTONSPACE;
        jtbMove.setBounds(butObserveRect);

    }

    protected void setupButtons() {
        Insets in=new Insets(0,0,0,0);
        jbMinus.setMargin(in);
        jbPlus.setMargin(in);
        jtbObserve.setMargin(in);
        jtbMove.setMargin(in);

        add(jbMinus);
        add(jbPlus);
        add(jtbObserve);
        add(jtbMove);

        jbMinus.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                minusPressed();
            }
        });
        jbPlus.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                plusPressed();
            }
        });
        jtbObserve.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                observePressed();
            }
        });
        jtbMove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                movePressed();
            }
        });
    }

    void minusPressed() {
        setValue(value-1);
    }

    void plusPressed() {
        setValue(value+1);
    }

    /**
     * Clamps to 0 through number of oligos minus 1, falling back to maxoligos without a set. With
     * 80 oligos, setValue(85) gives 79 and setValue(-3) gives 0. An unchanged value returns early
     * with no repaint.
     */
    void setValue(int newval) {
        newval=Math.min((seqset==null?maxoligos:seqset.numOligos)-1,newval);
        newval=Math.max(0,newval);
        if(value==newval) return;
        value=newval;
        if(freeBox) {
            repaint();
        }
        else {
            // Move mode needs a set to push the selection into; without one the new value is
            // stored but not painted.
            if(seqset==null) return;
            seqset.setSelectedOligo(value);
            repaint();
        }
    }

    public void setProject(OwzProject project) {
        this.project=project;
    }

    public OwzProject getProject() {
        return project;
    }

    public SeqSet getSeqSet() {
        return seqset;
    }

    /**
     * Detaches from the old set before attaching to the new one, so stateChanged only ever fires
     * for the current set. The range becomes 0 through sequence length minus 1.
     */
    public void setSeqSet(SeqSet ss) {
        if(ss==seqset) return;

        if(seqset!=null) seqset.removeChangeListener(this);
        seqset=ss;
        if(seqset!=null) {
            seqset.addChangeListener(this);
            maxval=seqset.getSeq().length()-1;
            maxoligos=seqset.numOligos;
            minval=0;
            setValueFromSeqSet(seqset, false);
            // Makes the drawn positions 1-based while value stays 0-based.
            offset=1;

            dgCfg.xmax=maxval;
            // Axis tick step grows with sequence size. A sequence of 1200 gives maxval 1199 and a
            // yTick of 100.
            if(maxval<100) {
                dgCfg.yTick=10d;
            }
            else if(maxval<5000) {
                dgCfg.yTick=100d;
            }
            else {
                dgCfg.yTick=1000d;
            }
        }
        repaint();
    }

    /**
     * With no set or an empty oligo list both toggles are hidden and free mode is forced, since
     * there is nothing to move. Observe draws the box black, move draws it red.
     */
    private void setObserveMoveState() {
        if(seqset==null || seqset.getSelectedOligoListSize()==0) {
            jtbMove.setEnabled(false);
            jtbMove.setVisible(false);
            jtbObserve.setVisible(false);
            freeBox=true;
        }
        else {
            jtbMove.setEnabled(true);
            jtbMove.setVisible(true);
            jtbObserve.setVisible(true);

        }

        if(freeBox) {
            jtbObserve.setSelected(true);
            jtbMove.setSelected(false);
            colBox=COLBOXOBSERVE;
        }
        else {
            jtbObserve.setSelected(false);
            jtbMove.setSelected(true);
            colBox=COLBOXMOVE;
        }
    }

    /**
     * A selected oligo of -1 means the set has none, so free mode is forced. The box is then
     * centred using (maxval+span)/2, for example (199+20)/2 = 109.
     */
    private void setValueFromSeqSet(SeqSet ss, boolean forceFreeBox) {
        value=ss.getSelectedOligo();
        freeBox= forceFreeBox || (value==-1);
        if(freeBox) value=(maxval+getSelSpan())/2;

        setObserveMoveState();
    }


    /**
     * Width of the window in positions: 20 without a set, otherwise the length of the oligo at the
     * current value.
     */
    int getSelSpan() {
        if(seqset==null) return 20;

        return seqset.getOligoLength(value);
    }

    /**
     * The bar keeps 50 pixels free at each side for the < and > buttons, and VMARGIN+FOOTMARGIN
     * free below it for the labels and the sequence text.
     */
    void calcBarRect() {
        barrect.x=HMARGIN_LEFT;
        barrect.width=getWidth()-HMARGIN_LEFT-HMARGIN_RIGHT;
        barrect.y=getHeight()-VMARGIN-FOOTMARGIN-BARHEIGHT;
        barrect.height=BARHEIGHT;
    }

    /**
     * Scales value and span to pixels. With bar width 400, range 0..199, value 40 and span 20: x =
     * 400*40/199 + 50 - 2 = 128, oligoxwidth = 400*20/199 = 40, minus 1 gives 39, and the box
     * width is 39+4 = 43.
     */
    void calcBoxRect() {
        // box
        boxrect.x=barrect.width*(value-minval)/(maxval-minval)+HMARGIN_LEFT-BOXLINESPACE;
        oligoxwidth=barrect.width*getSelSpan()/(maxval-minval);

        oligoxwidth=Math.max(1,oligoxwidth-1); //leaving the last pixel out looks nicer ..

        boxrect.width=oligoxwidth+2*BOXLINESIZE;
        boxrect.y=barrect.y-BOXLINESIZE-BOXLINESPACE;
        boxrect.height=BOXHEIGHT;
    }

    /**
     * The width covers only the positions where an oligo can start (maxoligos out of the whole
     * range). The height works out to boxrect.y, so the graph ends where the box begins; boxrect
     * must be computed first.
     */
    void calcGraphRect() {
        // graphs positions
        // graph follows position of bar (on status line)
        graphRect.width=barrect.width*maxoligos/(maxval-minval);
        graphRect.y=0;
        graphRect.x=barrect.x;
        int h=getHeight();
        graphRect.height=h-(h-boxrect.y);
    }

    /**
     * Assigns each selected oligo a row so that marks on the same row never touch; the row count
     * sets how deep the marks stack below the box.
     */
    void calcOligoBars() {
        if(seqset==null) {
            sortedOligos=new int[0];
            displayLevel=new int[0];
            oligoRects=new Rectangle[0];

            oligoLevelsUsed=0;
            return;
        }
        int selOlen=seqset.getOligoLength(seqset.getSelectedOligo());

        int n=seqset.getSelectedOligoListSize();
        // The arrays are reallocated only when the list size changes. Otherwise they are refilled
        // in place, so the Rectangle objects in oligoRects are reused.
        if(sortedOligos.length!=n) {
            sortedOligos=new int[n];
            displayLevel=new int[n];
            oligoRects=new Rectangle[n];
            for(int i=0;i<n;i++) oligoRects[i]=new Rectangle();
        }
        // copy reference array into local sorted one
        int maxlevel=0;
        for(int i=0;i<n;i++) sortedOligos[i]=seqset.getSelectedOligoFromList(i);
        Arrays.sort(sortedOligos);

        Arrays.fill(displayLevel,0);
        // try to be generic for varios oligo lens
        sortedOLens=new int[n];
        for(int i=0;i<n;i++) sortedOLens[i]=seqset.getOligoLength(sortedOligos[i]);
        // put each oligo on the lowest level where it doesn't overlap the previous oligo of that level
        for(int i=1;i<n;i++) {
            int cl=0;
            for(;;) {
                boolean blocked=false;
                for(int j=i-1;j>-1;j--) {
                    if(displayLevel[j]==cl) {
                        blocked=(sortedOligos[j]+sortedOLens[j])>=sortedOligos[i];
                        break;
                    }
                }
                if(blocked==false) {
                    displayLevel[i]=cl;
                    maxlevel=Math.max(maxlevel,cl);
                    break;
                }
                cl++;
            }
        }
        oligoLevelsUsed=maxlevel+1;
    }
    
    /**
     * Centres the text on x and treats y as its top edge, moving down by height minus descent to
     * reach the baseline.
     */
    public void doDrawString(Graphics g, String s, int x, int y) {
        g.drawString(s, x-g.getFontMetrics().stringWidth(s)/2, y+g.getFontMetrics().getHeight()-g.getFontMetrics().getDescent());
    }

    /**
     * Colour for a one-character annotation key from the project's colour scheme, so setProject
     * must have been called before any annotation is drawn.
     */
    private Color getAnnCol(String key) {
        return project.getColScheme().getCol(key);
    }

    /**
     * Takes two corners instead of width and height.
     */
    void drawRect(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawRect(x1, y1, x2-x1, y2-y1);
    }
    void fillRect(Graphics g, int x1, int y1, int x2, int y2) {
        g.fillRect ( x1, y1, x2-x1, y2-y1 );
    }

	/**
	 * Always requests the graphs; doPaintVersion1 still skips them during a drag.
	 */
	public void paint(Graphics g) {

        doPaintVersion1(g, true);
    }

    /**
     * Builds a new blank image when there is none, when the size changed, or when forced, and
     * sizes drawGraph to the area above the bar.
     */
    public void doPaint_Version2(Graphics2D g, boolean forceRepaint) {

        if(imgStatic==null) forceRepaint=true;
        else {
            if(getHeight()!=imgStatic.getHeight() || getWidth()!=imgStatic.getWidth())
                forceRepaint=true;
        }
        if(forceRepaint) {
            imgStatic=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            drawGraph.setImageSize(getWidth(), getHeight()-VMARGIN-FOOTMARGIN-BARHEIGHT);
            if(seqset!=null) {
            }
        }

        g.drawImage(imgStatic, 0, 0, null);
    }

    public void doPaintVersion1(Graphics orig_g, boolean doDrawGraph) {

        // While dragging, the graphs are not redrawn and the ones left in the buffer stay.
        doDrawGraph&=!dragOngoing;

        // A size change throws away the buffer, and a new buffer always gets a full redraw, since
        // its graph area is empty.
        if(lastGoodImage!=null && (lastGoodImage.getWidth(null)!=getWidth() | lastGoodImage.getHeight(null)!=getHeight())) {
            lastGoodImage=null;
        }
        doDrawGraph|=lastGoodImage==null;
        if(lastGoodImage==null) {
            lastGoodImage=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            lastGoodImage.getGraphics().setFont(ToolBox.globalFont);
        }
        Graphics2D g=(Graphics2D)lastGoodImage.getGraphics();
        g.setFont(ToolBox.globalFont);

        calcBarRect();
        calcBoxRect();
        calcGraphRect();
        calcOligoBars();
        positionButtons();

        // A partial redraw clears only from the top of the box down, keeping the graph area and
        // the outer border from the last full paint.
        if(doDrawGraph==false) {
            g.setColor(background);
            g.fillRect(1,boxrect.y,getWidth()-2,getHeight()-boxrect.y-1);
        }
        else {
            g.setColor(background);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(border);
            g.drawRect(0,0,getWidth()-1,getHeight()-1);
        }


        // paint graphs
        Rectangle r=new Rectangle(graphRect.x-HMARGIN_LEFT, graphRect.y, graphRect.width+HMARGIN_LEFT, graphRect.height);
        // The graph rectangle is widened left by the margin so the graphs line up with the bar.
        if(seqset!=null) dg.drawGraphs(seqset, g, r, HMARGIN_LEFT, BARHEIGHT, false, doDrawGraph);

        // An annotation string colours the bar one slice per character. With width 400 and three
        // characters, xd is 133.33 and the slices run 0-133, 133-266 and 266-400, so rounding down
        // leaves no gaps.
        if(seqset!=null && seqset.getAnnotation()!=null && seqset.getAnnotation().length()!=0) {
            String ann=seqset.getAnnotation();
            double xd=((double)barrect.width)/ann.length();
            int ox=0,nx=0;
            for(int i=0;i<ann.length();i++) {
                ox=(int)(xd*i);
                nx=(int)(xd*(i+1));
                g.setColor(getAnnCol(ann.substring(i,i+1)));
                g.fillRect(barrect.x+ox, barrect.y, nx-ox, barrect.height-1);
            }
        }
        else {
            // paint bar
            g.setColor(barcolor);
            g.fillRect(barrect.x,barrect.y,barrect.width-1,barrect.height-1);
        }
        g.setColor(barborder);
        g.drawRect(barrect.x,barrect.y,barrect.width-1,barrect.height-1);

        // Two nested outlines give the box a 2-pixel frame.
        g.setColor(colBox);
        g.drawRect(boxrect.x,boxrect.y,boxrect.width-1,boxrect.height-1);
        g.drawRect(boxrect.x+1,boxrect.y+1,boxrect.width-3,boxrect.height-3);

        final int ARROWHEIGHT=5;
        // Small filled triangle pointing down, drawn 2 pixels above the box near its left edge.
        Polygon p=new Polygon();
        p.addPoint(0,0);
        p.addPoint(-ARROWHEIGHT,ARROWHEIGHT);
        p.addPoint(ARROWHEIGHT,ARROWHEIGHT);
        p.addPoint(0,0);
        p.translate(boxrect.x+2,boxrect.y-ARROWHEIGHT-2);
        g.setColor(Color.black);
        g.fillPolygon(p);

        // paint oligo positions
        for(int i=0;i<sortedOligos.length;i++) {
            // The mark rectangles are stored back into oligoRects so mousePressed can hit-test
            // them. The selected oligo is red and the others dark gray.
            r=oligoRects[i];
            r.x=barrect.x+barrect.width*(sortedOligos[i]-minval)/(maxval-minval);
            r.y=boxrect.y+boxrect.height+1;
            r.y=r.y+OLIGOBARSPACE+displayLevel[i]*(OLIGOBARSPACE+OLIGOBARHEIGHT);
            r.width=barrect.width*sortedOLens[i]/(maxval-minval);
            r.width=Math.max(1,r.width-1); //leaving the last pixel out looks nicer ..
            r.height=OLIGOBARHEIGHT;

            if(sortedOligos[i]!=seqset.getSelectedOligo()) g.setColor(Color.darkGray);
            else g.setColor(Color.red);
            g.fillRect(r.x, r.y, r.width, r.height);
        }

        int offset=0;
        final int bigline=5;
        final int smallline=3;

        if(seqset!=null) {
            offset=1;
        }
        // paint from
        int ly=barrect.y+barrect.height+1;
        // The end tick sits on the bar's last pixel. The start label ends at the bar's left edge
        // and the end label begins at the right tick.
        int lx=barrect.x+barrect.width-1;

        g.setColor(Color.black);
        g.drawLine(barrect.x,ly,barrect.x,ly+bigline);

        // This local offset hides the field and turns the 0-based range into 1-based labels when a
        // set is present.
        String s=""+(minval+offset);
        java.awt.geom.Rectangle2D r2=g.getFont().getStringBounds(s, g.getFontRenderContext());
        int sy=ly+bigline+(int)r2.getHeight();
        g.drawString(s, barrect.x-(int)r2.getWidth(), sy);

        g.drawLine(lx,ly,lx,ly+bigline);
        s=""+(maxval+offset);
        g.drawString(s, lx, sy);

        // highlight line
        if(seqset!=null) {
            // With value 40, offset 1 and span 20, the first line reads "41 ", the oligo sequence,
            // then " 60".
            int startPos=value+offset;
            int endPos=startPos+getSelSpan()-1;
            String strSp=(startPos)+" "; // start
            String strEp=" "+(endPos); // stop
            // Blanks as wide as the start text, so in the monospaced font the annotation lines up
            // under the sequence.
            char[] spaced=new char[strSp.length()];
            Arrays.fill(spaced, ' ');
            String strSpc=new String(spaced);

            g.setFont(new java.awt.Font("Monospaced",java.awt.Font.PLAIN,10));
            int ch=g.getFontMetrics().getHeight();
            s=seqset.getOligoSeq(value);
            g.drawString(strSp+s+strEp, barrect.x, getHeight()-ch*1-5);
            s=seqset.getOligoAnn(value);
            g.drawString(strSpc+s,barrect.x,getHeight()-ch*0-5);
        }

        g.dispose();
        // Buttons are painted after the buffer is copied so they stay on top.
        orig_g.drawImage(lastGoodImage,0,0,null);

        paintChildren(orig_g);
	}

    /**
     * Keeps the panel in step when the set's selection changes elsewhere.
     */
    public void stateChanged(ChangeEvent e) {
        if(seqset!=null) {
            setValueFromSeqSet(seqset,false);
            repaint();
        }
    }

	public void this_keyTyped(KeyEvent e) {

	}

	/**
	 * Uses the mark rectangles from the last paint. The sorted order differs from the list order,
	 * so the list is searched for the index holding the same oligo, and that index is made active.
	 */
	public void this_mousePressed(MouseEvent e) {
        if(seqset==null) return;
        for(int i=0;i<oligoRects.length;i++) {
            if(oligoRects[i].contains(e.getX(),e.getY())) {
                for(int j=0;j<seqset.getSelectedOligoListSize();j++) {
                    if(seqset.getSelectedOligoFromList(j)==sortedOligos[i]) {
                        seqset.setActiveSelectedOligo(j);
                    }
                }
            }
        }
	}

	/**
	 * The next paint redraws the graphs again, since doDrawGraph is no longer masked.
	 */
	public void this_mouseReleased(MouseEvent e) {
        if(dragOngoing) dragOngoing=false;
	}

	public void this_mouseMoved(MouseEvent e) {

	}

	/**
	 * The first drag event inside the box only starts the drag, and later events move it. With
	 * maxval 199 and bar width 400, a drag of 50 pixels to the right gives deltax -50 and valDiff
	 * (int)(-24.875) = -24, so value becomes valueOld+24.
	 */
	public void this_mouseDragged(MouseEvent e) {

        if(dragOngoing) {
            int deltax=dragBeginX-e.getX();
            double valPerX=((double)maxval)/barrect.width;
            int valDiff=(int)(deltax*valPerX);
            setValue(valueOld-valDiff);
        }
        else if(boxrect.contains(e.getX(),e.getY())) {
            dragOngoing=true;
            valueOld=value;
            dragBeginX=e.getX();
        }

	}

    /**
     * Clamps x to the bar, then scales it. With the bar at 50, width 400 and maxval 199, x=250
     * maps to 200*199/400 = 99, which is then capped to the last valid start.
     */
    public int xposToVal(int x) {
        int xi=Math.max(x,barrect.x);
        xi=Math.min(xi,barrect.x+barrect.width);
        int v=(xi-barrect.x)*maxval/barrect.width;
        if(seqset!=null) {
            return Math.min(v,seqset.numOligos()-1);
        }
        else return Math.min(v,maxval-getSelSpan());
    }

    /**
     * Observe mode frees the box and paints it black.
     */
    void observePressed() {
        freeBox=true;
        setObserveMoveState();
        repaint();
    }

    /**
     * Activates the first listed oligo if none is active, then reads the selection back. Move mode
     * starts only if the set now reports a selected oligo.
     */
    void movePressed() {
        if(seqset==null) return;
        if(seqset.getActiveSelectedOligo()==-1 && seqset.getSelectedOligoListSize()!=0) {
            seqset.setActiveSelectedOligo(0);
        }
        setValueFromSeqSet(seqset,false);
        repaint();
    }
}
