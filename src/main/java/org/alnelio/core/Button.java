/*
 * Holds a button's name, id and listener; construction loads the image as a 32-pixel texture, so
 * MapCanvas.mc and its GL must exist before any Button is built.
 */
package org.alnelio.core;

public class Button
{
    public String name;
    public String imgfile;
    public int tex;
    public BtnActionListener ba;
    public int id;
    
    public Button(String name, int id, String imgfile, BtnActionListener ba)
    {
        this.name=name;
        this.ba=ba;
        this.id=id;
        tex=Utils.LoadTexture(MapCanvas.mc.Gl, imgfile, 32, 32, 32);
    }
}
