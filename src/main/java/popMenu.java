/*
 * Applet that draws a centred text label with a small triangle under it and, when that label is
 * clicked, opens an AWT popup menu whose items each open a configured link. init reads every
 * setting from applet parameters, builds the menu and the click rectangle, and hands colours and
 * font to a textHi object that does the actual label drawing. Mouse movement toggles textHi
 * between normal and highlighted colours; paint and update redraw it through an off-screen buffer.
 * The popShowing flag links the handlers: mouseUp sets it, and while it is set mouseMove leaves
 * the highlight alone until a menu choice or a mouse exit clears it.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class popMenu extends Applet implements ActionListener {

	boolean copyrightCheck;
	private String copyright;
	
	private Color textColor;
	private Color textHiColor;
	private Color bgColor;
	private Color shapeColor;

	Image bbuf;
	Graphics bbufG;

	protected String textLabel;
	int fontType;
	int fontSize;
	protected textHi textHighlight;
	private Rectangle hitArea;

	protected PopupMenu popup;
	protected boolean popShowing;
	protected String[] labels;
	protected String[] urls;
	protected String baseURL;
	private int popupY, popupX, txtWidth, currentLength;
	protected int numItems;
	private String target;

	AudioClip downAudio, upAudio;

	/**
	 * While the popup is showing, motion is ignored and false is returned, so the highlight keeps
	 * its current state.
	 */
	public synchronized  boolean mouseMove(Event evt, int x, int y) {
		if (!popShowing) {
			if (hitArea.inside(x, y)) {
				textHighlight.over();
				showStatus(textLabel);
				repaint();
				return true;
			}
			else if (!hitArea.inside(x, y)) {
				textHighlight.normal();
				showStatus(" ");
				repaint();
				return true;
			}
		}
		return false;
	}

	/**
	 * Links starting with one of the listed prefixes, or with any other scheme such as "https:",
	 * are used as they are; any other link is
	 * appended to baseURL by plain concatenation, so baseURL must end with its own separator, e.g.
	 * a baseURL ending in "/" plus "page.html".
	 */
	public void showURL( String u ) {
		URL newURL = null;
		try {
			if ((u.startsWith("http:")) || (u.startsWith("mailto:")) ||
				(u.startsWith("c:")) || (u.startsWith("a:")) ||
				(u.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))) {
				newURL = new URL(u);
			}
			else {
				newURL = new URL(baseURL+u);
			}
		} catch(MalformedURLException excep) {
			showStatus("Bad URL - cannot open HTML page: " + u);
			return;
		}
	       	getAppletContext().showDocument(newURL, target);
	}

	/**
	 * The popup opens at the fixed point computed in init, not at the click position.
	 */
	public synchronized boolean mouseUp(Event evt, int x, int y) {
		if (hitArea.inside(x, y)) {
			popup.show(this, popupX, popupY);
			showStatus("popMenu - Copyright Example Applet Works (EAW)");
			popShowing = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Each MenuItem's action command was set to its label in init, so the command is matched back
	 * to its index by label equality to find the link to open.
	 */
	public void actionPerformed(ActionEvent event) {
		String command;
		command= event.getActionCommand();
		int i;
		for (i=0; i<numItems; i++) {
			if (command.equals(labels[i])) {
				popShowing = false;
				showURL(urls[i]);
			}
		}
	}

	public void destroy() {

		// the back buffer only exists once update() has drawn into it
		if (bbufG != null) {
			bbufG.dispose();
			bbuf.flush();
		}
	}
	 
	/**
	 * Parameters are read before the font metrics are built, because the font size and weight
	 * decide the label's width and height, which in turn size the click rectangle and place the
	 * popup.
	 */
	public void init() {
		
		copyright = getParameter("Copyright");
		if ((copyright != null) && 
		    (copyright.equals("Example Applet Works (EAW) info@applets.example"))) {
			copyrightCheck = true;
		}
		else {
			copyrightCheck = false;
			System.out.println("Copyright tag must be included: \"Example Applet Works (EAW) info@applets.example\"");
		}

		textLabel = getParameter("text");

		target = getParameter("target");
		if (target==null) {
			target="_self";
		}

		baseURL = getParameter("baseURL");

		String tmpfontSize = getParameter("textSize");
		if (tmpfontSize == null) {
			fontSize = 12;
		}
		else {
			// Integer.valueOf throws NumberFormatException if textSize is not a whole number.
			fontSize = (Integer.valueOf(tmpfontSize)).intValue();
		}

		String tmpfontType = getParameter("textBold");
		if ((tmpfontType == null) || (tmpfontType.equals("no"))) {
			fontType = Font.PLAIN;
		}
		else if ((tmpfontType.equals("yes")) || (tmpfontType.equals("YES"))) {
			fontType = Font.BOLD;
		}
		
		int[] ints = parseInt ( getParameter ("bgColor"), "," );
		bgColor = new Color( ints[0], ints[1], ints[2]);

		ints = parseInt ( getParameter ("textColor"), "," );
		textColor = new Color( ints[0], ints[1], ints[2]);
    	
		ints = parseInt ( getParameter ("textHiColor"), "," );
		textHiColor = new Color( ints[0], ints[1], ints[2]);
    	
		ints = parseInt ( getParameter ("shapeColor"), "," );
		shapeColor = new Color( ints[0], ints[1], ints[2]);
		
		upAudio = getAudioClip(getDocumentBase(), "buttonup.au");
		downAudio = getAudioClip(getDocumentBase(), "buttondown.au");
		
		try {
			popup = new PopupMenu();
		} catch (VerifyError e) {
			System.out.println("Need Java 1.1 capable browser to run this applet");
		}

		numItems = (Integer.valueOf(getParameter("numItems"))).intValue();
		labels = new String[numItems];
		urls = new String[numItems];

		Font f = new Font("Arial", fontType,fontSize);
		FontMetrics fm = getFontMetrics(f);

		int textH = fm.getHeight();
            	int textW = fm.stringWidth(textLabel);
		// The label is centred across the applet width as it is at init time; for a width of 200
		// and a text width of 50, startX is 75.
		int startX=(size().width-fm.stringWidth(textLabel))/2;
		int startY = 1;
		hitArea = new Rectangle(startX, startY, textW, textH);

		for (int i=0; i<numItems; i++) {
			labels[i] = getParameter("label"+i);
			urls[i] = getParameter("link"+i);
	
			// txtWidth starts at zero and ends as the widest label's pixel width, used below to
			// centre the popup.
			currentLength = fm.stringWidth(labels[i]);
			if (currentLength > txtWidth) {
				txtWidth = currentLength;
			}
			MenuItem mi = new MenuItem(labels[i]);
			mi.setActionCommand(labels[i]);
			mi.addActionListener(this);
			popup.add(mi);
		}
		
		// For a text height of 15 the popup opens at y = 1 + 15 + 10 = 26, just under the label;
		// for a width of 200 and txtWidth 60, x = 100 - 30 - 5 = 65.
		popupY = startY+textH+10;
		popupX = ((size().width)/2)-(txtWidth/2)-5;

		add(popup);

		// Created last, because textHi reads the applet's size in its constructor.
		textHighlight = new textHi(this,textLabel,
						textColor,
						textHiColor,
						shapeColor,
						fontType,fontSize);
	}

	/**
	 * Leaving the applet clears popShowing so that mouseMove resumes updating the highlight.
	 */
	public boolean handleEvent(Event e) { 
		if (e.id == Event.MOUSE_EXIT) {
			textHighlight.normal();
			showStatus(" ");
			if (popShowing) {
				popShowing = false;
			}
			repaint();
			return true;
		}
		return super.handleEvent(e);
	}

        public void paint(Graphics g) {
		
		// When the parameter check passes, painting goes through update so that both paths use the
		// same buffered drawing.
		if(copyrightCheck) {	
			update(g);
	        } else {

			// Clear background with a white rectangle  
			g.setColor(new Color(255,255,255));
			g.fillRect(-2, -2, size().width+5, size().height+5);
			
			g.setColor(new Color(0,0,0));
			g.drawString("Copright \"Example Applet Works (EAW) info@applets.example\"",10,10);
			g.drawString("Add above text to the \"Copyright\" applet tag",10,25);
		}
	}

	public void update(Graphics g){					
		int w = size().width;
		int h = size().height;

    		if(copyrightCheck) {
			// The buffer is only recreated when the applet grows beyond it; a smaller applet
			// reuses the larger buffer.
			if( (bbuf == null) || 
		    		(w > bbuf.getWidth(null)) || 
		    		(h > bbuf.getHeight(null)) ) {
				if (bbufG != null) {
					bbufG.dispose();
				}
				bbuf = createImage(w, h);
				bbufG = bbuf.getGraphics();
			}	
			// The whole buffer is refilled each time so that no trace of the previous highlight
			// colour remains.
			bbufG.setColor(bgColor);
			bbufG.fillRect(0, 0, w, h);


			textHighlight.draw(bbufG);

			// Drawing off-screen and copying once avoids the flicker of clearing and drawing on
			// screen directly.
			g.drawImage(bbuf, 0, 0, null);
        
    		} else { 
					
			g.setColor(new Color(255,255,255));
			g.fillRect(-2, -2, size().width+5, size().height+5);
			
			g.setColor(new Color(0,0,0));
			g.drawString("Copright \"Example Applet Works (EAW) info@applets.example\"",10,10);
		}
	}

	//parser for the color attributes
	int[] parseInt (String s, String sep) {
	
		// StringTokenizer skips empty tokens, so "255,0,0" and "255,,0,0" both give {255, 0, 0};
		// callers read indexes 0 to 2, so at least three numbers are needed.
		StringTokenizer st = new StringTokenizer(s,sep);
		int [] result = new int[st.countTokens()];

		for (int i=0;i<result.length;i++)
			result[i] = Integer.parseInt(st.nextToken());
		return result;
	}


}
