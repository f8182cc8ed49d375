// Stand-in for the game client: an applet that says what it is and where it was loaded from.
package net.teldedex.client;

import java.applet.Applet;
import java.awt.Graphics;

public class GameClient extends Applet {
	private static final long serialVersionUID = 1L;
	
	public void paint(Graphics g) {
		g.drawString("Game stand-in, loaded from " + getClass().getProtectionDomain().getCodeSource().getLocation(), 32, 64);
	}
}
