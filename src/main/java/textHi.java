/*
 * Draws the popMenu label centred in its owner's width, in either the normal or the highlight
 * colour, and fills a small downward triangle under it. The owner calls normal or over to pick the
 * colour, then repaints, and update passes the off-screen Graphics to draw. Width and height are
 * taken from the owning component once, at construction.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class textHi extends Canvas implements ActionListener {

    protected Component component;

    protected String text;

    protected Color textColor;
    protected Color textHiColor;
    protected Color shapeColor;

    protected int w;
    protected int h;

    protected Font f; 
    protected FontMetrics fm;

    protected int fontSize;
    protected int fontType;

    protected boolean over;

    public void draw ( Graphics g ) {

	/* set the font for text */
	f = new Font("Arial",fontType,fontSize);
	fm = getFontMetrics(f);

	g.setFont(f);

	int textH = fm.getHeight();
        int textW = fm.stringWidth(text);

        // The baseline lies at 1 plus the font height, matching the y = 1, height textH click
        // rectangle that popMenu builds with the same font.
        int VAdd = 1+textH;

	if (!over) {
		g.setColor(textColor);
	}
	else if (over) {
		g.setColor(textHiColor);
	}

	// Uses the same (width - textWidth) / 2 centring as popMenu's click rectangle, so the drawn
	// text and the clickable area line up.
	g.drawString(text,((w-textW)/2),VAdd);		
			
	g.setColor(shapeColor);
	Polygon poly = new Polygon();
	// For w = 200 and a text height of 15, VAdd is 16 and the triangle's corners are (96,20),
	// (104,20) and (100,24), an 8-pixel-wide arrow pointing down.
	poly.addPoint(w/2-4,VAdd+4);
	poly.addPoint(w/2+4,VAdd+4);
	poly.addPoint(w/2,VAdd+8);
	g.fillPolygon(poly);
				
    }
 
    /**
     * Only changes the flag; the new colour shows on the caller's next repaint.
     */
    public void normal() {

	over = false;

    }

    public void over() {

	over = true;

    }

    public void actionPerformed(ActionEvent event) {
    }

    textHi (Component comp,String t, 
    		Color tCol, 
    		Color tColHi,
		Color shp,
    		int fType, int fSize) {

	component = comp;

	text = t;

	textColor = tCol;
	textHiColor = tColHi;
	shapeColor = shp;

	fontType = fType;
	fontSize = fSize;

	w = component.size().width;
	h = component.size().height;

    }

}
