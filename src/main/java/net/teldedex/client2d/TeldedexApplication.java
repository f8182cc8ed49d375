/*
 * Hosts an applet in an AWT frame and lets one applet replace another in the same frame, keeping
 * the stop, destroy, remove, add, init, start order of the applet life cycle.
 */
package net.teldedex.client2d;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TeldedexApplication {
	Frame frame;
	Applet applet;
	
	public TeldedexApplication(Applet applet) {
		this.applet = applet;
	}
	
	public Applet getApplet() {
		return applet;
	}
	
	public void runApplet(String title) {
		frame = new Frame(title);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.setPreferredSize(new Dimension(800, 600));
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
	
	public void switchApplet(Applet newApplet) {
		applet.stop();
		applet.destroy();
		frame.remove(applet);
		applet = newApplet;
		frame.add(applet);
		// Revalidates so the newly added applet gets laid out in the frame that is already
		// showing.
		frame.validate();
		applet.init();
		applet.start();
	}
}
