/*
 * Fetches remote imagery tiles that each span a 2 by 2 block of local tiles. Each 512 by 512
 * download is cut into four 256 by 256 JPEG files in the local tile cache. Provide starts one
 * thread per request running Downloader and returns at once, and the caller learns the outcome
 * only through qt.loading turning false and qt.noimg. Each attempt decrements one pending counter
 * on qt.qtl.mc, chosen by qt.qtl.isTerrain, while holding that object's lock.
 */
package org.alnelio.core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;

//---------------------------------------------------------------------------------
public class WWConvertingTileProvider implements TileProvider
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
        File partFile = null;
		try
		{
			// Integer division maps the local tile to the remote tile containing it. qt.i 7 and
			// qt.j 4 give x 3 and y 2, and the quarters written are columns 6 and 7 in rows 4 and
			// 5.
			int ti = qt.i/2;
			int tj = qt.j/2;
			// String.replace swaps every literal occurrence of each placeholder in the DataUrl
			// template.
			String url = qt.qtl.DataUrl.replace("{x}",    new Integer(ti).toString());
			url = url.replace("{y}",    new Integer(tj).toString());
			url = url.replace("{l}",    new Integer(qt.level).toString());
	        conn = (HttpURLConnection)( (new URL(url)).openConnection() );
	        conn.connect();
	        // Any status other than 200 counts as no image. The counter is released here because
	        // this path returns before the catch could do it.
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
	        long read=0;
	        tmpfile= File.createTempFile("ww2d",null,null);
	        out = new FileOutputStream(tmpfile);
	        stream = conn.getInputStream();
	        byte [] buf = new byte [1024];
	        int c;
	        while ((c = stream.read(buf)) > 0)
	        {
	            out.write(buf, 0, c);
	            read+=c;
	        }
	        out.close();
	        stream.close();
	        conn.disconnect();
	        synchronized( qt.qtl.mc )
	        {
	        if( qt.qtl.isTerrain ) qt.qtl.mc.dcnt_ter--;
	        else qt.qtl.mc.dcnt_img--;
	        }
	        // fetched records that the counter has been released, so the catch does not decrement
	        // it a second time.
	        fetched = true;
	        // A body under 1000 bytes is taken as the server having no image for this tile.
	        if( read<1000 )
	        {
	    		tmpfile.delete();
	    		qt.noimg=true;
	    		qt.loading=false;
	        	return;
	        }
	        DecimalFormat nf = new DecimalFormat("000000");
	        // DataDir is joined to the level with no separator, so it must end in a slash. Level 3
	        // with tj 2 creates row directories 000004 and 000005.
	        File dir = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2));
	        dir.mkdirs();
	        dir = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2+1));
	        dir.mkdirs();
	        // the downloaded image is split into four 256x256 tiles
	        BufferedImage img = ImageIO.read(tmpfile);
	        if( img == null || img.getWidth() < 512 || img.getHeight() < 512 ) throw new Exception("not a 512x512 image: "+url);
	        // The image's top half goes to the higher row tj*2+1 and its bottom half to row tj*2,
	        // while the left and right halves go to columns ti*2 and ti*2+1. With ti 3 and tj 2
	        // this first file is 000005/000005_000006.jpg.
	        File fn = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2+1)+"/"+nf.format(tj*2+1)+"_"+nf.format(ti*2)+".jpg");
	        // Each quarter is written under a name ending in ~ and renamed once complete, so a
	        // final file never appears half-written. An existing final or ~ file skips that
	        // quarter. A failed quarter deletes its ~ file, and the remaining quarters still run.
	        partFile = new File(fn.getAbsolutePath()+"~");
	        if( !fn.exists() && !partFile.exists() )
	        {
	        	try {
	        		partFile.createNewFile();
	        		ImageIO.write(img.getSubimage(0 ,0, 256, 256), "jpeg", partFile);
	        		partFile.renameTo(fn);
	        	}
	        	catch( Exception ex )
	        	{
	        		partFile.delete();
	        		ex.printStackTrace();
	        	}
	        }
	        fn = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2+1)+"/"+nf.format(tj*2+1)+"_"+nf.format(ti*2+1)+".jpg");
	        partFile = new File(fn.getAbsolutePath()+"~");
	        if( !fn.exists() && !partFile.exists() )
	        {
	        	try {
	        		partFile.createNewFile();
	        		ImageIO.write(img.getSubimage(256 ,0, 256, 256), "jpeg", partFile);
	        		partFile.renameTo(fn);
	        	}
	        	catch( Exception ex )
	        	{
	        		partFile.delete();
	        		ex.printStackTrace();
	        	}
	        }
	        fn = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2)+"/"+nf.format(tj*2)+"_"+nf.format(ti*2)+".jpg");
	        partFile = new File(fn.getAbsolutePath()+"~");
	        if( !fn.exists() && !partFile.exists() )
	        {
	        	try {
	        		partFile.createNewFile();
	        		ImageIO.write(img.getSubimage(0   ,256, 256, 256), "jpeg", partFile);
	        		partFile.renameTo(fn);
	        	}
	        	catch( Exception ex )
	        	{
	        		partFile.delete();
	        		ex.printStackTrace();
	        	}
	        }
	        fn = new File(qt.qtl.DataDir+qt.level+"/"+nf.format(tj*2)+"/"+nf.format(tj*2)+"_"+nf.format(ti*2+1)+".jpg");
	        partFile = new File(fn.getAbsolutePath()+"~");
	        if( !fn.exists() && !partFile.exists() )
	        {
	        	try {
	        		partFile.createNewFile();
	        		ImageIO.write(img.getSubimage(256 ,256, 256, 256), "jpeg", partFile);
	        		partFile.renameTo(fn);
	        	}
	        	catch( Exception ex )
	        	{
	        		partFile.delete();
	        		ex.printStackTrace();
	        	}
	        }
	        tmpfile.delete();
			// noimg is left unchanged here, even if some quarters failed.
			qt.loading=false;
			return;
		}
		catch( Exception ex)
		{
			ex.printStackTrace();
		    try { if( out != null ) out.close(); } catch( Exception ex1 ) {}
		    try { if( stream != null ) stream.close(); } catch( Exception ex1 ) {}
		    if( tmpfile != null ) tmpfile.delete();
		    if( partFile != null ) partFile.delete();
		    if( conn != null ) conn.disconnect();
		    // Releases the counter only if the success path has not already done so.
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
