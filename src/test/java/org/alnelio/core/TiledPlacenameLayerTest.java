/*
 * Tests the tiled place-name layer. Names are drawn only within its altitude range, only tile
 * files in view are read, and long names are kept whole. A font file cut short must give no font
 * id.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class TiledPlacenameLayerTest
{
	static MapCanvas mc;
	static final Color TEXT=new Color(200, 80, 80);

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void placesInViewAreWrittenWithinTheAltitudeRange() throws Exception
	{
		App.view(160, -50, 30);
		assertTrue(App.count(533, 337, 570, 354, TEXT)>10);
		assertEquals(0, App.count(400, 360, 800, 500, TEXT));
		App.view(160, -50, 40);
		assertEquals(0, App.count(0, 150, mc.w_px, 560, TEXT));
	}

	@Test
	public void onlyTilesInViewAreReadAndLongNamesWhole() throws Exception
	{
		TiledPlacenameLayer t=(TiledPlacenameLayer)App.layer("T names");
		App.view(160, -50, 30);
		assertEquals("far.wwp", t.files[1]);
		// far.wwp is listed but, being out of view, is never read.
		assertNull(t.names[1]);
		assertEquals(200, t.names[0][0].length());
		assertEquals("Cape", t.names[0][1]);
		assertEquals(-52, t.lat[0][1], 1e-6);
		assertEquals(165, t.lon[0][1], 1e-6);
	}

	/**
	 * The timeout fails the test if loading the cut file hangs.
	 */
	@Test(timeout=10000)
	public void fontFileCutShortIsNotLoaded() throws Exception
	{
		File f=new File(mc.basedir, "Global/Fonts/Cut.fnt");
		Files.write(f.toPath(), "32 0 32 5 16 0 0 4 0\n33 16 32 6 16 0 0 5 0,\n".getBytes());
		int id=mc.fm.GetFontId("Cut");
		// The file is deleted before the assert, so a failure leaves no stray font file.
		f.delete();
		assertEquals(-1, id);
	}
}
