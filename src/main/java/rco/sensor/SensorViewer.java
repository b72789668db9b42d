package rco.sensor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stands in for a browser's applet host: hands SensorWrapper its page parameters and code base,
 * calls init() and start(), and shows it in a window. Arguments: the folder that serves as code
 * base and document base, then the parameters as name=value.
 */
public class SensorViewer implements AppletStub {
	Map<String, String> parameters = new HashMap<String, String>();
	URL codeBase;
	
	public static void main(String[] args) throws MalformedURLException {
		open(args).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}	// main
	
	static JFrame open(String[] args) throws MalformedURLException {
		SensorViewer viewer = new SensorViewer();
		viewer.codeBase = new File(args[0]).toURI().toURL();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			viewer.parameters.put(pair[0], pair[1]);
		}
		SensorWrapper applet = new SensorWrapper();
		applet.setStub(viewer);
		// init waits on the event thread, so it is called from this one.
		applet.init();
		applet.start();
		JFrame frame = new JFrame("Sensor");
		frame.add(applet);
		frame.setSize(900, 560);
		frame.setVisible(true);
		return frame;
	}	// open
	
	public boolean isActive() {
		return true;
	}
	
	public URL getDocumentBase() {
		return codeBase;
	}
	
	public URL getCodeBase() {
		return codeBase;
	}
	
	public String getParameter(String name) {
		return parameters.get(name);
	}
	
	public AppletContext getAppletContext() {
		return null;
	}
	
	public void appletResize(int width, int height) {
	}
}	// SensorViewer
