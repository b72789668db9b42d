/*
 * Drives the whole applet as a user would: start() opens it through SensorViewer with the shipped
 * web/ folder and picks the sensor panel and its sliders out of the wrapper's content pane. Each
 * test then changes sliders or clicks buttons on the event thread through edt(). Results are read
 * from the cost label, from stdout and stderr captured by capture(), and from a paint of the image
 * panel cropped by shown(). Pixel checks compare against warm() applied to web/images/scene.png,
 * so the tests depend on the shipped web/ files.
 */
package rco.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the applet through SensorViewer on the shipped web/ files and acts on it as a user would.
 */
public class SensorViewerTest {
	JFrame frame;
	JSensorRCO sensor;
	/**
	 * Set by start() only when the panel has exactly four sliders, taken in the order fov, dwell,
	 * sn, sr; otherwise they are left as they were.
	 */
	JSlider fov, dwell, sn, sr;
	ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
	/**
	 * The original streams, kept so close() can put them back after capture() replaced them.
	 */
	PrintStream stdout = System.out, stderr = System.err;

	/**
	 * Autoflushing streams into byte buffers, so out and err can be searched for evaluation lines
	 * and config errors.
	 */
	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void close() {
		System.setOut(stdout);
		System.setErr(stderr);
		// frame stays null if start() was never reached; disposing closes the window left by the
		// last start() in the test.
		if (frame != null)
			frame.dispose();
	}

	/** Starts the page with the given rconame and config (relative to web/); null when no panel. */
	void start(String rconame, String configfile) throws Exception {
		// SensorViewer takes the code base folder first, then name=value pairs; evaluation=true
		// with instancename=test1 is what the stdout check on "test1: ..." relies on.
		frame = SensorViewer.open(new String[] { "web", "rconame=" + rconame, "configfile=" + configfile,
				"pathtoimages=images/", "evaluation=true", "instancename=test1" });
		// The frame's first content component is the SensorWrapper added by open; the sensor
		// panel, if built, is the wrapper's own content pane.
		Container pane = ((SensorWrapper) frame.getContentPane().getComponent(0)).getContentPane();
		// sensor is null when the content pane is not a sensor panel, as the "Other" rconame case
		// expects.
		sensor = pane instanceof JSensorRCO ? (JSensorRCO) pane : null;
		if (sensor != null && sensor.sliders.size() == 4) {
			fov = (JSlider) sensor.sliders.get(0);
			dwell = (JSlider) sensor.sliders.get(1);
			sn = (JSlider) sensor.sliders.get(2);
			sr = (JSlider) sensor.sliders.get(3);
		}
	}

	/** Starts the shipped page with one piece of the shipped config replaced. */
	void startWith(String shipped, String replacement) throws Exception {
		String config = Files.readString(Path.of("web/sensor.xml"));
		// Fails here if the shipped text has changed, instead of silently testing an unchanged
		// config.
		assertTrue(config.contains(shipped));
		Files.writeString(Path.of("target/changed.xml"), config.replace(shipped, replacement));
		// The config path is taken relative to web/, hence ../ to reach target/.
		start("Sensor", "../target/changed.xml");
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread, so the assertions after it see the state r
		// left.
		SwingUtilities.invokeAndWait(r);
	}

	/** The picture as the sensor panel paints it. */
	BufferedImage shown() throws Exception {
		BufferedImage[] shot = new BufferedImage[1];
		edt(() -> {
			// Paints the whole panel into an ARGB image of the panel's current size.
			shot[0] = new BufferedImage(sensor.si.getWidth(), sensor.si.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = shot[0].getGraphics();
			sensor.si.paint(g);
			g.dispose();
		});
		// Crops the centred 320x240 area; for example a 400x300 panel gives the offset (40, 30).
		return shot[0].getSubimage((shot[0].getWidth() - 320) / 2, (shot[0].getHeight() - 240) / 2, 320, 240);
	}

	String cost() {
		return sensor.trackValue.getText();
	}

	static String money(long amount) {
		// Uses the default locale's currency format, so expectations match the label on any
		// machine's locale.
		return NumberFormat.getCurrencyInstance().format(amount);
	}

	/**
	 * True when each checked pixel equals the top-left pixel of its size-by-size block, e.g. with
	 * size 8 pixel (13, 5) must match (8, 0); columns and rows within size-1 of the right or
	 * bottom edge are not checked.
	 */
	static boolean inBlocks(BufferedImage bi, int size) {
		for (int x = 0; x + size <= bi.getWidth(); x++)
			for (int y = 0; y + size <= bi.getHeight(); y++)
				if (bi.getRGB(x, y) != bi.getRGB(x / size * size, y / size * size))
					return false;
		return true;
	}

	/** The shipped picture through the shipped Warm lookup: green to 230, blue to 200 of 255. */
	static int warm(int rgb) {
		// Keeps alpha and red and scales green by 230/255 and blue by 200/255, truncating; e.g.
		// blue 128 becomes 100.
		int g = (int) (230f / 255f * ((rgb >> 8) & 0xff)), b = (int) (200f / 255f * (rgb & 0xff));
		return (rgb & 0xffff0000) | g << 8 | b;
	}

	@Test
	public void startsSensorPanelOnlyForSensor() throws Exception {
		start("Sensor", "sensor.xml");
		assertEquals(4, sensor.tabbedPanes.size());
		assertTrue(sensor.trackValue.isShowing());
		assertEquals(money(0), cost());
		assertTrue(((JButton) find(sensor, "Sensor Simulator.Reset button")).isShowing());
		frame.dispose();

		// Any rconame but Sensor is expected to leave no sensor panel.
		start("Other", "sensor.xml");
		assertNull(sensor);
	}

	@Test
	public void fieldOfViewResamplesAndCosts() throws Exception {
		start("Sensor", "sensor.xml");
		assertTrue(inBlocks(shown(), 8));
		edt(() -> fov.setValue(4));
		// The cost for fov 4 is expected in green HTML.
		assertEquals("<html><font color=green>" + money(4000) + "</font></html>", cost());
		BufferedImage shown = shown();
		assertTrue(inBlocks(shown, 4));
		assertFalse(inBlocks(shown, 8));
	}

	@Test
	public void spectralRangeDwellAndSignalToNoiseChangePicture() throws Exception {
		start("Sensor", "sensor.xml");
		// This combination is expected to give an all-black, opaque picture and a cost containing
		// 17000.
		edt(() -> { fov.setValue(1); dwell.setValue(250); sn.setValue(0); });
		assertTrue(cost().contains(money(7000 + 10000)));
		BufferedImage shown = shown();
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 240; y++)
				assertEquals(0xff000000, shown.getRGB(x, y));

		// With sr at 10 the picture must match warm() exactly, with no noise or resampling left.
		edt(() -> sr.setValue(10));
		assertTrue(cost().contains(money(7000 + 10000 + 5000)));
		BufferedImage picture = ImageIO.read(new File("web/images/scene.png"));
		shown = shown();
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 240; y++)
				assertEquals(warm(picture.getRGB(x, y)), shown.getRGB(x, y));

