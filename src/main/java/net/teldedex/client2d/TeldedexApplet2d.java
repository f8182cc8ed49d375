/*
 * Drives subclass hooks from a background loop: init calls onInit, start launches the loop thread,
 * and stop clears running so the loop exits after its current pass. Each pass updates, renders
 * off-screen through draw and copies the image to the screen.
 */
package net.teldedex.client2d;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public abstract class TeldedexApplet2d extends TeldedexBaseApplet implements Runnable {
	private static final long serialVersionUID = 3120418806657335163L;
	
	public int sleepTime = 10;
	public TeldedexDraw2d draw;
	
	float delta;
	Thread thread;
	
	public abstract void onInit();
	public abstract void onUpdate();
	public abstract void onRender();
	
	public float getDelta() {
		return delta;
	}
	
	public void init() {
		onInit();
	}
	
	public void start() {
		thread = new Thread(this);
		thread.start();
	}
	
	public void stop() {
		running = false;
	}
	
	public void run() {
		long last = System.nanoTime();
		BufferedImage buffer = null;
		while(running) {
			long now = System.nanoTime();
			// Seconds since the previous pass, e.g. 16,000,000 ns gives 0.016f.
			delta = (now-last)/1e9f;
			last = now;
			onUpdate();
			
			// Clamped to 1 because BufferedImage rejects a zero size, which the component has
			// before it is laid out.
			int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
			// The buffer and draw are rebuilt only when the size changes, so onRender always
			// paints into an image that matches the component.
			if(buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
				buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				draw = new TeldedexDraw2d(buffer.getGraphics());
			}
			draw.g.clearRect(0, 0, w, h);
			onRender();
			Graphics g = getGraphics();
			if(g != null) {
				g.drawImage(buffer, 0, 0, null);
				g.dispose();
			}
			
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
