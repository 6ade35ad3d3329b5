/*
 * Bitmap font read from Global/Fonts/<name>.fnt under the canvas base directory. The constructor
 * fills 256-entry glyph tables indexed by character code. Init, which needs the GL context, loads
 * <name>_00.png as a 256x256 texture once. The StringToBuf methods append one textured quad per
 * character to FontManager's shared tcs1, cs1 and cols1 buffers and add to charcnt, so
 * FontManager.reset must come before each batch. The measuring methods only sum advances.
 */
package org.alnelio.core;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FontInfo
{
    /**
     * Glyph rectangles in atlas pixels; codes missing from the file stay zero and draw as empty
     * quads.
     */
    public short []x;
    public short []y;
    public short []w;
    public short []h;
    /**
     * The same rectangles divided by 256, giving texture coordinates in the 256-pixel atlas.
     */
    public double []x1;
    public double []y1;
    public double []w1;
    public double []h1;
    /**
     * xo and yo offset the quad from the pen position; xa is how far the pen moves after the
     * glyph.
     */
    public double []xo;
    public double []yo;
    public double []xa;
    /**
     * Zero until Init has uploaded the atlas.
     */
    public int tex;
    public String Name;
    public FontManager fm;

    public FontInfo(FontManager fm, String name) throws IOException
    {
        this.fm=fm;
        x=new short[256];
        y=new short[256];
        w=new short[256];
        h=new short[256];
        x1=new double[256];
        y1=new double[256];
        w1=new double[256];
        h1=new double[256];
        xo=new double[256];
        yo=new double[256];
        xa=new double[256];
        tex=0;
        int c;
        FileReader fr;

        Name=name;
        fr=new FileReader(MapCanvas.mc.basedir.getAbsolutePath()+"/Global/Fonts/"+name+".fnt");
        try {
        // Each record is nine ReadInt values: code, x, y, w, h, xo, yo, xa and one that is
        // skipped. Reading stops after the record for code 255, and a code outside 0-255 fails on
        // the array index.
        do {
            c=Utils.ReadInt(fr);
            x[c]=(short)Utils.ReadInt(fr);
            // For example, x = 128 gives a texture coordinate of 0.5.
            x1[c]=x[c]/256.0;
            y[c]=(short)Utils.ReadInt(fr);
            y1[c]=y[c]/256.0;
            w[c]=(short)Utils.ReadInt(fr);
            w1[c]=w[c]/256.0;
            h[c]=(short)Utils.ReadInt(fr);
            h1[c]=h[c]/256.0;
            xo[c]=Utils.ReadInt(fr);
            yo[c]=Utils.ReadInt(fr);
            xa[c]=Utils.ReadInt(fr);
            Utils.ReadInt(fr);
        } while (c!=255);
        } finally {
            fr.close();
        }
    }

    public void Init()
    {
        byte []data;
        int i, j;
        byte b;

        // Repeat calls do nothing once a texture exists.
        if (tex!=0) return;
        data=Utils.PreloadTexture(MapCanvas.mc.basedir.getAbsolutePath()+"/Global/Fonts/"+Name+"_00.png", 256);
        j=0;
        // Each of the 256*256 pixels spans four bytes. The first byte of each pixel is copied over
        // the other three, so all four channels carry the same value.
        for (i=0; i<65536; i++) {
            b=data[j++];
            data[j++]=b;
            data[j++]=b;
            data[j++]=b;
        }
        tex=Utils.LoadTexture(MapCanvas.mc.Gl, data, 256);
    }

    public double MeasureString(String str)
    {
        int i;
        double sw=0;

        // Characters at or above 256 are measured as '?'; an empty string measures 0.
        for (i=0; i<str.length(); i++)
            sw+=xa[str.charAt(i)<256?str.charAt(i):'?'];
        return sw;
    }

    public double MeasureStringMl(String str, double max_w)
    {
        int i;
        double sw=0, sh;

        for (i=0; i<str.length(); i++)
            sw+=xa[str.charAt(i)<256?str.charAt(i):'?'];
        // Line count is 1 plus the whole part of width/max_w, times the height of 't' plus its
        // offset plus 1. A width of 250 with max_w 100 gives 3 lines; with h 12 and yo 2 that is
        // 45.
        sh=(1+(int)(sw/max_w))*(h['t'] + yo['t'] + 1);

        return sh;
    }

    public void StringToBuf(String str, double x_pos, double y_pos, Color c)
    {
        int i, len;
        byte r, g, b;
        byte []bytes;

        len=str.length();
        r = (byte)c.getRed();
        g = (byte)c.getGreen();
        b = (byte)c.getBlue();
        // ISO-8859-1 turns every char into exactly one byte, with unmappable chars becoming '?'.
        // The & 0xff masks turn signed bytes into indexes 0-255.
        bytes = str.getBytes(StandardCharsets.ISO_8859_1);

        // The first glyph's offset and height shift y_pos, so str must not be empty.
        y_pos -= yo[bytes[0]&0xff] + h[bytes[0]&0xff];
        for (i=0; i<len; i++) {
            // Four texture corners per glyph, in the order top-left, bottom-left, bottom-right,
            // top-right; each is two doubles, 64 bytes per character.
            fm.tcs1.putDouble(x1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff] + h1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff] + w1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff] + h1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff] + w1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff]);
            // Screen corners in the same order, in pixels matching the atlas size, shifted by the
            // glyph offsets.
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff] + h[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff] + w[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff] + h[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff] + w[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff]);
            x_pos += xa[bytes[i]&0xff];
            // The RGB color is written once for each of the four vertices, 12 bytes per character.
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
        }
        // Counts the quads added since the last reset.
        fm.charcnt += len;
    }

    public void StringToBufMl(String str, double xx_pos, double y_pos, Color c, double max_w, boolean top)
    {
        int i, len;
        byte r, g, b;
        double x_pos;
        byte []bytes;

        len=str.length();
        r = (byte)c.getRed();
        g = (byte)c.getGreen();
        b = (byte)c.getBlue();
        bytes = str.getBytes(StandardCharsets.ISO_8859_1);
        x_pos=xx_pos;
        // With top set, y_pos is the top of the first line; otherwise it is adjusted exactly as in
        // StringToBuf.
        if (!top) {
            y_pos -= yo[bytes[0]&0xff] + h[bytes[0]&0xff];
        }
        for (i=0; i<len; i++) {

            // Wrapping is checked before each glyph, against the absolute max_w and not a width
            // from xx_pos, and may split a word. With xx_pos 10, max_w 100 and advance 8, the pen
            // reaches 106 after 12 glyphs, so the 13th starts the next line.
            if (x_pos>max_w) {
                x_pos=xx_pos;
                // Moves down by the same line height that MeasureStringMl uses.
                y_pos+=h['t'] + yo['t'] + 1;
            }
            fm.tcs1.putDouble(x1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff] + h1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff] + w1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff] + h1[bytes[i]&0xff]);
            fm.tcs1.putDouble(x1[bytes[i]&0xff] + w1[bytes[i]&0xff]);
            fm.tcs1.putDouble(y1[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff] + h[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff] + w[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff] + h[bytes[i]&0xff]);
            fm.cs1.putDouble(x_pos + xo[bytes[i]&0xff] + w[bytes[i]&0xff]);
            fm.cs1.putDouble(y_pos + yo[bytes[i]&0xff]);
            x_pos += xa[bytes[i]&0xff];
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
            fm.cols1.put(r);
            fm.cols1.put(g);
            fm.cols1.put(b);
        }
        fm.charcnt += len;
    }
}
