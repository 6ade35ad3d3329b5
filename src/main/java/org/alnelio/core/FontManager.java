/*
 * Keeps up to ten fonts by name and three native-order direct buffers that all fonts append into:
 * texture coordinates, vertex coordinates and RGB colors. setFont picks the current font and binds
 * its texture, and the render and measure calls go to that font. reset rewinds the buffers between
 * batches. GetFontId loads a font the first time its name is asked for; InitAll creates textures
 * for the fonts loaded so far.
 */
package org.alnelio.core;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.java.games.jogl.GL;

public class FontManager
{
    /**
     * Number of characters the buffers hold between resets; appending more overflows the buffer.
     */
    public final int BUF_SIZE=30000;

    public int charcnt;
    int count;
    public FontInfo []fonts;

    ByteBuffer tcs1;
    ByteBuffer cs1;
    ByteBuffer cols1;

    int curfont;

    public FontManager()
    {
        count=0;
        // 8*8 bytes per character: eight doubles, four corners of x and y.
        tcs1 = ByteBuffer.allocateDirect(8*8*BUF_SIZE);
        tcs1.order(ByteOrder.nativeOrder());
        cs1 = ByteBuffer.allocateDirect(8*8*BUF_SIZE);
        cs1.order(ByteOrder.nativeOrder());
        // 3*4 bytes per character: RGB for four vertices.
        cols1 = ByteBuffer.allocateDirect(3*4*BUF_SIZE);
        cols1.order(ByteOrder.nativeOrder());

        // Fixed ten slots; an eleventh distinct name fails on the array index.
        fonts=new FontInfo[10];
        count=0;
    }

    public void setFont(int fontid) {
        curfont=fontid;
        // A negative id binds nothing, and afterwards render calls do nothing and measuring
        // returns 0.
        if (fontid>=0)
            MapCanvas.mc.Gl.glBindTexture(GL.GL_TEXTURE_2D, fonts[fontid].tex);
    }

    public void renderString(String str, double x_pos, double y_pos, Color c) {
        if (curfont<0) return;
        fonts[curfont].StringToBuf(str, x_pos, y_pos, c);
    }  
    
    public void renderStringMl(String str, double x_pos, double y_pos, Color c, double max_w, boolean top) {
        if (curfont<0) return;
        fonts[curfont].StringToBufMl(str, x_pos, y_pos, c, max_w, top);
    }

    public double measureStringMl(String str, double max_w) {
        if (curfont<0) return 0;
        return fonts[curfont].MeasureStringMl(str, max_w);
    }
    
    public void reset()
    {
        charcnt=0;
        // clear rewinds position and limit; the old contents are overwritten by the next batch.
        tcs1.clear();
        cs1.clear();
        cols1.clear();
    }

    public int GetFontId(String name)
    {
        int i;

        // An exact name match returns the existing id, so duplicate requests load a font only
        // once.
        for (i=0; i<count; i++) {
            if (fonts[i].Name.equals(name))
                return i;
        }
        try {
            fonts[count]=new FontInfo(this, name);
            return count++;
        } catch(IOException ex) {
            // On failure no slot is used, and the -1 result can be passed to setFont.
            System.out.println("Error loading font '"+name+"'");
            return -1;
        }
    }

    public void InitAll()
    {
        int i;

        // Fonts loaded after this call need another InitAll; Init skips fonts that already have a
        // texture.
        for (i=0; i<count; i++)
            fonts[i].Init();
    }
}
