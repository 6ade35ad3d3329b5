/*
 * One tile at a level: i=3, j=2, deg=36 gives lon -72..-36 and lat -18..18. It also holds the
 * texture id and the load flags.
 */
package org.alnelio.core;

public class QuadTile
{
	public QuadTileLayer qtl;
	public int level, i, j;
	public double deg, lx, ly, rx, ry;
	public int tex;
	public boolean loading, noimg;

	public QuadTile(QuadTileLayer qtl, int level, int i, int j, double deg)
	{
		this.qtl=qtl;
		this.level=level;
		this.i=i;
		this.j=j;
		this.deg=deg;
		lx=i*deg-180;
		ly=j*deg-90;
		rx=lx+deg;
		ry=ly+deg;
	}
}
