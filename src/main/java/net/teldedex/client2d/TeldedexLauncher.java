/*
 * Downloads zip archives, unpacks them into local folders, and then starts the game from the
 * unpacked jars. onInit picks a platform-specific bin archive, reads a remote list of further
 * archives, and starts the first DownloadThread. onUpdate polls that thread's isRunning flag and
 * starts the next archive when one finishes, moving through downloadList in order. Once the last
 * one is done, it counts shortTimer down, then clears running. main waits on that flag, then loads
 * the game class from the jars under ./bin with a URLClassLoader and switches the window to it.
 */
package net.teldedex.client2d;

import java.applet.Applet;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TeldedexLauncher extends TeldedexApplet2d {
	
	private static final long serialVersionUID = -6817973001635134836L;
	
	float passed = 0;
	/**
	 * Stays at 1 while downloads run; onUpdate only decreases it after the last archive has
	 * finished, and onRender uses a value below 1 to show the switch countdown.
	 */
	float shortTimer = 1;

	String urlBase = "http://launcher.example/client/data/zips/";
	
	String osName;
	String binZip;
	String error = null;
	String curItem = "";
	
	DownloadThread dThread;
	
	/**
	 * Each row holds {zip name, target folder}. Row 0 is always the platform bin archive, and
	 * onInit appends the listed archives after it.
	 */
	String downloadList[][] = {{"","bin"}};
	
	/**
	 * Index into downloadList of the archive currently being fetched; it also drives the progress
	 * bar.
	 */
	int cItem = 0;
	
	public class DownloadThread implements Runnable {
		String folder=null;
		String file = null;
		/**
		 * onUpdate reads this flag from a different thread than the one that clears it.
		 */
		volatile boolean isRunning = true;
		
		public void run() {
			try {
				BufferedInputStream fis =
		            new BufferedInputStream((new URL(urlBase+file)).openStream());
				
				new File(folder).mkdir();
			    
				BufferedOutputStream dest = null;
				
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
				
				ZipEntry entry;
				int BUFFER=2048;
				// The trailing separator makes the prefix check below reject sibling folders, so
				// "bin2/x" does not pass as being inside "bin".
				String folderPath = new File(folder).getCanonicalPath() + File.separator;
				while((entry = zis.getNextEntry()) != null) {
					System.out.println("Extracting: " +entry);
					curItem = entry.getName();
					byte data[] = new byte[BUFFER];
					File out = new File(folder+"/"+entry.getName());
					// skip entries that would be written outside the target folder
					if(!out.getCanonicalPath().startsWith(folderPath)) {
						continue;
					}
					// write the files to the disk, making the folders they sit in
					if(entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// A file entry may come before its directory entry, so its parent folders are
					// created here.
					out.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(out);
					dest = new BufferedOutputStream(fos, BUFFER);
					int count;
					// read returns -1 at the end of the current entry, not at the end of the whole
					// archive.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				}
				
				zis.close();
			} catch (Exception e) {
				e.printStackTrace();
				error = "Failed to download: "+urlBase+file;
			}
			// This is cleared on failure too, so onUpdate still moves on to the next archive.
			isRunning = false;
		}
		
		public DownloadThread(String file, String folder) {
			this.folder = folder;
			this.file = file;
		}
	}
	
	public void onInit() {
		sleepTime = 5;
		
		osName = System.getProperty("os.name");
		
		// The choice is made by the os.name prefix. An unsupported OS sets error and returns
		// before any thread starts, so dThread stays null.
		if(osName.startsWith("Win")) { //Windows
			if(System.getProperty("os.arch").endsWith("64")) {
				binZip = "windows_bin.zip"; //64 bit bin.
			} else {
				 binZip = "windows_bin.zip"; //32 bit bin.
			}
		} else if(osName.startsWith("Linux")) { //Linux
			if(System.getProperty("os.arch").endsWith("64")) {
				binZip = "linux_bin.zip"; //64 bit bin.
			} else {
				 binZip = "linux_bin.zip"; //32 bit bin.
			}
		} else if (osName.startsWith("Mac") | osName.startsWith("Darwin")) { // Mac & Darwin
			binZip = "mac_bin.zip";
		} else if (osName.startsWith("Solaris") | osName.startsWith("SunOS")) { // Solaris
			binZip = "solaris_bin.zip";
		} else if (osName.startsWith("FreeBSD")) { // Free BSD
			binZip = "linux_bin.zip"; // uses the Linux bin
		} else {
			error = "OS ("+osName+") not supported. :(";
			return;
			
		}
		
		downloadList[0][0] = binZip; //set bin zip to correct platform
		
		//one.zip:one
		//two.zip:two
		String ftext = new String();
		try {
		    BufferedReader reader = new BufferedReader( 
			     new InputStreamReader(
			     new URL("http://launcher.example/client/data/dlist.txt").openStream()));
		    String line;
		    while((line = reader.readLine()) != null)
		        ftext+=line+"\n";
		    reader.close();
		    System.out.print(ftext);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		// "".split("\n") would give one empty line, so an empty or failed fetch yields no extra
		// entries instead.
		String split[] = ftext.isEmpty() ? new String[0] : ftext.split("\n");
		int count = split.length;
		String newDList[][] = new String[count+1][2];
		newDList[0] = downloadList[0];
		
		for(int i = 0;i<count;i++) {
			// Each line "zip:folder" is split on ':', and at most two parts are copied into the
			// row.
			String item[] = split[i].split(":");
			System.arraycopy(item, 0, newDList[i+1], 0, Math.min(item.length, 2));
		}
		
		downloadList = newDList;
		
		if(error == null) {
			cItem = 0;
			dThread = new DownloadThread(downloadList[cItem][0], downloadList[cItem][1]);
			new Thread(dThread).start();
		}
	}
	
	public void onUpdate() {
		passed+=this.getDelta();
		if(dThread == null) { //nothing to download: keep showing the error
			return;
		}
		boolean oneRunning = false;
		if(dThread.isRunning) {
			oneRunning = true;
		} else {
			// While rows remain, the next archive starts as soon as the previous one stops.
			if(cItem <downloadList.length-1) {
				oneRunning = true;
				cItem++;
				dThread = new DownloadThread(downloadList[cItem][0], downloadList[cItem][1]);
				new Thread(dThread).start();
			}
		}
		// With all archives done, about one second of delta must pass before the applet stops and
		// main proceeds.
		if(!oneRunning) {
			shortTimer-=getDelta();
			if(shortTimer <=0) {
				running = false;
				this.stop();
			}
		}
	}
	
	public void onRender() {
		draw.setColor(Color.yellow);
		draw.x = 32;
		draw.y = 64;
		
		if(shortTimer >= 1) {
			draw.Text("Downloading: "+downloadList[cItem][0]);
			draw.y+=32;
			draw.Text("Extracting: "+curItem);
			draw.y+=32;
			draw.Text("Time passed: "+(Math.round(passed*10)/10f)+" seconds.");
			if(error != null) {
				draw.setColor(Color.red);
				draw.y+=32;
				draw.Text(error);
			}
		} else {
			draw.Text("Switching to game..."+(Math.round(shortTimer*10)/10f)+" seconds.");
		}
		
		float progress = cItem;
		// The fraction is cItem over the last index; with bin plus three archives, at cItem 2 the
		// bar is 2/3 of the width. With only the bin row this is 0/0, which gives NaN, and the int
		// cast turns that into a width of 0.
		progress/=downloadList.length-1;
		
		draw.x = 0;
		draw.y = 256;
		draw.width = (int)(getWidth()*progress);
		draw.height = 128;
		draw.setColor(Color.green);
		draw.Box();
	}
	
	public static void main(String[] args) {
		TeldedexApplication app = new TeldedexApplication(new TeldedexLauncher()); //Load launcher
		app.runApplet("TeldeDex Launcher V 0.2");
		
		// Polls every 100 ms for onUpdate to clear running.
		while(((TeldedexBaseApplet)app.getApplet()).running) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			String basePath = new File(".").getCanonicalPath();
			// A Windows path begins with a drive letter, so "C:\game" becomes "file:/C:\game". A
			// Unix path already begins with '/', so it only gets "file:".
			String baseUrl = (basePath.charAt(0)!='/'?"file:/":"file:")+basePath;
			
			URL jarUrl[] = {
					new URL(baseUrl+"/bin/TeldeDexClient.jar"),
					new URL(baseUrl+"/bin/lwjgl.jar"),
					new URL(baseUrl+"/bin/lwjgl_util.jar")
			};
			
			ClassLoader loader = new URLClassLoader(jarUrl);
			
			System.out.println(jarUrl[0]);
			System.out.println(jarUrl[1]);
			System.out.println(jarUrl[2]);
			
			// The class is resolved through the jars above, not the launcher's own classpath.
			Class<?> gameClass = loader.loadClass("net.teldedex.client.GameClient");
			
			Applet applet = (Applet)gameClass.newInstance();
			
			app.switchApplet(applet);
			
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Failed to load class!");
		}
		System.out.println("Done, switching.");
	}
}
