/*
 * Each test builds one level of world 1 on a launched activity and puts rabbits straight into the
 * Rabbits pool. It then calls the step methods of eggs, water, bombs, buttons and flatteners, or
 * of single rabbits, and checks rabbit states, tool counts and collision pixels. The objects are
 * given positions in level pixels through Gmd.getGLX and Gmd.getGLY, and rabbits are offset by
 * LEGLEN or 0.184 from the pixel they should stand on or touch.
 */
package com.evvator.BunnyMania.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania.BunnyMania;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.Launch;

/**
 * The rules of a level's objects, stepped by hand on the level that GameRenderer builds, with no
 * game thread running.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest
{
	/**
	 * The world and level are set before Gmd and GameRenderer are made, so that the renderer
	 * builds that level.
	 */
	private static void level(int world, int level)
	{
		Launch phone = new Launch().start();
		BunnyMania.currworld = world;
		BunnyMania.currlevel = level;
		new Gmd(phone.top());
		new GameRenderer(phone.top());
	}

	/** Puts a walking rabbit at level pixel x,y (its feet some 24 px lower). */
	private static Rabbit rabbit(float x, float y)
	{
		// Takes the next unused object from inrabbits and makes it live by storing it in rabbits
		// and raising rabbitcnt.
		Rabbit r = Rabbits.inrabbits[Rabbits.rabbitcnt];
		Rabbits.rabbits[Rabbits.rabbitcnt++] = r;
		r.state = Rabbit.BUNNY_WALK;
		r.x = x;
		r.y = y;
		return r;
	}

	@Test
	public void anEggGivesItsToolsOnceWhenARabbitTouchesIt()
	{
		level(1, 6);
		assertEquals(0, Gmd.tools[Rabbit.BUNNY_BUILD]);
		Gmd.mEggs.step();
		Gmd.mEggs.step();
		assertEquals(0, Gmd.tools[Rabbit.BUNNY_BUILD]);
		// Two steps with no rabbit gave no builder tools. A rabbit placed at level pixel 478,174,
		// raised by 0.184, gets 10 within five steps.
		rabbit(Gmd.getGLX(478), Gmd.getGLY(174) - 0.184f);
		for (int i = 0; i < 5; i++)
			Gmd.mEggs.step();
		assertEquals(10, Gmd.tools[Rabbit.BUNNY_BUILD]);
	}

	@Test
	public void waterDrownsARabbitUntilItIsLost()
	{
		level(1, 5);
		// In level 5 the rabbit at -2,-2.2 stays dry and the one at 1,1.5 starts to drown; 45 of
		// its own steps take it to LOST.
		Rabbit dry = rabbit(-2f, -2.2f), wet = rabbit(1f, 1.5f);
		Gmd.mWaters.step();
		assertEquals(Rabbit.BUNNY_WALK, dry.state);
		assertEquals(Rabbit.BUNNY_DROWN, wet.state);
		for (int i = 0; i < 45; i++)
			wet.step();
		assertEquals(Rabbit.BUNNY_LOST, wet.state);
	}

	@Test
	public void diggingAndBombsRemoveGroundBuildingAddsBricksAndSteelStays()
	{
		level(1, 1);
		Collision ground = Gmd.mLevel.mCollision;
		// Pixel 600,160 of level 1 is ground. As the asserts show, layer 0 of TestPixel is level
		// ground and layer 2 holds bricks.
		float x = Gmd.getGLX(600), y = Gmd.getGLY(160);
		assertTrue(Collision.TestPixel(x, y, 0));
		ground.RemoveBlock(x, y, 0);
		assertFalse(Collision.TestPixel(x, y, 0));
		ground.BuildBlock(x, y, 0.25f, 0.25f, false);
		assertTrue(Collision.TestPixel(x + 0.1f, y + 0.1f, 2));
		assertFalse(Collision.TestPixel(x + 0.1f, y + 0.1f, 0)); // brick, not level

		// A bomb rolls some 33 px ahead of its rabbit before it blows.
		Rabbit bomber = rabbit(Gmd.getGLX(300), Gmd.getGLY(140) - Rabbit.LEGLEN);
		Rabbit near = rabbit(Gmd.getGLX(345), Gmd.getGLY(140) - Rabbit.LEGLEN);
		bomber.flip = true;
		Gmd.mBombs.AddBomb(bomber);
		for (int i = 0; i < 60; i++)
			Gmd.mBombs.step();
		// Pixel 338,142 is where the bomb blew. The rabbit at 345 is pushed to the right, so its
		// vx is above 0.
		assertFalse(Collision.TestPixel(Gmd.getGLX(338), Gmd.getGLY(142), 0));
		assertTrue(near.vx > 0);

		// Once BlockMask marks the whole 1024x512 image with 1, RemoveBlock at y 300 leaves the
		// ground in place.
		ground.BlockMask(0, 0, 1024, 512, (byte) 1);
		ground.RemoveBlock(x, Gmd.getGLY(300), 0);
		assertTrue(Collision.TestPixel(x, Gmd.getGLY(300), 0));
	}

	@Test
	public void aBombFromAReusedSlotIsThrownAsANewOne()
	{
		level(1, 1);
		Rabbit bomber = rabbit(Gmd.getGLX(300), Gmd.getGLY(140) - Rabbit.LEGLEN);
		bomber.flip = true;
		Gmd.mBombs.AddBomb(bomber);
		for (int i = 0; i < 60; i++)
			Gmd.mBombs.step();
		for (int i = 0; i < 30; i++) // the pool of 30 comes round to the first slot
			Gmd.mBombs.AddBomb(bomber);
		// The bombs field is private and is read by reflection. The reused slot 0 must start with
		// the fresh throw's speed of 0.032, 0 to the right, not with whatever the first bomb ended
		// at.
		Bomb again = ((Bomb[]) ReflectionHelpers.getField(Gmd.mBombs, "bombs"))[0];
		assertEquals(0.032f, again.vx, 0f);
		assertEquals(0f, again.vy, 0f);
	}

	@Test
	public void aBuilderStoppedByAWallAfterItsFirstBrickHasUsedItsTool()
	{
		level(1, 1);
		Rabbit builder = rabbit(Gmd.getGLX(400), Gmd.getGLY(140) - Rabbit.LEGLEN);
		builder.flip = true;
		// BlockDraw(408, 60, 20, 80) puts dust right ahead of the builder at 400. With one tool it
		// must stop and walk within 100 steps, leaving a brick at 400,138 and no tools.
		Gmd.mLevel.mCollision.BlockDraw(408, 60, 20, 80, Collision.COLL_DUST);
		Gmd.tools[Rabbit.BUNNY_BUILD] = 1;
		builder.setState(Rabbit.BUNNY_BUILD);
		for (int i = 0; i < 100 && builder.state == Rabbit.BUNNY_BUILD; i++)
			builder.step();
		assertEquals(Rabbit.BUNNY_WALK, builder.state);
		assertTrue(Collision.TestPixel(Gmd.getGLX(400), Gmd.getGLY(138), 2));
		assertEquals(0, Gmd.tools[Rabbit.BUNNY_BUILD]);
	}

	@Test
	public void aMirroredFrameShowsItsOwnCellTurnedRound()
	{
		level(1, 1);
		for (int i = 0; i < 4; i++) // vertices 0 and 1, 2 and 3 are the left and right corners
		{
			// Frame 10 + 64 is the mirrored copy of frame 10. Each vertex's x, at index i*2,
			// matches that of its left-right partner i^1, while y, at i*2+1, is unchanged.
			assertEquals(Gmd.mTexGrid[10].get(i * 2), Gmd.mTexGrid[10 + 64].get((i ^ 1) * 2), 1e-6f);
			assertEquals(Gmd.mTexGrid[10].get(i * 2 + 1), Gmd.mTexGrid[10 + 64].get(i * 2 + 1), 0f);
		}
	}

	@Test
	public void aFlattenerCrushesARabbitBelowItUnlessItsButtonIsDown()
	{
		level(1, 1);
		// The button at 300,140 controls the flattener at 600,100. While a rabbit stands on the
		// button it is ON and the rabbit below keeps walking. Moving the presser 1 off the button
		// turns it OFF, and the next 60 steps flatten the rabbit below.
		Button button = Gmd.mButtons.AddButton(300, 140);
		Gmd.mFlattens.AddFlatten(600, 100, button);
		Rabbit below = rabbit(Gmd.getGLX(600), Gmd.getGLY(140) - Rabbit.LEGLEN);
		Rabbit presser = rabbit(Gmd.getGLX(300), Gmd.getGLY(140) - 0.184f);
		for (int i = 0; i < 60; i++)
		{
			Gmd.mButtons.step();
			Gmd.mFlattens.step();
		}
		assertEquals(Button.BUTTON_ON, button.state);
		assertEquals(Rabbit.BUNNY_WALK, below.state);
		presser.x += 1;
		for (int i = 0; i < 60; i++)
		{
			Gmd.mButtons.step();
			Gmd.mFlattens.step();
		}
		assertEquals(Button.BUTTON_OFF, button.state);
		assertEquals(Rabbit.BUNNY_FLATTEN, below.state);
	}
}
