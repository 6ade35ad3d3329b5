/*
 * A plain Hashtable under its own type name, adding no members.
 */
package org.alnelio.core;

import java.util.Hashtable;

public class Settings extends Hashtable
{
}
