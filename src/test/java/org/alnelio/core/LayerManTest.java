/*
 * Checks the Layer Manager plugin in the running map program. It checks that the plugin loads from
 * its own jar and adds a toolbar button, and that the dialog's tree lists the layers and
 * right-clicks on rows switch them on and off. It also checks that an image layer draws a large
 * image in four colours and stops drawing it after Free. All tests share the one MapCanvas that
 * App.start returns.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URLClassLoader;

import javax.swing.JDialog;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

public class LayerManTest
{
	static MapCanvas mc;
	static final Color GREY=new Color(178, 178, 178);

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	/**
	 * Sends a right-button click 5 pixels inside the bounds of each visible row whose node text
	 * equals name. A name that matches no visible row sends nothing, so rows under a collapsed
	 * node can't be hit.
	 */
	static void click(JTree t, String name)
	{
		for (int i=0;i<t.getRowCount();i++)
			if (t.getPathForRow(i).getLastPathComponent().toString().equals(name))
			{
				Rectangle r=t.getRowBounds(i);
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x+5, r.y+5, 1, false, MouseEvent.BUTTON3));
			}
	}

	@Test
	public void pluginIsLoadedFromItsJarAndPutsItsButton() throws Exception
	{
		PluginBase p=(PluginBase)mc.plugins.get("LayerMan");
		assertTrue(((URLClassLoader)p.getClass().getClassLoader()).getURLs()[0].getPath().endsWith("/Global/LayerMan/layerman.jar"));
		assertNull(getClass().getClassLoader().getResource("org/alnelio/layerman/LayerMan.class"));
		assertEquals("Layer Manager", ((Button)mc.toolbar.buttons.get(0)).name);
	}

	@Test
	public void treeShowsTheLayersInPosOrderAndTurnsThemOnAndOff() throws Exception
	{
		// Lands 16 pixels into the second toolbar slot from the right, where button 0 (Layer
		// Manager) sits. Slots step btnsize+4 pixels leftward from w_px-7.
		int x=mc.w_px-7-2*(mc.toolbar.btnsize+4)+16;
		App.mouse(MouseEvent.MOUSE_MOVED, x, 20, MouseEvent.NOBUTTON, 0, 0);
		App.frame();
		App.mouse(MouseEvent.MOUSE_RELEASED, x, 20, MouseEvent.BUTTON1, 1, 0);
		App.mouse(MouseEvent.MOUSE_MOVED, 400, 300, MouseEvent.NOBUTTON, 0, 0);
		JTree t=(JTree)App.find(JDialog.class, JTree.class);
		String rows="";
		// getRowCount is read again on each pass, so the rows revealed by expanding a node are
		// also visited and expanded. The result is the whole tree flattened in display order.
		for (int i=0;i<t.getRowCount();i++)
		{
			t.expandRow(i);
			rows+=t.getPathForRow(i).getLastPathComponent()+",";
		}
		assertEquals("Sample,Imagery,Paths,Place names,Placemarks,Tests,T cached,T conv,T http,T wait,T marks,T names,T paths,T image,Choice,Choice A,Choice B,Test Layer,", rows);

		App.view(-40, -70, 30);
		assertTrue(App.count(100, 297, 300, 304, Color.BLUE)>0);
		click(t, "T paths");
		App.frame();
		assertEquals(0, App.count(100, 297, 300, 304, Color.BLUE));
		click(t, "T paths");
		App.frame();
		assertTrue(App.count(100, 297, 300, 304, Color.BLUE)>0);

		click(t, "Choice B");
		// On is read directly, so no frame is needed here. Picking Choice B must turn Choice A
		// off.
		assertTrue(App.layer("Choice B").On);
		assertFalse(App.layer("Choice A").On);

		App.view(17.5, 17.5, 40);
		assertFalse(App.near(395, 295, GREY));
		click(t, "Test Layer");
		App.frame();
		assertTrue(App.near(395, 295, GREY));
		click(t, "Test Layer");
		App.frame();
		assertFalse(App.near(395, 295, GREY));
	}

	@Test
	public void customLayerDrawsALargeImageInChunks() throws Exception
	{
		ImageLayer l=(ImageLayer)App.layer("T image");
		App.view(37.5, 65, 40);
		// Renders up to 100 frames, stopping once li.state is 3. The colour checks that follow
		// assume the whole image has been drawn by then.
		for (int i=0;i<100&&l.li.state!=3;i++)
			App.frame();
		assertTrue(App.near(300, 250, Color.RED));
		assertTrue(App.near(650, 250, Color.GREEN));
		assertTrue(App.near(300, 550, Color.BLUE));
		assertTrue(App.near(650, 550, Color.YELLOW));
		assertTrue(App.near(770, 250, Color.WHITE));
		l.li.Free();
		App.frame();
		assertEquals(0, App.count(300, 250, 301, 251, Color.RED));
	}
}
