package com.evvator.BunnyMania.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches files of the map server over HTTP, each by its name under baseUrl.
 */
public class Downloader
{
	public String baseUrl;

	public Downloader(String url)
	{
		baseUrl = url;
	}

	/**
	 * The file's length as the server gives it, or 0 on any failure.
	 */
	public int getFileLen(String name)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + name).openConnection();
			c.setRequestMethod("HEAD");
			int len = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getContentLength() : 0;
			c.disconnect();
			return Math.max(len, 0);
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/**
	 * The file's bytes, or null on any failure.
	 */
	public byte[] getRawFile(String name)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + name).openConnection();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			c.disconnect();
			return out.toByteArray();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The decoded image, or null when it can't be fetched or decoded.
	 */
	public Bitmap downloadBitmap(String name)
	{
		byte[] data = getRawFile(name);
		if (data == null)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
