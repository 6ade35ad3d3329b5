/*
 * Callback handed the pointer's x and y when it moves.
 */
package org.alnelio.core;

public interface OurMouseEventHandler
{
	public void OnMove(int x, int y);
}
