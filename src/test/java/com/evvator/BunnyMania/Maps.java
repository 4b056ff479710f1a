package com.evvator.BunnyMania;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** Level images, .bmm maps and a map server on this machine, for the tests. */
public class Maps
{
	public static final int GROUND = 0xFF785028;

	/** A w x h PNG of the given sky colour with ground from row top down, between x0 and x1. */
	public static byte[] png(int w, int h, int sky, int top, int x0, int x1)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] row = new int[w];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
				row[x] = y >= top && x >= x0 && x < x1 ? GROUND : sky;
			b.setPixels(row, 0, w, 0, y, w, 1);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 0, out);
		return out.toByteArray();
	}

	/**
	 * A map whose rabbits start on a short ledge with the exit a little to the right: the half
	 * that walks right gets home, the other half falls off at once. It requires 100%.
	 */
	public static byte[] ledgeMap()
	{
		String image = Base64.getEncoder().encodeToString(png(1024, 512, 0, 140, 480, 600));
		return ("<?xml version='1.0' encoding='UTF-8' ?><root author=\"ann\" name=\"Ledge\" worldstyle=\"2\""
				+ " startx=\"512\" starty=\"100\" endx=\"531\" endy=\"132\" delay=\"1\" stopper=\"0\" picker=\"0\""
				+ " builder=\"0\" bomber=\"0\" rocket=\"0\" required=\"100\" image=\"" + image + "\" />").getBytes();
	}

	public static void clear(File dir)
	{
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	/** Static files over HTTP on 127.0.0.1; a name in slow is sent a kilobyte every 100 ms. */
	public static class Server
	{
		public final Map<String, byte[]> files = new ConcurrentHashMap<>();
		public final Map<String, Boolean> slow = new ConcurrentHashMap<>();
		public final HttpServer http;

		public Server() throws IOException
		{
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.setExecutor(Executors.newCachedThreadPool());
			http.createContext("/", exchange -> {
				String name = exchange.getRequestURI().getPath().substring(1);
				byte[] data = files.get(name);
				if (data == null)
					exchange.sendResponseHeaders(404, -1);
				else if (exchange.getRequestMethod().equals("HEAD"))
				{
					exchange.getResponseHeaders().set("Content-length", "" + data.length);
					exchange.sendResponseHeaders(200, -1);
				}
				else
				{
					exchange.sendResponseHeaders(200, data.length);
					try (OutputStream out = exchange.getResponseBody())
					{
						for (int i = 0; i < data.length; i += 1024)
						{
							out.write(data, i, Math.min(1024, data.length - i));
							if (slow.containsKey(name))
								Thread.sleep(100);
						}
					}
					catch (IOException | InterruptedException e)
					{
					}
				}
				exchange.close();
			});
			http.start();
			System.setProperty("bunnymania.mapserver", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		}
	}
}
