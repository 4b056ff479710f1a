package com.evvator.BunnyMania.engine;

/**
 * Base64 of the level image that a .bmm map holds in its image attribute; Android's Base64 does
 * the work.
 */
public class Base64
{
	public static char[] encode(byte[] data)
	{
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}

	/**
	 * Characters outside the Base64 alphabet, such as line breaks, are skipped.
	 */
	public static byte[] decode(String data)
	{
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
