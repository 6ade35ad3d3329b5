/*
 * Test harness shared by the test classes. start builds sample tiles, an icon, place names, a
 * path, an image and an add-on XML under Earth/zz_test, and serves bytes that tests put in served
 * from a local HTTP server. It then launches Main and installs a listener that copies each drawn
 * frame into px. The helpers set views, wait for frames, sample pixels, send synthetic input, find
 * Swing components and look up layers by name.
 */
package org.alnelio.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLEventListener;

/** Starts the program once for all tests, over the sample data and a test add-on of its own (removed at exit). */
public class App
{
	static MapCanvas mc;
	static File dir;
	/**
	 * Holds the bytes to serve per request path, and the number of requests seen per path.
	 */
	static Hashtable served=new Hashtable(), hits=new Hashtable();
	/**
	 * frames counts the frames read back; delay is the server's sleep before each reply, in ms.
	 */
	static volatile int frames, delay;
	/**
	 * Holds the last frame as 0xRRGGBB, row-major from the top.
	 */
	static int[] px;

	/**
	 * Runs only once; later calls return the same canvas.
	 */
	static synchronized MapCanvas start() throws Exception
	{
		if (mc!=null) return mc;
		// Port 0 lets the system pick a free loopback port, which is read back to build the data
		// URLs.
		HttpServer hs=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex)
			{
				try
				{
					String p=ex.getRequestURI().getPath();
					hits.put(p, Integer.valueOf(hits.containsKey(p)?((Integer)hits.get(p)).intValue()+1:1));
					Thread.sleep(delay);
					byte[] b=(byte[])served.get(p);
					// An unknown path gets a 404 with length -1, which sends no body.
					ex.sendResponseHeaders(b==null?404:200, b==null?-1:b.length);
					if (b!=null) ex.getResponseBody().write(b);
					ex.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		hs.start();
		String url="http://127.0.0.1:"+hs.getAddress().getPort();
		// Earth/zz_test sits beside the directory or jar holding the compiled classes; leftovers
		// from an earlier run are deleted first.
		File base=new File(Main.class.getProtectionDomain().getCodeSource().getLocation().getFile()).getParentFile();
		dir=new File(base, "Earth/zz_test");
		deleteAll(dir);
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				deleteAll(dir);
			}
		});
		// The level-0 tile j=3, i=7 covers lon 72..108, lat 18..54, the west half of T cached. The
		// level-1 tiles at i=15 and 16 cover lon 90..126, lat 36..54.
		jpg("cached/0/0003/0003_0007.jpg", new Color[]{Color.GREEN});
		jpg("cached/1/0007/0007_0015.jpg", new Color[]{Color.RED, Color.RED, Color.YELLOW, Color.YELLOW});
		jpg("cached/1/0007/0007_0016.jpg", new Color[]{Color.BLUE});
		png("icons/mark.png", 16, Color.MAGENTA);
		ByteArrayOutputStream o=new ByteArrayOutputStream();
		// Index of two tiles, each given as a file name, then west, south, east, north.
		i32(o, 2); str(o, "near.wwp"); f32(o, 150); f32(o, -60); f32(o, 170); f32(o, -40);
		str(o, "far.wwp"); f32(o, -170); f32(o, 60); f32(o, -150); f32(o, 80);
		save("names/index.wpli", o);
		o=new ByteArrayOutputStream();
		// Two names: 200 L's at lat -50, lon 155 with one key/value pair, and Cape at lat -52, lon
		// 165. The same bytes also serve as far.wwp, whose box holds neither name.
		i32(o, 2); str(o, "L".repeat(200)); f32(o, -50); f32(o, 155); i32(o, 1); str(o, "k"); str(o, "v");
		str(o, "Cape"); f32(o, -52); f32(o, 165); i32(o, 0);
		save("names/near.wwp", o);
		save("names/far.wwp", o);
		o=new ByteArrayOutputStream();
		// One path of two points, each lat then lon: lat -70 from lon -60 to -20.
		i32(o, 2); f32(o, -70); f32(o, -60); f32(o, -70); f32(o, -20);
		save("paths/line.wwb", o);
		BufferedImage bi=new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=bi.createGraphics();
		Color[] c={Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int k=0;k<4;k++)
		{
			g.setColor(c[k]);
			// Quarters on a 1024 grid clipped to 700x600: red 512x512 at top left, green 188 px
			// wide, blue 88 px high, yellow 188x88.
			g.fillRect(k%2*512, k/2*512, 512, 512);
		}
		ImageIO.write(bi, "png", new File(dir, "image.png"));
		// T conv's provider is WWConvertingTileProvider, so QuadTileLayer names its files with six
		// digits; the other tile layers use four.
		String xml="<Addon><LayerSet Name=\"Tests\" On=\"true\" ShowOne=\"false\" Pos=\"10\">"
			+"<LayerSet Name=\"Choice\" On=\"true\" ShowOne=\"true\" Pos=\"6\">"
			+"<PathListLayer Name=\"Choice B\" DataDir=\"paths/\" MinA=\"0\" MaxA=\"1\" On=\"false\" Pos=\"1\"/>"
			+"<PathListLayer Name=\"Choice A\" DataDir=\"paths/\" MinA=\"0\" MaxA=\"1\" On=\"true\" Pos=\"0\"/></LayerSet>"
			+"<CustomLayer Name=\"T image\" BaseDir=\"\" Lib=\"none.jar\" Class=\"org.alnelio.core.ImageLayer\" On=\"true\" Pos=\"5\" File=\"image.png\"/>"
			+"<PathListLayer Name=\"T paths\" DataDir=\"paths/\" ColorR=\"0\" ColorG=\"0\" ColorB=\"255\" MinA=\"100\" MaxA=\"2000\" On=\"true\" Pos=\"4\"/>"
			+"<TiledPlacenameLayer Name=\"T names\" DataDir=\"names/\" Font=\"Arial-12-pe-2\" ColorName=\"red\" MinA=\"100\" MaxA=\"2000\" On=\"true\" Pos=\"3\"/>"
			+"<PlacemarkLayer Name=\"T marks\" DataDir=\"icons/\" MinA=\"100\" MaxA=\"2000\" On=\"true\" Pos=\"2\">"
			+"<Placemark Name=\"Mark One\" Descr=\"Description one\" Lat=\"-40\" Lon=\"60\" Icon=\"mark.png\" W=\"20\" H=\"20\"/></PlacemarkLayer>"
			+"<QuadTileLayer Name=\"T conv\" DataDir=\"conv/\" DataUrl=\""+url+"/big/{l}/{x}/{y}.jpg\" Provider=\"org.alnelio.core.WWConvertingTileProvider\" TileSize=\"256\" MinTileSize=\"100\" ZeroLevelDeg=\"36\" MaxL=\"1\" West=\"-180\" South=\"-54\" East=\"-144\" North=\"-18\" On=\"true\" Pos=\"1\"/>"
			+"<QuadTileLayer Name=\"T http\" DataDir=\"http/\" DataUrl=\""+url+"/img/{l}/{x}/{y}.jpg\" Provider=\"org.alnelio.core.WWTileProvider\" TileSize=\"256\" MinTileSize=\"100\" ZeroLevelDeg=\"36\" MaxL=\"0\" West=\"-180\" South=\"18\" East=\"-108\" North=\"54\" On=\"true\" Pos=\"1\"/>"
			+"<QuadTileLayer Name=\"T wait\" DataDir=\"wait/\" DataUrl=\""+url+"/wait/{l}/{x}/{y}.jpg\" Provider=\"org.alnelio.core.WWTileProvider\" TileSize=\"256\" MinTileSize=\"100\" ZeroLevelDeg=\"36\" MaxL=\"0\" West=\"-108\" South=\"-90\" East=\"-72\" North=\"-54\" On=\"true\" Pos=\"1\"/>"
			+"<QuadTileLayer Name=\"T cached\" DataDir=\"cached/\" TileSize=\"256\" MinTileSize=\"100\" ZeroLevelDeg=\"36\" MaxL=\"1\" West=\"72\" South=\"18\" East=\"144\" North=\"54\" On=\"true\" Pos=\"0\"/>"
			+"</LayerSet></Addon>";
		Files.write(new File(dir, "test.xml").toPath(), xml.getBytes());

		// With no argument Main opens the window without GoTo; MapCanvas.mc is then read back and
		// polled until init is set.
		Main.main(new String[0]);
		mc=MapCanvas.mc;
		while (!mc.init) Thread.sleep(50);
		mc.glcanvas.addGLEventListener(new GLEventListener()
		{
			public void init(GLDrawable d) {}
			public void reshape(GLDrawable d, int x, int y, int w, int h) {}
			public void display(GLDrawable d)
			{
				byte[] b=new byte[mc.w_px*mc.h_px*4];
				// glReadPixels starts at the bottom row, so index i goes to row h_px-1-i/w_px;
				// with 800x600, i=0 lands at p[599*800]. Alpha is dropped.
				mc.Gl.glReadPixels(0, 0, mc.w_px, mc.h_px, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, b);
				int[] p=new int[mc.w_px*mc.h_px];
				for (int i=0;i<p.length;i++)
					p[(mc.h_px-1-i/mc.w_px)*mc.w_px+i%mc.w_px]=((b[4*i]&0xff)<<16)|((b[4*i+1]&0xff)<<8)|(b[4*i+2]&0xff);
				// px is replaced whole before frames is bumped, so a waiter that sees the new
				// count also sees the new pixels.
				px=p;
				frames++;
			}
		});
		frame();
		return mc;
	}

	/** Draws a new frame and waits for it. */
	static void frame() throws Exception
	{
		// Waits for two frames, so the second one began after the first request. Each wait also
		// needs any zoom or move to have ended, and it times out after 500 polls of 20 ms.
		for (int k=0;k<2;k++)
		{
			int f=frames;
			mc.update=true;
			for (int i=0;frames==f||mc.zoom||mc.move;i++)
			{
				if (i==500) throw new AssertionError("no frame");
				Thread.sleep(20);
			}
		}
	}

	/** Jumps to a view at once, then draws it. */
	static void view(double lon, double lat, double w) throws Exception
	{
		// Current and target values match, so no animation runs; frame() then waits for zoom to
		// clear.
		mc.cx=mc.targetcx=lon;
		mc.cy=mc.targetcy=lat;
		mc.w=mc.targetw=w;
		mc.zoom=true;
		frame();
	}

	static int rgb(int x, int y)
	{
		return px[y*mc.w_px+x];
	}

	/** Whether the colour at (x, y) is within 60 of c in each channel. */
	static boolean near(int x, int y, Color c)
	{
		Color p=new Color(rgb(x, y));
		return Math.abs(p.getRed()-c.getRed())<60&&Math.abs(p.getGreen()-c.getGreen())<60&&Math.abs(p.getBlue()-c.getBlue())<60;
	}

	/**
	 * Counts the pixels near c in the half-open box x0..x1, y0..y1.
	 */
	static int count(int x0, int y0, int x1, int y1, Color c)
	{
		int n=0;
		for (int y=y0;y<y1;y++)
			for (int x=x0;x<x1;x++)
				if (near(x, y, c)) n++;
		return n;
	}

	static void mouse(int id, int x, int y, int button, int clicks, int mods)
	{
		// Events go straight to the canvas component on the calling thread, bypassing the system
		// queue.
		Component c=mc.glcanvas.canvas;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, button));
	}

	static void key(int code, char ch, int mods)
	{
		Component c=mc.glcanvas.canvas;
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods, code, ch));
	}

	/** The first component that is an instance of c (or a button labelled c) in window w, or in a visible window of class w. */
	static Component find(Object w, Object c)
	{
		// A Component is searched directly; otherwise w is a window class, and only visible
		// windows of that class are searched.
		if (w instanceof Component) return find((Component)w, c);
		Window[] ws=Window.getWindows();
		for (int i=0;i<ws.length;i++)
			if (ws[i].isVisible()&&((Class)w).isInstance(ws[i])&&find(ws[i], c)!=null) return find(ws[i], c);
		return null;
	}

	static Component find(Component p, Object c)
	{
		// Search is depth-first in component order, with each node checked before its children.
		if ((c instanceof Class)?((Class)c).isInstance(p):(p instanceof AbstractButton&&c.equals(((AbstractButton)p).getText()))) return p;
		Component[] cs=(p instanceof Container)?((Container)p).getComponents():new Component[0];
		for (int i=0;i<cs.length;i++)
			if (find(cs[i], c)!=null) return find(cs[i], c);
		return null;
	}

	static Layer layer(LayerSet ls, String name)
	{
		for (int i=0;i<ls.layers.size();i++)
		{
			Layer l=(Layer)ls.layers.get(i);
			if (l.name.equals(name)) return l;
			// Returns the first match in depth-first order.
			if (l instanceof LayerSet&&layer((LayerSet)l, name)!=null) return layer((LayerSet)l, name);
		}
		return null;
	}

	static Layer layer(String name)
	{
		return layer(mc.RootLayer, name);
	}

	/** A JPEG in one colour, or in four quarters: top left, top right, bottom left, bottom right. */
	static byte[] image(int size, Color[] c) throws Exception
	{
		BufferedImage bi=new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y=0;y<size;y++)
			for (int x=0;x<size;x++)
				bi.setRGB(x, y, c[(y*2/size*2+x*2/size)%c.length].getRGB()^((x*7+y*13)&7));
		ByteArrayOutputStream o=new ByteArrayOutputStream();
		ImageIO.write(bi, "jpeg", o);
		return o.toByteArray();
	}

	static void jpg(String name, Color[] c) throws Exception
	{
		ByteArrayOutputStream o=new ByteArrayOutputStream();
		o.write(image(256, c));
		save(name, o);
	}

	static void png(String name, int size, Color c) throws Exception
	{
		BufferedImage bi=new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=bi.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, size, size);
		new File(dir, name).getParentFile().mkdirs();
		ImageIO.write(bi, "png", new File(dir, name));
	}

	static void str(ByteArrayOutputStream o, String s)
	{
		byte[] b=s.getBytes();
		int n=b.length;
		// Writes the same 7-bit length prefix that readString decodes: 200 is written as 0xC8,
		// then 0x01.
		for (;n>=0x80;n>>=7)
			o.write((n&0x7f)|0x80);
		o.write(n);
		o.write(b, 0, b.length);
	}

	static void i32(ByteArrayOutputStream o, int v)
	{
		// Little-endian, like TiledPlacenameLayer.read.
		o.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
	}

	static void f32(ByteArrayOutputStream o, float v)
	{
		o.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(v).array(), 0, 4);
	}

	static void save(String name, ByteArrayOutputStream o) throws Exception
	{
		File f=new File(dir, name);
		f.getParentFile().mkdirs();
		OutputStream os=new FileOutputStream(f);
		o.writeTo(os);
		os.close();
	}

	static void deleteAll(File f)
	{
		File[] fl=f.listFiles();
		for (int i=0;fl!=null&&i<fl.length;i++)
			deleteAll(fl[i]);
		// Deletes children first, so each directory is empty when it is deleted.
		f.delete();
	}
}
