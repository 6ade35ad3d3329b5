/*
 * Layer base that binds itself to the shared MapCanvas and starts with an empty Params table.
 */
package org.alnelio.core;

import java.util.Hashtable;

public abstract class CustomLayerBase extends Layer {

    public Hashtable Params;
    public String BaseDir;

    public CustomLayerBase() {
        super();
        mc=MapCanvas.mc;
        Params=new Hashtable();
    }
    
}
