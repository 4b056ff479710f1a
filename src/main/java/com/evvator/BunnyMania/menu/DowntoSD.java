package com.evvator.BunnyMania.menu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url + filename in its own thread to /sdcard/ + dir + filename. state is 0 while
 * connecting, 1 while loading, 3 once the file is complete and -1 on failure. A stopped or failed
 * download leaves no file behind.
 */
public class DowntoSD implements Runnable
{
	public volatile int state = 0;
	private volatile boolean stop = false;
	private volatile int len = 0, done = 0;
	private String url;
	private File file;

	public DowntoSD(String url, String filename, String dir)
	{
		this.url = url + filename;
		file = new File("/sdcard/" + dir + filename);
		new Thread(this).start();
	}

	public int GetProgressPercent()
	{
		if (len <= 0)
			return 0;
		return (int) (done * 100L / len);
	}

	public void Stop()
	{
		stop = true;
	}

	public void run()
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + c.getResponseCode());
			len = c.getContentLength();
			state = 1;
			InputStream in = c.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			for (int n; !stop && (n = in.read(buf)) > 0; done += n)
				out.write(buf, 0, n);
			out.close();
			in.close();
			c.disconnect();
			if (stop)
				file.delete();
			else if (len >= 0 && done != len)
				throw new IOException("incomplete");
			else
				state = 3;
		}
		catch (IOException e)
		{
			file.delete();
			state = -1;
		}
	}
}
