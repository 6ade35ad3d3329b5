/*
 * Downloads one remote tile for each local tile on a new thread per Provide call. Terrain data is
 * decompressed into a .bil file, and imagery is stored as a .jpg as received. As in the converting
 * provider, one pending counter on qt.qtl.mc is released per attempt under its lock, with the
 * fetched flag preventing a second release. qt.loading turns false when the attempt ends, and
 * qt.noimg marks a tile with no data.
 */
package org.alnelio.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

//---------------------------------------------------------------------------------
public class WWTileProvider implements TileProvider
{
class Downloader implements Runnable
{
	public QuadTile qt;
	public Downloader( QuadTile qt )
	{
		super();
		this.qt=qt;
	}
	public void run()
	{
        boolean fetched = false;
        HttpURLConnection conn = null;
        File tmpfile = null;
        FileOutputStream out = null;
        InputStream stream = null;
		try
		{
			int ti = qt.i;
			int tj = qt.j;
			// replaceAll takes a regex, hence the escaped braces. The replacement is only digits,
			// so no $ or backslash escaping is needed.
			String url = qt.qtl.DataUrl.replaceAll("\\{x\\}",    new Integer(ti).toString());
			url = url.replaceAll("\\{y\\}",    new Integer(tj).toString());
			url = url.replaceAll("\\{l\\}",    new Integer(qt.level).toString());
	        if( qt.qtl.mc.doTrace && qt.qtl.isTerrain )
	        System.out.println("WWTileProvider.Run() : terrain tile : "+url);
	        conn = (HttpURLConnection)( (new URL(url)).openConnection() );
	        conn.setRequestProperty("User-Agent", "World Wind v1.3.3.1 (WindowsXP, English)");
	        conn.connect();
	        if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
	        {
	        	synchronized( qt.qtl.mc )
	        	{
	        	if( qt.qtl.isTerrain ) qt.qtl.mc.dcnt_ter--;
	        	else qt.qtl.mc.dcnt_img--;
	        	}
	        	qt.noimg=true;
	        	qt.loading=false;
	        	conn.disconnect();
	        	return;
	        }
	        // Paths use four-digit padding and no separator between DataDir and the level. For
	        // imagery, level 2 with tj 7 and ti 12 gives DataDir + 2/0007/0007_0012.jpg.
	        DecimalFormat nf = new DecimalFormat("0000");
	        File dir = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj));
	        dir.mkdirs();
	        File newfn = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj)+"/"+nf.format(tj)+"_"+nf.format(ti)+(qt.qtl.isTerrain?".bil":".jpg"));
	        // The body goes to the final name plus ~, so the final file appears only once rename
	        // or decompression completes.
	        tmpfile= new File(newfn.getAbsolutePath()+"~");
	        out = new FileOutputStream(tmpfile);
	        stream = conn.getInputStream();
	        long read=0;
	        byte [] buf = new byte [1024];
	        int c;
	        while ((c = stream.read(buf)) > 0)
	        {
	            out.write(buf, 0, c);
	            read+=c;
	        }
	        stream.close();
	        out.close();
	        conn.disconnect();
	        synchronized( qt.qtl.mc )
	        {
	        if( qt.qtl.isTerrain ) qt.qtl.mc.dcnt_ter--;
	        else qt.qtl.mc.dcnt_img--;
	        }
	        fetched = true;
	        // A body under 500 bytes means no tile, a lower threshold than the converting
	        // provider's 1000.
	        if( read<500 )
	        {
	    		tmpfile.delete();
	    		qt.noimg=true;
	    		qt.loading=false;
	        	return;
	        }
	        // terrain tiles arrive LZMA-compressed
	        if( qt.qtl.isTerrain )
	        {
	        	LzmaDecode.Decode( tmpfile, newfn );
	        }
	        else
	        	tmpfile.renameTo(newfn);
			qt.loading=false;
			return;
		}
		catch( Exception ex)
		{
		    // Any failure, including one during decompression, deletes the ~ file and marks the
		    // tile as having no image.
		    try { if( out != null ) out.close(); } catch( Exception ex1 ) {}
		    try { if( stream != null ) stream.close(); } catch( Exception ex1 ) {}
		    if( tmpfile != null ) tmpfile.delete();
		    if( conn != null ) conn.disconnect();
		    if( !fetched ) 
		    {
	        	synchronized( qt.qtl.mc )
	        	{
	        	if( qt.qtl.isTerrain ) qt.qtl.mc.dcnt_ter--;
	        	else qt.qtl.mc.dcnt_img--;
	        	}
		    }
    		qt.noimg=true;
    		qt.loading=false;
		}
	}
}
//---------------------------------------------------------------------------------
	public void Provide( QuadTile qt )
	{
		Thread t = new Thread(new Downloader( qt ));
		t.start();
	}
}
//---------------------------------------------------------------------------------
