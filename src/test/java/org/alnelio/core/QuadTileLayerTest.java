/*
 * Tests quad-tile layers on the shared MapCanvas against images the test serves. App.served maps
 * paths to images, App.hits records requests, and App.delay slows replies. The tests cover cached
 * tiles drawn by level, a tile downloaded and saved while a missing one becomes noimg, a request
 * held back by the download limit, a 512-pixel image cut into four tiles, and textures freed out
 * of view.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuadTileLayerTest
{
	static MapCanvas mc;

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void cachedTilesAreDrawnNorthUpAtTheirLevelAndPlace() throws Exception
	{
		App.view(108, 45, 40);
		assertTrue(App.near(240, 200, Color.RED));
		assertTrue(App.near(240, 400, Color.YELLOW));
		assertTrue(App.near(560, 300, Color.BLUE));
		assertEquals(0xffffff, App.rgb(240, 80));
		App.view(108, 45, 150);
		assertTrue(App.near(304, 300, Color.GREEN));
		App.view(108, 45, 300);
		assertEquals(0xffffff, App.rgb(352, 300));
	}

	@Test
	public void missingTileIsDownloadedAndDrawnWhile404LeavesNoimg() throws Exception
	{
		QuadTileLayer q=(QuadTileLayer)App.layer("T http");
		App.served.put("/img/0/0/3.jpg", App.image(256, new Color[]{Color.MAGENTA}));
		// The slow reply keeps the download running long enough for the loop to see the red mark
		// in the bottom bar. delay goes back to 0 before any assert, so a failure here leaves
		// later tests unslowed.
		App.delay=1000;
		App.view(-144, 36, 100);
		boolean o=false;
		// Polls for up to 5 seconds, until magenta is drawn and no image download is counted.
		// Meanwhile o records whether the red mark was ever seen.
		for (int i=0;i<100&&(!App.near(250, 300, Color.MAGENTA)||mc.dcnt_img>0);i++)
		{
			o|=App.count(398, mc.h_px-27, 415, mc.h_px-8, Color.RED)>0;
			Thread.sleep(50);
		}
		App.delay=0;
		assertTrue(o);
		assertTrue(App.near(250, 300, Color.MAGENTA));
		// The tile requested as /img/0/0/3.jpg is saved as 0/0003/0003_0000.jpg under DataDir.
		assertTrue(new File(q.DataDir+"0/0003/0003_0000.jpg").exists());
		QuadTile t=(QuadTile)q.tiles.get("0/1/3");
		assertTrue(t.noimg);
		assertFalse(t.loading);
		assertEquals(0, mc.dcnt_img);
		App.frame();
		assertEquals(0, App.count(398, mc.h_px-27, 415, mc.h_px-8, Color.RED));
		assertEquals(1, ((Integer)App.hits.get("/img/0/1/3.jpg")).intValue());
	}

	@Test
	public void tileHeldBackByTheDownloadLimitIsAskedForOnceADownloadEnds() throws Exception
	{
		App.served.put("/wait/0/2/0.jpg", App.image(256, new Color[]{Color.CYAN}));
		synchronized (mc)
		{
		// Raising dcnt_img by MAX_DCNT while the view changes holds this tile back. Lowering it
		// again, with no frame or view change, must be enough for the request to go out.
		mc.dcnt_img+=MapCanvas.MAX_DCNT;
		}
		App.view(-90, -72, 100);
		synchronized (mc)
		{
		mc.dcnt_img-=MapCanvas.MAX_DCNT;
		}
		for (int i=0;i<100&&!App.hits.containsKey("/wait/0/2/0.jpg");i++)
			Thread.sleep(50);
		assertTrue(App.hits.containsKey("/wait/0/2/0.jpg"));
	}

	@Test
	public void convertingProviderCutsTheImageIntoFourTiles() throws Exception
	{
		QuadTileLayer q=(QuadTileLayer)App.layer("T conv");
		App.served.put("/big/1/0/1.jpg", App.image(512, new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}));
		App.view(-162, -36, 60);
		// f pairs with c: red and green go to row 000003, columns 0 and 1; blue and yellow go to
		// row 000002.
		String[] f={"000003/000003_000000", "000003/000003_000001", "000002/000002_000000", "000002/000002_000001"};
		Color[] c={Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int k=0;k<4;k++)
		{
			for (int i=0;i<100&&!new File(q.DataDir+"1/"+f[k]+".jpg").exists();i++)
				Thread.sleep(50);
			BufferedImage bi=ImageIO.read(new File(q.DataDir+"1/"+f[k]+".jpg"));
			assertEquals(256, bi.getWidth());
			Color p=new Color(bi.getRGB(128, 128));
			// Keeping the summed channel difference under 90 allows for JPEG loss.
			assertTrue(Math.abs(p.getRed()-c[k].getRed())+Math.abs(p.getGreen()-c[k].getGreen())+Math.abs(p.getBlue()-c[k].getBlue())<90);
		}
		for (int i=0;i<100&&!App.near(280, 180, Color.RED);i++)
			Thread.sleep(50);
		assertTrue(App.near(280, 180, Color.RED));
	}

	@Test
	public void cacheManagerDropsTexturesOutOfViewOnceFull() throws Exception
	{
		QuadTileLayer q=(QuadTileLayer)App.layer("T cached");
		App.view(108, 45, 40);
		QuadTile in=(QuadTile)q.tiles.get("1/15/7");
		assertTrue(in.tex!=0);
		QuadTile[] out=new QuadTile[mc.cm.CACHE_SIZE];
		for (int k=0;k<out.length;k++)
		{
			out[k]=new QuadTile(q, 1, 0, k%10, 18);
			// These texture ids are made up. The test checks only that each is reset to 0 while
			// the in-view tile keeps its texture.
			out[k].tex=100000+k;
			mc.cm.AddTile(out[k]);
		}
		Thread.sleep(3000);
		for (int k=0;k<out.length;k++)
			assertEquals(0, out[k].tex);
		assertTrue(in.tex!=0);
	}
}
