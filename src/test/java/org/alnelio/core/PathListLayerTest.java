/*
 * Checks that at view width 30 a blue path is drawn only in a thin band near y 300, and that at
 * width 40, outside the path's altitude range, nothing blue is drawn.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

public class PathListLayerTest
{
	static MapCanvas mc;

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void pathIsDrawnInItsColourWithinTheAltitudeRange() throws Exception
	{
		App.view(-40, -70, 30);
		assertTrue(App.count(100, 297, 300, 304, Color.BLUE)>0);
		assertEquals(0, App.count(100, 150, 300, 290, Color.BLUE));
		App.view(-40, -70, 40);
		assertEquals(0, App.count(0, 150, mc.w_px, 560, Color.BLUE));
	}
}