		edt(() -> dwell.setValue(150));
		// Dwell 150 must change more than half of the 76800 pixels, i.e. over 38400.
		assertTrue(differing(picture, shown()) > 320 * 240 / 2);

		edt(() -> { dwell.setValue(250); sn.setValue(250); });
		assertTrue(cost().contains(money(7000 + 5000 + 5000)));
		int salted = differing(picture, shown());
		// sn 250 must change between 20 and 30 percent of the pixels: between 15360 and 23040.
		assertTrue(salted > 320 * 240 / 5 && salted < 320 * 240 * 3 / 10);
	}

	static int differing(BufferedImage picture, BufferedImage shown) {
		// Counts pixels of the shown picture that differ from the warm() picture.
		int n = 0;
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 240; y++)
				if (warm(picture.getRGB(x, y)) != shown.getRGB(x, y))
					n++;
		return n;
	}

	@Test
	public void resetReturnsSlidersAndPrintsEvaluation() throws Exception {
		start("Sensor", "sensor.xml");
		edt(() -> { fov.setValue(2); dwell.setValue(250); sn.setValue(100); sr.setValue(6); });
		assertFalse(inBlocks(shown(), 8));
		// doClick fires the button's listeners, including the Evaluation one that prints
		// "instance: name: command" on stdout.
		edt(() -> ((JButton) find(sensor, "Sensor Simulator.Reset button")).doClick());
		assertEquals(8, fov.getValue());
		assertEquals(50, dwell.getValue());
		assertEquals(500, sn.getValue());
		assertEquals(0, sr.getValue());
		assertTrue(cost().contains(money(0)));
		assertTrue(out.toString().contains("test1: Sensor Simulator.Reset button: Reset Image"));
		assertTrue(inBlocks(shown(), 8));
	}

	@Test
	public void checkedConfigMistakes() throws Exception {
		// A non-numeric Increment must be reported on stderr while four tabs are still built; the
		// cost label is then expected not to show.
		startWith("<Increment>1000</Increment>", "<Increment>lots</Increment>");
		assertTrue(err.toString().contains("Invalid sensor parameter: lots"));
		assertEquals(4, sensor.tabbedPanes.size());
		assertFalse(sensor.trackValue.isShowing());
		frame.dispose();

		// Three ranges instead of four must report the error and leave the sensor panel empty.
		startWith("0-255,0-255,0-230,0-200", "0-255,0-255,0-230");
		assertTrue(err.toString().contains("Error: must be four sets of values per enhancement range"));
		assertEquals(0, sensor.getComponentCount());
	}

	/**
	 * Fails instead of hanging if starting the page never returns.
	 */
	@Test(timeout = 60000)
	public void tickLabelsWithoutUnitsOrIncrement() throws Exception {
		startWith("<Units>x</Units>", "");
		assertEquals("<html>1</html>", ((JLabel) fov.getLabelTable().get(1)).getText());
		frame.dispose();

		startWith("<Increment>1</Increment>\n      <Units>x</Units>", "");
		assertEquals(4, sensor.tabbedPanes.size());
		assertEquals(8, fov.getLabelTable().size());
	}

	/**
	 * Depth-first search returning the first component with the given name, checking a child
	 * before its descendants; null when none matches.
	 */
	static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return child;
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
