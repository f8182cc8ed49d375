/*
 * Wraps a Graphics with a current position and size, so Text draws at x,y and Box fills width by
 * height from there.
 */
package net.teldedex.client2d;

import java.awt.Color;
import java.awt.Graphics;

public class TeldedexDraw2d {
	public Graphics g;
	public int x, y, width, height;
	
	public TeldedexDraw2d(Graphics g) {
		this.g = g;
	}
	
	public void setColor(Color color) {
		g.setColor(color);
	}
	
	public void Text(String text) {
		g.drawString(text, x, y);
	}
	
	public void Box() {
		g.fillRect(x, y, width, height);
	}
}
