/*
 * Tests placemark layers on the shared MapCanvas. Hovering a mark shows its name and, after a
 * delay, its description. A right-click calls the layer's activate, while a left-click sets the
 * view target to the mark. Marks out of range are neither drawn nor listed, and non-ASCII names
 * take one glyph per character.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlacemarkLayerTest
{
	static MapCanvas mc;

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void hoverNamesThenDescribesAndClicksActivateAndGoTo() throws Exception
	{
		App.mouse(MouseEvent.MOUSE_MOVED, 600, 450, MouseEvent.NOBUTTON, 0, 0);
		App.view(62, -41, 20);
		assertTrue(App.near(320, 260, Color.MAGENTA));
		assertEquals(0, App.count(mc.w_px-100, mc.h_px-24, mc.w_px-10, mc.h_px-8, Color.WHITE));
		App.mouse(MouseEvent.MOUSE_MOVED, 320, 260, MouseEvent.NOBUTTON, 0, 0);
		App.frame();
		assertEquals("Mark One", mc.pml[mc.curpm].getName(mc.pmi[mc.curpm]));
		assertTrue(App.count(mc.w_px-100, mc.h_px-24, mc.w_px-10, mc.h_px-8, Color.WHITE)>0);
		assertFalse(mc.showdescr);
		assertEquals(0xffffff, App.rgb(mc.w_px-30, mc.h_px-40));
		// The asserts put the description's delay somewhere between the hover and 1.2 seconds
		// after it.
		Thread.sleep(1200);
		App.frame();
		assertTrue(mc.showdescr);
		assertTrue(App.near(mc.w_px-30, mc.h_px-40, new Color(76, 76, 76)));

		final int[] act={-1};
		// Swaps the hovered layer for one whose activate only records its index, so the
		// right-click can be seen. That click must leave the target at 62.
		mc.pml[mc.curpm]=new PlacemarkLayer(mc, "recorder", true, 1, "", 0, 0)
		{
			public void activate(int i)
			{
				act[0]=i;
			}
		};
		App.mouse(MouseEvent.MOUSE_PRESSED, 320, 260, MouseEvent.BUTTON3, 1, InputEvent.BUTTON3_DOWN_MASK);
		App.mouse(MouseEvent.MOUSE_RELEASED, 320, 260, MouseEvent.BUTTON3, 1, 0);
		assertEquals(0, act[0]);
		assertEquals(62, mc.targetcx, 1e-9);

		App.frame();
		App.mouse(MouseEvent.MOUSE_PRESSED, 320, 260, MouseEvent.BUTTON1, 1, InputEvent.BUTTON1_DOWN_MASK);
		App.mouse(MouseEvent.MOUSE_RELEASED, 320, 260, MouseEvent.BUTTON1, 1, 0);
		// A left click sets the target to the mark's own position, 60, -40.
		assertEquals(60, mc.targetcx, 1e-9);
		assertEquals(-40, mc.targetcy, 1e-9);
	}

	@Test
	public void outsideAltitudeRangeNothingIsDrawnOrBoxed() throws Exception
	{
		Layer l=App.layer("T marks");
		App.view(60, -40, 40);
		assertFalse(App.near(395, 295, Color.MAGENTA));
		for (int i=0;i<mc.pmcnt;i++)
			assertTrue(mc.pml[i]!=l);
		App.view(60, -40, 10);
		assertTrue(App.near(395, 295, Color.MAGENTA));
	}

	@Test
	public void namesPastAsciiTakeOneGlyphEach() throws Exception
	{
		FontInfo f=new FontInfo(new FontManager(), "Arial-12-pe-2");
		String s="\u0141\u00f3d\u017a Z\u00fcrich";
		double w=f.MeasureString(s);
		f.StringToBuf(s, 0, 20, Color.WHITE);
		assertEquals(11, f.fm.charcnt);
		// Offset 10*64 in cs1 is read for the eleventh glyph, 'h'. It must equal the whole
		// measured width, less h's xa, plus its xo.
		assertEquals(w-f.xa['h']+f.xo['h'], f.fm.cs1.getDouble(10*64), 1e-9);
	}
}
