/*
 * Provider that loads nothing: it marks the tile finished with no image and decrements the
 * canvas's pending counter.
 */
package org.alnelio.core;

public class DummyTileProvider implements TileProvider {
    public void Provide(QuadTile qt) {
        qt.noimg=true;
        qt.loading=false;
        // Decrements happen under the canvas lock, since other providers may change the same
        // counters.
        synchronized (qt.qtl.mc)
        {
        if (qt.qtl.isTerrain) qt.qtl.mc.dcnt_ter--; else qt.qtl.mc.dcnt_img--;
        }
    }
}
