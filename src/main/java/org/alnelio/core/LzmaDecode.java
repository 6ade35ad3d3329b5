/*
 * Decompresses an LZMA file into another file in 8 KB chunks; both streams are closed in the
 * finally block, the input even if the output can't be opened.
 */
package org.alnelio.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.tukaani.xz.LZMAInputStream;

public class LzmaDecode
{
	public static void Decode(File in, File out) throws Exception
	{
		InputStream is=new LZMAInputStream(new FileInputStream(in));
		FileOutputStream os=null;
		try
		{
			os=new FileOutputStream(out);
			byte[] buf=new byte[8192];
			int c;
			while ((c=is.read(buf))>0)
				os.write(buf, 0, c);
		}
		finally
		{
			if (os!=null) os.close();
			is.close();
		}
	}
}
