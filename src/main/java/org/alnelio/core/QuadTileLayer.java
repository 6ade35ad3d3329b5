/*
 * Draws a quad-tile image pyramid. Render picks the level whose tiles come closest to TileW pixels
 * wide, walks the tiles covering both the view and the layer's bounds, and draws those that have a
 * texture. A missing texture comes from a JPEG under DataDir if one exists, otherwise from the
 * provider, within the canvas's cap on downloads.
 */
package org.alnelio.core;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;

import net.java.games.jogl.GL;

public class QuadTileLayer extends Layer
{
	public String DataUrl;
	public double ZeroLevelDeg;
	public int MaxL;
	public double lx, ly, rx, ry;
	public int TileW, MinTileW;
	public boolean isTerrain;
	public TileProvider provider;
	Hashtable tiles;

	public QuadTileLayer(MapCanvas mc, String name, boolean on, double op, String datadir, String dataurl, double zld, int maxl, double lx, double ly, double rx, double ry, int ts, int mts)
	{
		super(mc, name, on, op, datadir);
		DataUrl=dataurl;
		ZeroLevelDeg=zld;
		MaxL=maxl;
		this.lx=lx;
		this.ly=ly;
		this.rx=rx;
		this.ry=ry;
		TileW=ts;
		MinTileW=mts;
		tiles=new Hashtable();
	}

	public void Render()
	{
		// Nothing is drawn while even a level-0 tile would be narrower than MinTileW pixels.
		if (mc.ppd*ZeroLevelDeg<MinTileW)
			return;
		int level=0;
		double deg=ZeroLevelDeg;
		// Halves the tile size until it fits within TileW pixels or MaxL is reached. With ppd=10
		// and ZeroLevelDeg=36, a level-0 tile is 360 px, so the loop moves to level 1 at 180 px.
		while (level<MaxL&&mc.ppd*deg>TileW)
		{
			level++;
			deg/=2;
		}
		SetMode(0);
		mc.Gl.glEnable(GL.GL_TEXTURE_2D);
		mc.Gl.glEnable(GL.GL_BLEND);
		mc.Gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		mc.Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		mc.Gl.glColor4d(1, 1, 1, Opacity);
		DecimalFormat nf=new DecimalFormat((provider instanceof WWConvertingTileProvider)?"000000":"0000");
		int i0=(int)Math.floor((Math.max(mc.lx, lx)+180)/deg);
		int j0=(int)Math.floor((Math.max(mc.ly, ly)+90)/deg);
		for (int j=j0;j*deg-90<Math.min(mc.ry, ry);j++)
			for (int i=i0;i*deg-180<Math.min(mc.rx, rx);i++)
			{
				String key=level+"/"+i+"/"+j;
				QuadTile qt=(QuadTile)tiles.get(key);
				if (qt==null)
				{
					qt=new QuadTile(this, level, i, j, deg);
					tiles.put(key, qt);
				}
				if (qt.tex==0&&!qt.loading&&!qt.noimg)
				{
					// The path is level/row/row_col.jpg; at level 1, deg=18, file 0007_0015 is the
					// tile at lon 90..108, lat 36..54.
					File f=new File(DataDir+level+"/"+nf.format(j)+"/"+nf.format(j)+"_"+nf.format(i)+".jpg");
					if (f.exists())
					{
						qt.tex=Utils.LoadTexture(mc.Gl, f.getPath(), TileW, TileW, TileW);
						qt.noimg=(qt.tex==0);
						mc.cm.AddTile(qt);
					}
					else if (mc.dcnt_img+mc.dcnt_ter<MapCanvas.MAX_DCNT)
					{
						qt.loading=true;
						synchronized (mc)
						{
						if (isTerrain) mc.dcnt_ter++; else mc.dcnt_img++;
						}
						provider.Provide(qt);
					}
				}
				// Keeps frames coming while a tile still waits for its image.
				if (qt.tex==0&&!qt.noimg)
					mc.update=true;
				if (qt.tex==0)
					continue;
				mc.Gl.glBindTexture(GL.GL_TEXTURE_2D, qt.tex);
				mc.Gl.glBegin(GL.GL_QUADS);
				mc.Gl.glTexCoord2d(0, 0); mc.Gl.glVertex2d(qt.lx, qt.ry);
				mc.Gl.glTexCoord2d(0, 1); mc.Gl.glVertex2d(qt.lx, qt.ly);
				mc.Gl.glTexCoord2d(1, 1); mc.Gl.glVertex2d(qt.rx, qt.ly);
				mc.Gl.glTexCoord2d(1, 0); mc.Gl.glVertex2d(qt.rx, qt.ry);
				mc.Gl.glEnd();
			}
	}

	public void Update()
	{
	}
}
