/*
 * Runs popMenu as its host does: a stub hands it the page's parameters and a context that records
 * showDocument and showStatus, init is called, and the applet is shown in a Frame. What it draws
 * is read from paint into a BufferedImage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/**
 * Each test builds its applet through start, which reads the shared params, shown, status and
 * frames fields; JUnit 4 makes a new instance per test, so a test's parameter edits stay within
 * that test.
 */
public class popMenuTest {

	/**
	 * W and H set both the applet's size and the image paint draws into, so span scans exactly the
	 * applet's area.
	 */
	static final int W = 200, H = 40;
	/**
	 * These equal the page's bgColor, textColor, textHiColor and shapeColor values, so counting
	 * pixels of one exact RGB shows what was drawn in that role.
	 */
	static final Color BG = new Color(255, 255, 0), TEXT = new Color(0, 0, 255),
		HI = new Color(255, 0, 255), SHAPE = new Color(0, 128, 0);

	Map<String, String> params = new HashMap<>();
	{
		// Flat key/value pairs; the loop below takes them two at a time, so the array must have an
		// even length.
		String[] page = {"Copyright", "Example Applet Works (EAW) info@applets.example",
			"text", "Products", "baseURL", "http://localhost/docs/",
			"bgColor", "255,255,0", "textColor", "0,0,255", "textHiColor", "255,0,255",
			"shapeColor", "0,128,0", "numItems", "2", "label0", "Home", "link0", "page.html",
			"label1", "Mail", "link1", "mailto:info@applets.example"};
		for (int i = 0; i < page.length; i += 2) params.put(page[i], page[i + 1]);
	}
	List<String> shown = new ArrayList<>();
	/**
	 * Holds only the latest showStatus text and stays null until the first call.
	 */
	String status;
	/**
	 * Every frame start opens, including several from one test's loops, so closeFrames can dispose
	 * all of them.
	 */
	List<Frame> frames = new ArrayList<>();

	popMenu start() {
		ClassLoader loader = getClass().getClassLoader();
		// The handler records showStatus and showDocument and returns null for any other method.
		AppletContext context = (AppletContext) Proxy.newProxyInstance(loader,
			new Class<?>[] {AppletContext.class}, (p, m, a) -> {
				if (m.getName().equals("showStatus")) status = (String) a[0];
				if (m.getName().equals("showDocument")) shown.add(a[0] + " " + a[1]);
				return null;
			});
		// Parameters are looked up in params on each call, so edits made before start take effect,
		// and a missing key gives null.
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(loader,
			new Class<?>[] {AppletStub.class}, (p, m, a) ->
				m.getName().equals("getParameter") ? params.get(a[0])
				: m.getName().equals("getAppletContext") ? context : null);
		popMenu applet = new popMenu();
		// The stub must be set before init, because init reads the parameters and the context
		// through it.
		applet.setStub(stub);
		applet.setSize(W, H);
		applet.init();
		Frame frame = new Frame();
		// A null layout keeps the applet at the W by H size given by setSize instead of letting a
		// layout manager resize it.
		frame.setLayout(null);
		frame.add(applet);
		frame.setSize(W + 40, H + 80);
		frame.setVisible(true);
		frames.add(frame);
		return applet;
	}

	@After
	public void closeFrames() {
		for (Frame f : frames) f.dispose();
	}

	BufferedImage paint(popMenu applet) throws Exception {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// on the event thread, as the host paints, so no repaint of its own runs at the same time
		EventQueue.invokeAndWait(() -> applet.paint(g));
		g.dispose();
		return img;
	}

	/** {leftmost x, rightmost x, count} of the pixels in colour c. */
	static int[] span(BufferedImage img, Color c) {
		// Starting at leftmost W and rightmost -1 lets the first match set both; with no match the
		// result is {W, -1, 0}.
		int[] s = {W, -1, 0};
		for (int x = 0; x < W; x++)
			for (int y = 0; y < H; y++)
				if (img.getRGB(x, y) == c.getRGB()) {
					s[0] = Math.min(s[0], x);
					s[1] = Math.max(s[1], x);
					s[2]++;
				}
		return s;
	}

	void choose(popMenu applet, int item) {
		// Sends ACTION_PERFORMED straight to the popup item, as a click on it would.
		MenuItem mi = applet.popup.getItem(item);
		mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
	}

	@Test
	public void drawsTheLabelAndTriangleCentred() throws Exception {
		BufferedImage img = paint(start());
		// The bottom-left corner must show the background colour.
		assertEquals(BG.getRGB(), img.getRGB(0, H - 1));
		int[] text = span(img, TEXT), shape = span(img, SHAPE);
		assertTrue(text[2] > 0 && shape[2] > 0);
		// The midpoint of the text must lie within 3 pixels of x = 100, and the triangle's within
		// 1.
		assertEquals(W / 2.0, (text[0] + text[1]) / 2.0, 3);
		assertEquals(W / 2.0, (shape[0] + shape[1]) / 2.0, 1);
	}

