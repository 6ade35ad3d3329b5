/*
 * Loads every .wwb polyline file in the data directory once, at construction. Render draws the
 * lines as GL line strips in the layer's colour and opacity while the altitude lies within
 * MinA..MaxA. Each path keeps a bounding box, so paths outside the view are skipped.
 */
package org.alnelio.core;

import java.awt.Color;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.java.games.jogl.GL;

public class PathListLayer extends Layer
{
	public double MinA, MaxA;
	public Color color;
	public ArrayList paths;
	public ArrayList bounds;

	public PathListLayer(MapCanvas mc, String name, boolean on, double op, String datadir, double mina, double maxa, Color color)
	{
		super(mc, name, on, op, datadir);
		MinA=mina;
		MaxA=maxa;
		this.color=color;
		paths=new ArrayList();
		bounds=new ArrayList();
		File[] fl=new File(datadir).listFiles();
		for (int k=0;fl!=null&&k<fl.length;k++)
		{
			if (!fl[k].getName().endsWith(".wwb"))
				continue;
			try
			{
				ByteBuffer b=TiledPlacenameLayer.read(fl[k]);
				int n=b.getInt();
				double p[]=new double[2*n];
				// Box is {min lon, min lat, max lon, max lat}, seeded inverted so that the first
				// point sets it.
				double bb[]={180, 90, -180, -90};
				for (int i=0;i<n;i++)
				{
					// Each point is stored as lat then lon; p holds lon, lat pairs for glVertex2d.
					p[2*i+1]=b.getFloat();
					p[2*i]=b.getFloat();
					bb[0]=Math.min(bb[0], p[2*i]);
					bb[1]=Math.min(bb[1], p[2*i+1]);
					bb[2]=Math.max(bb[2], p[2*i]);
					bb[3]=Math.max(bb[3], p[2*i+1]);
				}
				paths.add(p);
				bounds.add(bb);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void Render()
	{
		if (mc.alt<MinA||mc.alt>MaxA)
			return;
		SetMode(0);
		mc.Gl.glDisable(GL.GL_TEXTURE_2D);
		mc.Gl.glEnable(GL.GL_BLEND);
		mc.Gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		mc.Gl.glColor4d(color.getRed()/255.0, color.getGreen()/255.0, color.getBlue()/255.0, Opacity);
		for (int k=0;k<paths.size();k++)
		{
			double bb[]=(double[])bounds.get(k);
			// Skips a path whose box lies wholly outside the view's lx..rx, ly..ry.
			if (bb[0]>mc.rx||bb[2]<mc.lx||bb[1]>mc.ry||bb[3]<mc.ly)
				continue;
			double p[]=(double[])paths.get(k);
			mc.Gl.glBegin(GL.GL_LINE_STRIP);
			for (int i=0;i<p.length;i+=2)
				mc.Gl.glVertex2d(p[i], p[i+1]);
			mc.Gl.glEnd();
		}
	}

	public void Update()
	{
	}
}
