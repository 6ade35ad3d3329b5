/*
 * Plugin base holding a directory, an on flag and parameters; subclasses supply start, activate
 * and name.
 */
package org.alnelio.core;

import java.util.Hashtable;

public abstract class PluginBase
{
	public String BaseDir;
	public boolean On;
	public Hashtable Params=new Hashtable();

	abstract public void Start();

	abstract public void Activate();

	abstract public String getName();
}
