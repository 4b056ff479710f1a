package com.evvator.BunnyMania.game;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fixed pool of 30 reused round-robin. AddBomb takes the next slot even if that bomb is still
 * active.
 */
public class Bombs
{

	private static final int MAX_BOMBS = 30;
	private Bomb bombs[] = new Bomb[MAX_BOMBS];
	private int bcnt = 0;
	public static int mTexture;

	public Bombs()
	{
		for (int i = 0; i < MAX_BOMBS; i++)
		{
			Bomb o = new Bomb();
			bombs[i] = o;
		}
	}

	public void AddBomb(Rabbit r)
	{
		// Spawns 0.08 ahead of the rabbit in its facing direction and 0.304 below it, at rest but
		// for a vx of 0.032 toward the facing side.
		Bomb o = bombs[bcnt];
		o.x = r.x;
		if (r.flip)
			o.x += 0.080000006f;
		else
			o.x -= 0.080000006f;
		o.y = r.y + 0.30400002f;
		o.flip = r.flip;
		o.frame = 0;
		o.state = 1;
		o.vy = 0.0f;
		if (r.flip)
			o.vx = 0.032f;
		else
			o.vx = -0.032f;
		o.wallhit = false;
		bcnt++;
		if (bcnt >= MAX_BOMBS)
			bcnt = 0;
	}

	public void step()
	{
		for (int i = 0; i < MAX_BOMBS; i++)
		{
			if (bombs[i].state != Bomb.BOMB_WAIT)
				bombs[i].step();
		}
	}

	public void draw(GL10 gl)
	{
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		for (int i = 0; i < MAX_BOMBS; i++)
			if (bombs[i].state != Bomb.BOMB_WAIT)
				bombs[i].draw(gl);
	}
}
