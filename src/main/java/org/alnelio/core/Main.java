/*
 * Starts the program, unless Connector finds another instance running; then it forwards the first
 * argument, or "show", and returns. Otherwise it opens an 800x600 window around a GL canvas,
 * starts the cache manager, loads the Earth config, starts the Connector listener and the map
 * thread, and goes to args[0] if one is given.
 */
package org.alnelio.core;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.java.games.jogl.GLCanvas;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		if (Connector.isRunning())
		{
			Connector.send((args.length>0)?args[0]:"show");
			return;
		}
		Frame frm=new Frame("alnelio");
		GLCanvas glcanvas=new GLCanvas();
		frm.add(glcanvas);
		frm.setSize(800, 600);
		frm.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frm.setVisible(true);

		MapCanvas mc=new MapCanvas("Earth", glcanvas);
		mc.mainfrm=frm;
		mc.running=true;
		mc.cm=new CacheManager(mc);
		new Thread(mc.cm).start();
		new ConfigLoader(mc).load("Earth");
		new Thread(new Connector()).start();
		mc.tt=new Thread(mc);
		mc.tt.start();
		if (args.length>0)
			mc.GoTo(args[0]);
	}
}
