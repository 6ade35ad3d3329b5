/*
 * Draws place names as text while the altitude is within MinA..MaxA and a font is set. The
 * constructor reads a tile index from the first .wpli file that listFiles returns. Each tile's
 * names are read from its own file the first time that tile's box meets the view. All visible
 * names are queued into the font manager's buffers and drawn with one glDrawArrays call.
 */
package org.alnelio.core;

import java.awt.Color;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import net.java.games.jogl.GL;

public class TiledPlacenameLayer extends Layer
{
	public double MinA, MaxA;
	public int fontid;
	public Color color;
	public String files[];
	public double west[], south[], east[], north[];
	public String names[][];
	public double lat[][], lon[][];

	public TiledPlacenameLayer(MapCanvas mc, String name, boolean on, double op, String datadir, double mina, double maxa, int fontid, Color color)
	{
		super(mc, name, on, op, datadir);
		MinA=mina;
		MaxA=maxa;
		this.fontid=fontid;
		this.color=color;
		// An empty index means a directory without a .wpli file draws nothing.
		files=new String[0];
		File[] fl=new File(datadir).listFiles();
		for (int k=0;fl!=null&&k<fl.length;k++)
		{
			if (!fl[k].getName().endsWith(".wpli"))
				continue;
			try
			{
				ByteBuffer b=read(fl[k]);
				int n=b.getInt();
				files=new String[n];
				west=new double[n]; south=new double[n]; east=new double[n]; north=new double[n];
				names=new String[n][];
				lat=new double[n][];
				lon=new double[n][];
				for (int i=0;i<n;i++)
				{
					files[i]=readString(b);
					west[i]=b.getFloat();
					south[i]=b.getFloat();
					east[i]=b.getFloat();
					north[i]=b.getFloat();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	static ByteBuffer read(File f) throws Exception
	{
		// Reads the whole file as little-endian; PathListLayer uses this too.
		return ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The length prefix comes in 7-bit groups, low group first, with the high bit set while more
	 * follow: bytes 0xC8 0x01 give 72+128=200. The bytes are decoded with the platform default
	 * charset.
	 */
	static String readString(ByteBuffer b)
	{
		int len=0, shift=0, c;
		do
		{
			c=b.get()&0xff;
			len|=(c&0x7f)<<shift;
			shift+=7;
		} while ((c&0x80)!=0);
		byte[] s=new byte[len];
		b.get(s);
		return new String(s);
	}

	void readTile(int t)
	{
		try
		{
			ByteBuffer b=read(new File(DataDir+files[t]));
			int n=b.getInt();
			String nm[]=new String[n];
			double la[]=new double[n], lo[]=new double[n];
			for (int i=0;i<n;i++)
			{
				nm[i]=readString(b);
				la[i]=b.getFloat();
				lo[i]=b.getFloat();
				// Each entry carries m key/value string pairs, read only to move past them.
				int m=b.getInt();
				for (int k=0;k<2*m;k++)
					readString(b);
			}
			lat[t]=la;
			lon[t]=lo;
			names[t]=nm;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An empty name list marks the tile as read, so it is not retried.
			names[t]=new String[0];
		}
	}

	public void Render()
	{
		if (mc.alt<MinA||mc.alt>MaxA||fontid<0)
			return;
		SetMode(1);
		mc.Gl.glEnable(GL.GL_TEXTURE_2D);
		mc.Gl.glEnable(GL.GL_BLEND);
		mc.Gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		mc.Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		mc.fm.setFont(fontid);
		mc.Gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
		mc.Gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
		mc.Gl.glEnableClientState(GL.GL_COLOR_ARRAY);
		mc.Gl.glTexCoordPointer(2, GL.GL_DOUBLE, 0, mc.fm.tcs1);
		mc.Gl.glVertexPointer(2, GL.GL_DOUBLE, 0, mc.fm.cs1);
		mc.Gl.glColorPointer(3, GL.GL_UNSIGNED_BYTE, 0, mc.fm.cols1);
		mc.fm.reset();
		for (int t=0;t<files.length;t++)
		{
			if (west[t]>mc.rx||east[t]<mc.lx||south[t]>mc.ry||north[t]<mc.ly)
				continue;
			if (names[t]==null)
				readTile(t);
			for (int i=0;i<names[t].length;i++)
			{
				if (lon[t][i]<mc.lx||lon[t][i]>mc.rx||lat[t][i]<mc.ly||lat[t][i]>mc.ry||names[t][i].length()==0)
					continue;
				// Stops adding this tile's names once the font buffer would overflow; four
				// vertices per character are drawn below.
				if (mc.fm.charcnt+names[t][i].length()>=mc.fm.BUF_SIZE)
					break;
				mc.fm.renderString(names[t][i], (lon[t][i]-mc.lx)*mc.ppd, (mc.ry-lat[t][i])*mc.ppd, color);
			}
		}
		if (mc.fm.charcnt>0)
			mc.Gl.glDrawArrays(GL.GL_QUADS, 0, mc.fm.charcnt*4);
	}

	public void Update()
	{
	}
}
