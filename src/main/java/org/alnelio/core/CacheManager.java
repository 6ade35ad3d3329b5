/*
 * Background thread that evicts map tiles. Once a second, if at least CACHE_SIZE tiles are
 * registered, it drops each tile that is off screen, too small at the current zoom, or on a
 * switched-off layer. It clears the tile's tex and appends the old texture id to trash. It loops
 * until mc.running is false, and it prints any exception and keeps going.
 */
package org.alnelio.core;

import java.util.ArrayList;

public class CacheManager implements Runnable {
    ArrayList tiles;

    public int[] trash;
    public int tcnt;
    final int CACHE_SIZE=200;
    MapCanvas mc;

    public CacheManager(MapCanvas mc) {
        this.mc=mc;
        tiles=new ArrayList(500);
        trash=new int[500];
    }

    public void AddTile(QuadTile qt) {
        tiles.add(qt);
    }

    public void run() {
        QuadTile t;
        double w;
        int i;

        while (mc.running) {
            try {
                Thread.sleep(1000);
                if (tiles.size()<CACHE_SIZE)
                    continue;
                for (i=0; i<tiles.size(); i++) {
                    t=(QuadTile)tiles.get(i);
                    // Zero-level tiles of a layer whose ZeroLevelDeg is 45 are never evicted.
                    if (t.level==0&&t.qtl.ZeroLevelDeg==45)
                        continue;
                    // Width of the tile on screen in pixels: ppd 4 and deg 45 give 180, which is
                    // under half of a TileW of 512, so that tile goes.
                    w=mc.ppd*t.deg;
                    if (t.lx>mc.rx||t.ly>mc.ry||t.rx<mc.lx||t.ry<mc.ly||w<t.qtl.TileW/2||!t.qtl.On) {
                        // A tile that is still loading stays until a later pass.
                        if (!t.loading) {
                            trash[tcnt++]=t.tex;
                            t.tex=0;
                            // Decrementing i makes the next pass look at the tile that shifted
                            // into this slot.
                            tiles.remove(i--);
                        }
                    }
                }
                System.gc();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
