package org.alnelio.core;

public class DummyTileProvider implements TileProvider {
    public void Provide(QuadTile qt) {
        qt.noimg=true;
        qt.loading=false;
    }
}
