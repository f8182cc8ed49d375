/*
 * Base applet exposing a volatile running flag that another thread can poll.
 */
package net.teldedex.client2d;

import java.applet.Applet;

public class TeldedexBaseApplet extends Applet {
	private static final long serialVersionUID = -4843520457888429831L;
	public volatile boolean running = true;
}
