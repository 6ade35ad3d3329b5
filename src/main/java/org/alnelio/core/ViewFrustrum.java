/*
 * Holds six Plane slots for a view frustum, all null until assigned.
 */
package org.alnelio.core;

public class ViewFrustrum
{
	public Plane[] planes = new Plane[6];
}
//---------------------------------------------------------------------------------