	@Test
	public void drawsTheNoticeWithoutTheCopyrightText() throws Exception {
		// A null value stays in the HashMap, so getParameter returns null, just as it does for a
		// mismatched notice; either way the applet draws only the black-on-white notice.
		for (String copyright : new String[] {null, "Someone else"}) {
			params.put("Copyright", copyright);
			BufferedImage img = paint(start());
			assertEquals(Color.WHITE.getRGB(), img.getRGB(W - 1, H - 1));
			assertEquals(0, span(img, TEXT)[2]);
			assertTrue(span(img, Color.BLACK)[2] > 0);
		}
	}

	@Test
	public void highlightsTheLabelUnderTheMouse() throws Exception {
		popMenu applet = start();
		// (100, 5) is over the label and (2, 38) is off it.
		assertTrue(applet.mouseMove(null, W / 2, 5));
		assertEquals("Products", status);
		BufferedImage img = paint(applet);
		assertTrue(span(img, HI)[2] > 0);
		assertEquals(0, span(img, TEXT)[2]);

		assertTrue(applet.mouseMove(null, 2, H - 2));
		assertEquals(" ", status);
		img = paint(applet);
		assertTrue(span(img, TEXT)[2] > 0);
		assertEquals(0, span(img, HI)[2]);
	}

	@Test
	public void clickOnTheLabelOpensThePopup() throws Exception {
		popMenu applet = start();
		applet.mouseMove(null, W / 2, 5);
		assertTrue(applet.mouseUp(null, W / 2, 5));
		assertTrue(applet.popShowing);
		assertEquals(2, applet.popup.getItemCount());
		assertEquals("Home", applet.popup.getItem(0).getLabel());
		assertEquals("Mail", applet.popup.getItem(1).getLabel());

		// While the popup is open, moves and clicks return false and leave the highlight as it
		// was.
		assertFalse(applet.mouseMove(null, 2, H - 2));
		assertTrue(span(paint(applet), HI)[2] > 0);
		assertFalse(applet.mouseUp(null, 2, H - 2));
	}

	@Test
	public void choosingAnItemShowsItsLink() {
		popMenu applet = start();
		// The popup is marked open directly, without a click; choosing an item must clear the
		// flag.
		applet.popShowing = true;
		choose(applet, 0);
		choose(applet, 1);
		assertEquals(List.of("http://localhost/docs/page.html _self",
			"mailto:info@applets.example _self"), shown);
		assertFalse(applet.popShowing);

		shown.clear();
		// A target parameter replaces the default _self.
		params.put("target", "_blank");
		choose(start(), 0);
		assertEquals(List.of("http://localhost/docs/page.html _blank"), shown);

		shown.clear();
		// Without baseURL the relative link0 cannot form a URL, so nothing is shown and the error
		// goes to the status line.
		params.remove("baseURL");
		choose(start(), 0);
		assertEquals(List.of(), shown);
		assertEquals("Bad URL - cannot open HTML page: page.html", status);

		// An absolute link needs no baseURL, and the _blank target set earlier still holds.
		params.put("link0", "https://localhost/secure.html");
		choose(start(), 0);
		assertEquals(List.of("https://localhost/secure.html _blank"), shown);
	}

	@Test
	public void leavingTheAppletClearsPopupAndHighlight() throws Exception {
		popMenu applet = start();
		applet.mouseMove(null, W / 2, 5);
		applet.mouseUp(null, W / 2, 5);
		assertTrue(applet.handleEvent(new Event(applet, Event.MOUSE_EXIT, null)));
		assertFalse(applet.popShowing);
		assertEquals(" ", status);
		BufferedImage img = paint(applet);
		assertTrue(span(img, TEXT)[2] > 0);
		assertEquals(0, span(img, HI)[2]);
	}

	@Test
	public void destroyEndsBeforeAndAfterPaint() throws Exception {
		// Passes if destroy throws neither before any paint nor after one.
		start().destroy();
		popMenu applet = start();
		paint(applet);
		applet.destroy();
	}

	@Test
	public void colourParserSkipsEmptyFields() throws Exception {
		// The empty field is skipped, so the value reads as 255, 0, 0, which is red.
		params.put("bgColor", "255,,0,0");
		assertEquals(new Color(255, 0, 0).getRGB(), paint(start()).getRGB(0, H - 1));
	}

	@Test
	public void textBoldYesMakesTheLabelBold() throws Exception {
		params.put("textBold", "no");
		// Bold text covers more pixels than plain text; "YES" checks that the value is matched
		// without regard to case.
		int plain = span(paint(start()), TEXT)[2];
		for (String yes : new String[] {"yes", "YES"}) {
			params.put("textBold", yes);
			assertTrue(span(paint(start()), TEXT)[2] > plain);
		}
	}
}
