/*
 * Tests the launcher against a local HTTP server that answers only the download list and one zip,
 * returning 404 otherwise. launch runs the launcher in a frame and waits for it to stop, and the
 * tests then check extracted files, the error, the applet switch and the progress bar.
 */
package net.teldedex.client2d;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

public class TeldedexLauncherTest {
	static String dlist;
	
	@BeforeClass
	public static void serve() throws Exception {
		ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipBytes);
		// Holds a directory entry, a normal file and an entry named ../x that would land outside
		// its target folder; each file's content is its own name.
		zip.putNextEntry(new ZipEntry("sub/"));
		for(String name : new String[] {"sub/a.txt", "../x"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes());
		}
		zip.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte data[] = path.equals("/client/data/dlist.txt") ? dlist.getBytes()
					: path.equals("/client/data/zips/ok.zip") ? zipBytes.toByteArray() : null;
			// Length 0 selects chunked transfer, so the body size need not be known first.
			exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : 0);
			if(data != null) {
				exchange.getResponseBody().write(data);
			}
			exchange.close();
		});
		server.start();
		// With this server as the HTTP proxy, whatever host the launcher asks for reaches the
		// handler by path.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}
	
	static TeldedexApplication launch(String list) throws Exception {
		dlist = list;
		TeldedexApplication app = new TeldedexApplication(new TeldedexLauncher());
		app.runApplet("TeldeDex Launcher V 0.2");
		// Polls up to 200 times at 100 ms, about 20 seconds, for the launcher to stop.
		for(int i = 0; i < 200 && ((TeldedexBaseApplet)app.getApplet()).running; i++) {
			Thread.sleep(100);
		}
		assertFalse(((TeldedexBaseApplet)app.getApplet()).running);
		return app;
	}
	
	@Test
	public void downloadsEachZipThenSwitchesToTheGame() throws Exception {
		new File("target/ok/sub/a.txt").delete();
		// The list mixes a line with no colon, a served zip and a zip the server answers with 404.
		TeldedexApplication app = launch("nocolon\nok.zip:target/ok\nnone.zip:target/none\n");
		TeldedexLauncher launcher = (TeldedexLauncher)app.getApplet();
		assertEquals("sub/a.txt", new String(Files.readAllBytes(new File("target/ok/sub/a.txt").toPath())));
		assertFalse(new File("target/x").exists());
		assertEquals("Failed to download: http://launcher.example/client/data/zips/none.zip", launcher.error);
		
		boolean started[] = {false};
		Applet game = new Applet() {
			public void start() {
				started[0] = true;
			}
		};
		app.switchApplet(game);
		assertSame(game, app.getApplet());
		assertSame(app.frame, game.getParent());
		assertTrue(started[0]);
		// The old launcher's loop thread is expected to have ended after the switch.
		launcher.thread.join(5000);
		assertFalse(launcher.thread.isAlive());
	}
	
	@Test
	public void anEmptyListEndsTheLauncher() throws Exception {
		launch("");
	}
	
	@Test
	public void theBarCoversThePartDone() {
		TeldedexLauncher launcher = new TeldedexLauncher();
		launcher.setSize(800, 600);
		launcher.downloadList = new String[][] {{"a.zip", "a"}, {"b.zip", "b"}, {"c.zip", "c"}};
		// With item 1 of 3 in progress, row 300 must be green through column 399 and black from
		// 400.
		launcher.cItem = 1;
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		launcher.draw = new TeldedexDraw2d(image.getGraphics());
		launcher.onRender();
		assertEquals(Color.green.getRGB(), image.getRGB(399, 300));
		assertEquals(Color.black.getRGB(), image.getRGB(400, 300));
	}
}
