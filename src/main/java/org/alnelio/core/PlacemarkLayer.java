/*
 * Draws placemark icons at their lat/lon in screen space while the altitude is within MinA..MaxA.
 * It records each drawn icon's pixel box in the canvas's shared pm arrays, so the other IconsLayer
 * methods can later be reached by index. The per-placemark arrays are parallel, indexed
 * 0..count-1.
 */
package org.alnelio.core;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import net.java.games.jogl.GL;

public class PlacemarkLayer extends Layer implements IconsLayer
{
	public int count;
	public String names[], descr[], url[], icon[];
	public double lat[], lon[];
	public int w[], h[];
	public double MinA, MaxA;
	/**
	 * Maps icon file name to GL texture id; 0 marks an icon that failed to load, so it is not read
	 * again.
	 */
	Hashtable textures;

	public PlacemarkLayer(MapCanvas mc, String name, boolean on, double op, String datadir, double mina, double maxa)
	{
		super(mc, name, on, op, datadir);
		MinA=mina;
		MaxA=maxa;
		textures=new Hashtable();
	}

	public void Render()
	{
		if (mc.alt<MinA||mc.alt>MaxA)
			return;
		SetMode(1);
		mc.Gl.glEnable(GL.GL_TEXTURE_2D);
		mc.Gl.glEnable(GL.GL_BLEND);
		mc.Gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		mc.Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		mc.Gl.glColor4d(1, 1, 1, Opacity);
		// Stops once the canvas's shared hit arrays are full; mc.pmcnt counts entries from every
		// layer that fills them.
		for (int i=0;i<count&&mc.pmcnt<mc.pmi.length;i++)
		{
			if (lon[i]<mc.lx||lon[i]>mc.rx||lat[i]<mc.ly||lat[i]>mc.ry)
				continue;
			Integer t=(Integer)textures.get(icon[i]);
			if (t==null)
			{
				try
				{
					BufferedImage bi=ImageIO.read(new File(DataDir+icon[i]));
					// Every icon is redrawn into a 64x64 ARGB image before upload, whatever its
					// own size.
					BufferedImage sq=new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
					sq.getGraphics().drawImage(bi, 0, 0, 64, 64, null);
					t=new Integer(Utils.LoadTexture(mc.Gl, Utils.ConvertColorsToBytes(sq.getRGB(0, 0, 64, 64, null, 0, 64), ColorModel.getRGBdefault()), 64));
				}
				catch (Exception e)
				{
					System.out.println("Error loading icon '"+DataDir+icon[i]+"'");
					t=new Integer(0);
				}
				textures.put(icon[i], t);
			}
			// Pixel position from the view's top-left corner. With lx=100, ry=50, ppd=10, lon=105
			// and lat=45 this gives x=50, y=50, and w=h=20 then gives the box 40..60 each way.
			double x=(lon[i]-mc.lx)*mc.ppd, y=(mc.ry-lat[i])*mc.ppd;
			mc.pmlx[mc.pmcnt]=x-w[i]/2.0;
			mc.pmrx[mc.pmcnt]=x+w[i]/2.0;
			mc.pmly[mc.pmcnt]=y-h[i]/2.0;
			mc.pmry[mc.pmcnt]=y+h[i]/2.0;
			mc.pmi[mc.pmcnt]=i;
			mc.pml[mc.pmcnt]=this;
			mc.Gl.glBindTexture(GL.GL_TEXTURE_2D, t.intValue());
			mc.Gl.glBegin(GL.GL_QUADS);
			mc.Gl.glTexCoord2d(0, 0); mc.Gl.glVertex2d(mc.pmlx[mc.pmcnt], mc.pmly[mc.pmcnt]);
			mc.Gl.glTexCoord2d(0, 1); mc.Gl.glVertex2d(mc.pmlx[mc.pmcnt], mc.pmry[mc.pmcnt]);
			mc.Gl.glTexCoord2d(1, 1); mc.Gl.glVertex2d(mc.pmrx[mc.pmcnt], mc.pmry[mc.pmcnt]);
			mc.Gl.glTexCoord2d(1, 0); mc.Gl.glVertex2d(mc.pmrx[mc.pmcnt], mc.pmly[mc.pmcnt]);
			mc.Gl.glEnd();
			mc.pmcnt++;
		}
	}

	public void Update()
	{
	}

	public String getName(int i)
	{
		return names[i];
	}

	public String getInfo(int i)
	{
		return descr[i];
	}

	public double getLat(int i)
	{
		return lat[i];
	}

	public double getLon(int i)
	{
		return lon[i];
	}

	public void activate(int i)
	{
		if (url[i].length()>0)
			Utils.openURL(url[i]);
	}
}
