/*
 * Asked to fetch a QuadTile's image when no local file exists.
 */
package org.alnelio.core;

public interface TileProvider
{
	public void Provide(QuadTile qt);
}
