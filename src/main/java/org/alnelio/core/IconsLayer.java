package org.alnelio.core;

/**
 * Icons are addressed by index i, and every method takes the same index.
 */
public interface IconsLayer {
    public String getName(int i);
    public String getInfo(int i);
    public double getLat(int i);
    public double getLon(int i);
    public void activate(int i);
    }
