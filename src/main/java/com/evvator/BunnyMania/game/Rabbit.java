/*
 * Simulates one rabbit as a state machine driven once per game step and drawn afterwards. setState
 * enters a new behaviour: it checks and spends counts in Gmd.tools, plays a sound and resets the
 * animation cursor. step applies gravity and damping, then runs the current state's animation,
 * digging, building, rocket flight or fading, and finally probes Collision.TestPixel for ground,
 * ceiling and wall. The groundhit, sidehit and ceilinghit flags set by those probes are read by
 * the state code on the next step. draw renders the picture chosen by absframe as a textured quad,
 * with an extra lightning quad while zapped.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Vibrate;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Rabbit
{
	/**
	 * The tool states 1 to 5 double as indices into Gmd.tools, so setState(BUNNY_DIG) spends
	 * Gmd.tools[2].
	 */
	public static final int BUNNY_WALK = 0;
	public static final int BUNNY_BLOCK = 1;
	public static final int BUNNY_DIG = 2;
	public static final int BUNNY_BUILD = 3;
	public static final int BUNNY_BOMB = 4;
	public static final int BUNNY_ROCKET = 5;
	public static final int BUNNY_SPEEDUP = 8;
	public static final int BUNNY_ZAPP = 9;
	public static final int BUNNY_STANDUP = 28;
	public static final int BUNNY_FALL = 29;
	public static final int BUNNY_HOUSE = 30;
	public static final int BUNNY_LOST = 31;
	public static final int BUNNY_SPAWN = 32;
	public static final int BUNNY_DROWN = 33;
	public static final int BUNNY_BURN = 34;
	public static final int BUNNY_FLATTEN = 35;
	public static final int BUNNY_FALLDEATH = 36;
	public static final int BUNNY_AFK = 255;
	
	/**
	 * Horizontal distance per step while walking. Drowning moves at a third of this and flattened
	 * walking at a quarter.
	 */
	private static final float WALKSPEED = 0.015f;
	/**
	 * Distance from y down to the feet; the ground probe and brick placement both start at y +
	 * LEGLEN.
	 */
	public static final float LEGLEN = 0.36800003f;
	private static final float XDIGLEN = 0.14f;
	private static final float BRICKW = 0.28800002f;
	private static final float BRICKH = 0.080000006f;
	private static final float GRAVITY = 0.0025f;
	/**
	 * fallcnt thresholds: above 29 downward airborne steps a rabbit switches to FALL, tools are
	 * refused above 4, and above 38 the fall becomes fatal.
	 */
	private static final int FALL_ON_BORDER = 29;
	private static final int FALL_SELECT_BORDER = 4;
	private static final int FALL_DEATH_BORDER = FALL_ON_BORDER + 9;
	/**
	 * Side probe distance from x; the rocket also uses it as its maximum speed per step.
	 */
	private static final float SIDELEN = 0.112f;
	/**
	 * Vertex count of the triangle-strip quad drawn per picture.
	 */
	private static final int VERTS = 4;
	
	/*****************************************************
	 * 
	 * animations
	 * 
	 *****************************************************/
	
	private static final short walk[] = {	
		0, 1, 2, 1, -1,
	}; 
	
	/**
	 * Each animation lists picture indices ending in a -1 sentinel. step wraps the cursor or
	 * changes state when it reads the sentinel.
	 */
	private static final short block[] = {	
		3, 4, -1,
	};
	
	private static final short dig[] = {	
		5, 5, 6, 7, 7, -1,
	};
	
	private static final short build[] = {	
		8, 9, 10, -1,
	};
	
	private static final short bomb[] = {	
		11, 12, 13, -1,
	};
	
	private static final short rocket[] = {	
		17, -1,
	};
	
	/**
	 * standup is fall reversed, so setState(BUNNY_STANDUP) can map a fall position onto it with 3
	 * - frame.
	 */
	private static final short fall[] = {	
		14, 15, 16, -1,
	};

	private static final short standup[] = {	
		16, 15, 14, -1,
	};
	
	/*****************************************************
	 * 
	 * Members
	 * 
	 *****************************************************/
	
	public float x, y, vx, vy;
	/**
	 * Cursor into the current animation array, not a picture index.
	 */
	public int frame;
	public boolean flip;
	/**
	 * Index into mTexBuffer, offset by 64 for mirrored pictures.
	 */
	public int absframe;
	/**
	 * Draw scale; 0.5 is normal, and flattening moves it towards 0.65 wide and 0.2 high.
	 */
	public float scx, scy;
	/**
	 * color multiplies RGB and fades to 0 while burning. alpha fades out in several states and
	 * hides the rabbit at 0.
	 */
	public float alpha, color;
	/**
	 * Countdown of steps before the animation cursor advances.
	 */
	private int subframe;
	public int state;
	private boolean groundhit;
	/**
	 * Downward airborne steps; ground contact resets it to 0.
	 */
	public int fallcnt;
	public int rockettimer;
	/**
	 * Shares the Gmd.mTexGrid array reference.
	 */
	private FloatBuffer mTexBuffer[] = Gmd.mTexGrid;	
	private boolean sidehit;
	private boolean ceilinghit;
	/**
	 * Bricks left to lay; 10 means building started but no brick has been laid.
	 */
	public int bricks;
	
	/**
	 * Rocket target, read from Rabbits.lastcx/lastcy on the first step after a target is known.
	 */
	public float rtx, rty;
	private boolean launched;
	
	/*****************************************************
	 * 
	 * Constructor
	 * 
	 *****************************************************/
	
	public Rabbit() 
	{
		x = 0;
		y = -1.02f;
		// Overwrites the 0 above with a uniform spawn position in [-1.9, 1.9).
		x = (float) (Math.random() * 3.8f - 1.9f);

		subframe = (int) (Math.random() * 3);  // random start within the animation cycle
		if (Math.random() > 0.5f) 
		{
			flip = true;
		}
		else
		{
			flip = false;
		}
		// Stays in SPAWN until step sees ground contact and switches to WALK.
		state = BUNNY_SPAWN;
		groundhit = false;
		alpha = 1;
		vx = 0;
		fallcnt = 0;
		scx = 0.5f; // texture scaling (for flatten)
		scy = 0.5f;
		// flip is already chosen, so the matching mirrored picture is picked.
		setframe(0);
		color = 1;
	}
	
	/*****************************************************
	 * 
	 * setframe: sets the animation frame
	 * 
	 *****************************************************/
	
	private void setframe(int f) 
	{
		// Example: walk picture 2 with flip set becomes picture 66.
		absframe = f;
		if (flip) // flipped frames are listed 64 entries later in the image
		{
			absframe += 64;
		}
	}

	/*****************************************************
	 * 
	 * setState: sets the current state to new one
	 * 
	 *****************************************************/
	
	public void setState(int newstate) 
	{
		if (state == BUNNY_BLOCK) // remove stopper from the link array
		{
			Rabbits.stoppers.remove(this);
		}

		if (state == BUNNY_BUILD && bricks >= 10) // give the tool back if no brick was laid yet
		{
			Gmd.tools[BUNNY_BUILD]++;
		}
		
		// Cases that return early leave state, frame and subframe as they were, so a refused
		// request keeps the current behaviour.
		switch (newstate) 
		{
			case BUNNY_WALK: 
				// A walk request during a long fall is ignored, so the rabbit stays in FALL.
				if (fallcnt <= FALL_ON_BORDER)
				{
					setframe(walk[0]);
				}
				else
				{
					return;
				}
				break;
			case BUNNY_BLOCK:
				// Refused when no blocker tool is left, or when the rabbit has fallen more than 4
				// steps and is still moving down. Example: fallcnt 5 and vy 0.01 is refused.
				if ((fallcnt > FALL_SELECT_BORDER && vy > 0) || Gmd.tools[BUNNY_BLOCK] <= 0)
				{
					return;
				}
				Gmd.mSoundMg.playSound(R.raw.stop, 0, 1);
				Gmd.tools[BUNNY_BLOCK]--;
				// The contains check keeps a single entry per blocker.
				if (!Rabbits.stoppers.contains(this)) Rabbits.stoppers.add(this);
				setframe(block[0]);
				break;
			case BUNNY_DIG:
				if ((fallcnt > FALL_SELECT_BORDER && vy > 0) || Gmd.tools[BUNNY_DIG] <= 0)
				{
					return;
				}
				Gmd.tools[BUNNY_DIG]--;
				setframe(dig[0]);
				break;
			case BUNNY_BUILD:
				if ((fallcnt > FALL_SELECT_BORDER && vy > 0) || Gmd.tools[BUNNY_BUILD] <= 0)
				{
					return;
				}
				Gmd.tools[BUNNY_BUILD]--;
				// Starts at 10 so the refund check at the top can tell that no brick was laid.
				bricks = 10;
				setframe(build[0]);
				break;
			case BUNNY_BOMB:
				if ((fallcnt > FALL_SELECT_BORDER && vy > 0) || Gmd.tools[BUNNY_BOMB] <= 0)
				{
					return;
				}
				Gmd.mSoundMg.playSound(R.raw.bomb_armed, 0, 1);
				Gmd.tools[BUNNY_BOMB]--;
				setframe(bomb[0]);
				break;
			case BUNNY_ROCKET:
				if ((fallcnt > FALL_SELECT_BORDER && vy > 0) || Gmd.tools[BUNNY_ROCKET] <= 0)
				{
					return;
				}
				Gmd.mSoundMg.playSound(R.raw.rocket_armed, 0, 1);
				Gmd.tools[BUNNY_ROCKET]--;
				launched = false;
				setframe(rocket[0]);
				// Until this flag is cleared, step keeps the rabbit waiting in ROCKET, emitting
				// smoke.
				Rabbits.needrockettarget = true;
				break;
			case BUNNY_STANDUP:
				// stand up starting from the fall frame reached so far
				frame = 3 - frame;
				if (frame < 0)
				{
					frame = 0;
				}
				if (frame >= 3)
				{
					frame = 2;
				}
				subframe = 2;
				setframe(standup[frame]);
				state = newstate;
				return;
			// Entering the house spends no tool.
			case BUNNY_HOUSE:
				if (fallcnt > FALL_SELECT_BORDER && vy > 0)
				{
					return;
				}
				Gmd.mSoundMg.playSound(R.raw.jipii1, 0, 1);				
				break;
		    case BUNNY_LOST: 		    	
		    	break;
		    case BUNNY_SPAWN:
		    	setframe(walk[0]);
		    	break;
		    case BUNNY_ZAPP:
		    	Gmd.mSoundMg.playSound(R.raw.thunder, 0, 1);				
		    	Vibrate.vibrate(200);
				break;
		    case BUNNY_DROWN:
		    {
		    	// Picks one of three sounds with roughly equal chance.
		    	float r = (float) Math.random();
		    	if (r < 0.33f)
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.blugy, 0, 1);		    		
		    	}
		    	else if (r < 0.66f)
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.blugy1, 0, 1);
		    	}
		    	else
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.blugy2, 0, 1);
		    	}
		    	break;
		    }
		    case BUNNY_FLATTEN:
		    	if ((float) Math.random() < 0.5f)
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.oe, 0, 1);
		    	}
		    	else
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.oe2, 0, 1);		    		
		    	}
		    	break;
		    case BUNNY_FALLDEATH:
		    {
		    	// Returns before the shared reset below, so the last fall picture stays on screen.
		    	state = newstate;
		    	float r = (float) Math.random();
		    	if (r < 0.33f)
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.aaa, 0, 1);		    		
		    	}
		    	else if (r < 0.66f)
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.aaa2, 0, 1);
		    	}
		    	else
		    	{
		    		Gmd.mSoundMg.playSound(R.raw.aaa3, 0, 1);
		    	}
		    	return;		    
		    }
		}
		// With subframe 2 the new animation advances on the third following step, because step
		// counts 2, 1, 0, -1.
		frame = 0;
		subframe = 2;
		state = newstate;
	}
	
	/*****************************************************
	 * 
	 * step -  the main routine that does the animation of the rabbit.
	 * 
	 *****************************************************/
	
	public final void step() 
	{
		// LOST rabbits and fully faded rabbits in the house get no physics at all.
		if (state == BUNNY_LOST || (state == BUNNY_HOUSE && alpha <= 0))
		{
			return;
		}
		// Gravity runs every step, and horizontal speed loses 1/32 per step. Example: 0.064
		// becomes 0.062.
		vy += GRAVITY;
		vx -= vx / 32f;

		// bunnys behaviour is changing according to state
		switch (state) 
		{
		case BUNNY_WALK: // walks around the screen
			if (vy < 0.035f) // not falling fast
			{ 
				if (flip)
				{
					x += WALKSPEED;
				}
				else
				{
					x -= WALKSPEED;
				}
			}
			// The walk animation only advances while nearly grounded, so a falling rabbit keeps
			// its pose.
			if (fallcnt < 3) subframe -= 1;

			if (subframe < 0) 
			{
				subframe = 2;
				frame++;
				if (walk[frame] < 0)
				{
					frame = 0;
				}
				setframe(walk[frame]);
			}
			// Reaching within 0.2 of Rabbits.endx/endy sends the rabbit into the house.
			if (Gmd.checkDistf(x, y, Rabbits.endx, Rabbits.endy, 0.2f))
			{
				setState(BUNNY_HOUSE);
			}
			if (fallcnt > FALL_ON_BORDER) 
			{
				setState(BUNNY_FALL);
			}
			break;
		case BUNNY_BLOCK:
			// step frames
			subframe -= 1;			
			if (subframe < 0) 
			{
				// Changes picture every 11 steps and turns around at each cycle end.
				subframe = 10;
				frame++;
				if (block[frame] < 0) // on new animation switch flip on these animations
				{         
					flip = !flip;
					frame = 0;
				}
				setframe(block[frame]);
			}
			if (fallcnt > FALL_ON_BORDER) 
			{
				setState(BUNNY_FALL);
			}
			break;
		case BUNNY_DIG:
			// step frames
			subframe -= 1;
			// Falling faster than 0.035 per step abandons digging.
			if (vy > 0.035f) 
			{
				setState(BUNNY_WALK);
			}
			if (subframe < 0) 
			{
				subframe = 3;
				frame++;
				// On frame 2, three dust particles appear 0.42 ahead at foot height.
				if (frame == 2) 
				{
					float tx = x;
					float ty = y;
					if (flip)
					{
						tx += XDIGLEN * 3;
					}
					else
					{
						tx -= XDIGLEN * 3;
					}
					ty += LEGLEN;
					for (int i = 0; i < 3; i++) 
					{
						float r = 0.7f - (float) (Math.random() / 4);
						float g = 0.6f - (float) (Math.random() / 6);
						float b = 0.3f - (float) (Math.random() / 10);
						Gmd.mDust.AddDust(1, r, g, b, tx, ty, (float) (0.5 - Math.random()) / 50, (float) (0.25 - Math.random()) / 30);
					}
				}
				// subframe is 3 only right after this tick, so this runs once per cycle. The
				// rabbit steps forward by a third of XDIGLEN and removes terrain half XDIGLEN
				// ahead. A result of 0 stops the dig.
				if (frame == 3 && subframe == 3) 
				{
					if (flip)
					{
						x += XDIGLEN / 3;
					}
					else
					{
						x -= XDIGLEN / 3;
					}

					float tx = x;
					if (flip)
					{
						tx += XDIGLEN / 2;
					}
					else
					{
						tx -= XDIGLEN / 2;
					}

					if (Gmd.mLevel.mCollision.RemoveBlock(tx, y + 0.17951222f, 0) == 0)
					{
						setState(BUNNY_WALK);
					}
					final float r = (float) Math.random();
					if (r < 0.33f)
					{
						Gmd.mSoundMg.playSound(R.raw.dig, 0, 1);
					}
					else if (r < 0.66f)
					{
						Gmd.mSoundMg.playSound(R.raw.dig2, 0, 1);
					}
					else
					{
						Gmd.mSoundMg.playSound(R.raw.dig3, 0, 1);						
					}
				}
				// Index 5 is the sentinel, so the cursor wraps to the first picture.
				if (dig[frame] < 0)
				{
					frame = 0;
				}
				setframe(dig[frame]);
			}
			if (fallcnt > FALL_ON_BORDER) 
			{
				setState(BUNNY_FALL);
			}
			break;
		case BUNNY_BUILD:			
			subframe -= 1;
			if (subframe < 0) 
			{
				// A brick is attempted every 21 steps, when the cursor reaches the sentinel after
				// three 7-step frames.
				subframe = 6;
				frame++;

				if (build[frame] < 0) // once we need another brick...
				{
					boolean noground = true;
					float sx, bx, by, bw;
					// find out starting position
					if (flip)
					{
						// The brick is 0.288 wide and extends 0.232 in the facing direction and
						// 0.056 behind x.
						sx = x - SIDELEN / 2;
					}
					else
					{
						sx = x - (BRICKW - SIDELEN / 2);
					}
					// starting at ground height minus half a brick
					by = y + LEGLEN - BRICKH / 2; 
					bx = sx;
					bw = BRICKW;
					int steps = 10;
					float h = BRICKH;

					// if this is our first brick test how far we can go down and place then if we hit ground (or brick) stop.
					if (bricks == 10) 
					{ 					
						for (int i = 0; i < steps; i++) 
						{
							if (Collision.TestPixel(x, by + i * 0.016f, 2)) 
							{
								by = by + i * 0.016f;
								i = steps;
								noground = false;
							}
						}
						by -= BRICKH / 1.5f;
						h *= 1.5f;
						if (noground)
						{	// no block to stand on
							setState(BUNNY_WALK);						
							break;
						}
					}					
					// The last argument is true only for the final three bricks.
					int builded = Gmd.mLevel.mCollision.BuildBlock(bx, by, bw, h, bricks <= 3); // try to place a block
					// The rabbit climbs two thirds of a brick height, about 0.053, per brick.
					y -= BRICKH / 1.5f;
					// Counted before any stop below, so a laid brick never gives the tool back.
					bricks--;
					// The two final bricks, when bricks is 1 or 0 after the decrement, play the
					// higher sound.
					if (bricks > 1)
					{
						Gmd.mSoundMg.playSound(R.raw.bricklow, 0, 1);
					}
					else
					{
						Gmd.mSoundMg.playSound(R.raw.brickhigh, 0, 1);						
					}
					// If fewer units were built than Gmd.getPX(bw) minus half of Level.mW, the
					// rabbit stops building.
					if (builded < (Gmd.getPX(bw) - Level.mW / 2))
					{ // not the whole brick built, so stop building
						setState(BUNNY_WALK);
					}
					frame = 0;
					if (flip)
					{
						// Each brick moves the rabbit 0.1728, which is 0.6 of a brick width, along
						// the stair.
						x += 0.1728f;
					}
					else
					{
						x -= 0.1728f;
					}
					// check for collision and push back
					if (flip && Collision.TestPixel(x + SIDELEN / 2, y + LEGLEN / 3, 0))
					{
						x -= 0.1728f;				
						setState(BUNNY_WALK);
					}
					if (!flip && Collision.TestPixel(x - SIDELEN / 2, y + LEGLEN / 3, 0))
					{
						x += 0.1728f;								
						setState(BUNNY_WALK);
					}
				}
				setframe(build[frame]);
			}
			// sidehit and ceilinghit come from the previous step's probes.
			if (bricks == 0 || sidehit || ceilinghit)
			{
				setState(BUNNY_WALK); // nothing to build anymore
			}
			if (fallcnt > FALL_ON_BORDER) 
			{
				setState(BUNNY_FALL);
			}
			break;
		case BUNNY_BOMB:			
			subframe -= 1;
			if (subframe < 0) 
			{
				// A new picture comes every 3 steps. After the three pictures the bomb is added
				// for this rabbit, and the rabbit turns and walks away.
				subframe = 2;
				frame++;
				if (bomb[frame] < 0) 
				{
					Gmd.mBombs.AddBomb(this); // drop bomb							
					flip = !flip;					// and change direction
					frame = 0;
					setState(BUNNY_WALK);
				}
				else
				{
					setframe(bomb[frame]);
				}
			}
			if (fallcnt > FALL_ON_BORDER) 
			{
				setState(BUNNY_FALL);
			}
			break;
		case BUNNY_ROCKET:
			// While no target is known the rabbit stays in place, with a 5% chance of smoke each
			// step.
			if (Rabbits.needrockettarget) // waiting for a target
			{ 
				if (Math.random() < 0.05f) // some smoke while waiting
				{
					float tx = x;
					float ty = y + LEGLEN / 2;
					if (flip)
					{
						tx -= SIDELEN / 3;
					}
					else
					{
						tx += SIDELEN / 3;
					}					
					float r = 1 - (float) (Math.random() / 10);
					float g = 0.7f - (float) (Math.random() / 10);
					float b = 0.3f - (float) (Math.random() / 10);
					Gmd.mDust.AddDust(1, r, g, b, tx, ty, -vx / 2
							+ (float) (0.5 - Math.random()) / 50, -vy / 2
							+ (float) (Math.random()) / 30); // add dust parts to make rocket smoke
				}
			} 
			else 
			{
				// we know where to fly
				if (launched) 
				{ 
					// Arrival and timeout are only checked from the eleventh step after launch.
					if (rockettimer > 10) // lift-off
					{ 
						// are we there?
						if (((rtx - x) * (rtx - x) + (rty - y) * (rty - y)) < 0.16000001f) 
						{ 
							setState(BUNNY_WALK);
						}
						if (rockettimer > 60) // timeout
						{
							setState(BUNNY_WALK);
						}
					}

					rockettimer += 1;

					// The divisor shrinks with flight time, so each step covers a growing share of
					// the remaining distance. Example: timer 1 gives 99, timer 9 gives 19, and
					// from timer 10 on it is clamped to 10.
					float tee = 100 - rockettimer * rockettimer;
					if (tee < 10)
					{
						tee = 10;
					}
					// set speed and direction according to flight time
					vx = (rtx - x) / tee;
					vy = (rty - y) / tee;
					float d = (float) Math.sqrt(vx * vx + vy * vy);
					// Caps the speed at SIDELEN per step. Example: vx 0.3 and vy 0.4 give d 0.5
					// and become 0.0672 and 0.0896.
					if (d > SIDELEN) // limit rocket speed to a certain maximum
					{
						vx /= d;
						vy /= d;
						vx *= SIDELEN;
						vy *= SIDELEN;
					}
					// The rabbit faces the target, and the picture is only reselected when the
					// facing actually changes.
					if (rtx > x) // enable correct animation for flight direction
					{
						if (flip == false) 
						{
							flip = true;
							setframe(rocket[0]);
						} 
						else 
						{
							flip = true;
						}
					} 
					else 
					{
						if (flip == true) 
						{
							flip = false;
							setframe(rocket[0]);
						} 
						else 
						{
							flip = false;
						}
					}
					// The particle count follows |vx + vy| * 20. Example: a sum of 0.1 gives 2
					// particles.
					for (int i = 0; i < Math.abs(vx + vy) * 20; i++) 
					{ // add dust (more at faster flight)
						float tx = x;
						float ty = y + LEGLEN / 2;
						if (flip)
						{
							tx -= SIDELEN / 3;
						}
						else
						{
							tx += SIDELEN / 3;
						}							
						float r = 1 - (float) (Math.random() / 10);
						float g = 0.7f - (float) (Math.random() / 10);
						float b = 0.3f - (float) (Math.random() / 10);
						Gmd.mDust.AddDust(1, r, g, b, tx, ty, -vx / 2
								+ (float) (0.5 - Math.random()) / 50, -vy / 2
								+ (float) (Math.random()) / 30);
					}
				} 
				else 
				{ // wait for lift off
					// The first step after a target is known stores it and returns, which skips
					// movement and collision for that step.
					launched = true;
					// set target here
					rtx = Rabbits.lastcx;
					rty = Rabbits.lastcy;                    
					rockettimer = 0;
					return;
				}
			}
		break;

		case BUNNY_ZAPP:			
			// setState(ZAPP) sets subframe to 2, so the counter goes 2, 0, -2 and the rabbit
			// switches to BURN on the third step.
			if (subframe < 0) setState(BUNNY_BURN);
			subframe -= 2;				
			break;
		case BUNNY_BURN:				
			// color fades by 0.05 per step until black, then alpha fades by 0.05 per step with
			// smoke while above 0.4. At 0 the rabbit is LOST.
			if (color > 0) 
			{
				color -= 0.05f;
			}
			else
			{
				color = 0;
				if (alpha > 0) 
				{
					alpha -= 0.05f;
				}
				else
				{
					alpha = 0;
					setState(BUNNY_LOST);
				}
				if (alpha > 0.4f)
				{
					float tx = x  + (float) (0.5 - Math.random())*SIDELEN;
					float ty = y+ (float) Math.random() * LEGLEN;
					Gmd.mDust.AddDust(1, 0.2f, 0.2f, 0.2f, tx, ty, (float) (0.5 - Math.random()) / 200, 0);
				}
			}
			break;
		case BUNNY_DROWN:			
			// Dividing vy by 3 each step makes the rabbit sink slowly. At 0.025 alpha per step it
			// disappears after about 40 steps.
			vy = vy / 3;
			if (flip) 
			{
				x += WALKSPEED / 3;
			}
			else
			{
				x -= WALKSPEED / 3;
			}
			subframe -= 1;
			if (alpha > 0)
			{
				alpha -= 0.025f;
			}
			if (alpha < 0) 
			{
				alpha = 0;
				setState(BUNNY_LOST);
			}
			if (subframe < 0) 
			{
				subframe = 1;
				// Fall pictures play once and hold the last one; they do not wrap.
				if (fall[frame] >= 0) 
				{
					setframe(fall[frame]);
					frame++;
				}
			}
			if (alpha <= 0) 
			{
				setState(BUNNY_LOST);
			}
			break;
		case BUNNY_FALLDEATH:
			// Waits until landing resets fallcnt below 4, then bursts into dust and is LOST.
			if (fallcnt < FALL_SELECT_BORDER) { // just landed
				alpha = 0;
				setState(BUNNY_LOST);
				float h = LEGLEN;
				for (int i = 0; i < 5; i++) 
				{
					float r, g, b;
					r = 1;
					float sg = (float) (Math.random()/3);
					g = 0.5f - sg;
					b = 0.5f - sg;
					Gmd.mDust.AddDust(1, r, g, b, x, y+h, (float) (0.5 - Math.random()) / 20, (float) (0.5 - Math.random()) / 55);
				}
				for (int i = 0; i < 10; i++) 
				{
					float r, g, b;
					float sg = (float) (Math.random()/3);
					r = g = b = 0.7f - sg;					
					Gmd.mDust.AddDust(1, r, g, b, x, y+h, (float) (0.5 - Math.random()) / 20, (float) (0.5 - Math.random()) / 55);
				}
				Gmd.mSoundMg.playSound(R.raw.oe, 0, 1);
			}
			break;
		case BUNNY_FALL:					
			subframe -= 1;
			if (subframe < 0) 
			{
				subframe = 3;
				if (fall[frame] >= 0) 
				{
					setframe(fall[frame]);
					frame++;
				}
			}		
			// Landing resets fallcnt to 0, which leads to STANDUP. Over 38 airborne steps turns
			// the fall fatal, and the crash happens on landing.
			if (fallcnt <= FALL_ON_BORDER) 
			{
				setState(BUNNY_STANDUP);
			}		
			if (fallcnt > FALL_DEATH_BORDER) 
			{
				setState(BUNNY_FALLDEATH);
			}		
			break;
		case BUNNY_STANDUP:					
			subframe -= 1;
			if (subframe < 0) 
			{
				subframe = 2;
				if (standup[frame] < 0) 
				{
					setState(BUNNY_WALK);
				}
				else
				{
					setframe(standup[frame]);
					frame++;
				}
			}						
			break;
		case BUNNY_HOUSE:
			if (alpha > 0)
			{
				// Fades by 0.075 per step; the early return at the top of step then freezes the
				// rabbit.
				alpha -= 0.05f * 1.5f;
			}
			if (alpha < 0) 
			{
				alpha = 0;
			}
			break;
		case BUNNY_LOST:
		case BUNNY_AFK:
			// LOST already returned at the top of step, so only AFK reaches this.
			vy = 0;
			vx = 0;
			alpha = 0;
			return;
		case BUNNY_SPAWN:
			// groundhit comes from the previous step's ground probe.
			if (groundhit)
			{
				setState(BUNNY_WALK);
			}
			break;
		case BUNNY_FLATTEN:
			// The scale reaches its limits in about two steps. The clamp assigns exactly 0.2f, so
			// the equality test below holds once it fires.
			scx += 0.15f; // x flatten
			scy -= 0.15f; // y flatten

			if (scx > 0.65f) 
			{
				scx = 0.65f;
			}
			if (scy < 0.2f) 
			{
				scy = 0.2f;
			}
			if (scy == 0.2f) 
			{
				if (vy < 0.035f) // not falling fast
				{ 
					if (flip)
					{
						x += (WALKSPEED / 4);
					}
					else
					{
						x -= (WALKSPEED / 4);
					}
				}
				if (fallcnt < 3)
				{
					subframe -= 1;
				}
				if (subframe < 0) 
				{
					subframe = 1;
					frame++;
					if (walk[frame] < 0) {
						frame = 0;
					}
					setframe(walk[frame]);
				}
				if (fallcnt > FALL_ON_BORDER) 
				{
					setState(BUNNY_FALL);
				}
				if (alpha > 0)
				{
					// The fade speeds up as alpha drops. Example: alpha 1 loses 0.005 per step,
					// while alpha 0.1 loses 0.05.
					alpha -= (1 / 200.0) / alpha;					
				}
				if (alpha < 0) 
				{
					alpha = 0;
					setState(BUNNY_LOST);
				}
			}
			break;
		}
		// Velocity is applied after the state code, so corrections made there take effect in this
		// same step.
		x += vx;
		y += vy;

		// These flags are recomputed here, so state code earlier in step always sees the previous
		// step's values.
		ceilinghit = false;
		groundhit = false;
		sidehit = false;

		// The second probe, halfway through this step's drop, keeps fast falls from passing
		// through thin floors.
		if (Collision.TestPixel(x, y + LEGLEN, 2)
				|| (vy > 0 && Collision.TestPixel(x, y + LEGLEN - vy / 2, 2))) 
		{ 
			// we hit ground
			fallcnt = 0; // reset fall counter
			if (state == BUNNY_ROCKET && vy > 0.05f) // if rocket - fall slower
			{ 
				y -= vy;
			}
			vy = 0.0075f; // set small positive vy
			
			groundhit = true;			
			if (vx > 0.06f || vx < -0.06f) // stop fast horizontal movement at walls
			{ 
				if (vx > 0 && Collision.TestPixel(x + SIDELEN, y + LEGLEN / 3, 0)) 
				{
					x -= vx;
					vx = 0;
				}
				if (vx < 0 && Collision.TestPixel(x - SIDELEN, y + LEGLEN / 3, 0)) 
				{
					x -= vx;
					vx = 0;
				}
			}

			// try to lift myself up until outside ground so i dont stay inside it
			for (int i = 0; i < 10; i++) 
			{ 
				if (Collision.TestPixel(x, y + LEGLEN, 2)) 
				{
					y -= 0.01563f; // step up
				} 
				else 
				{
					i = 10;
				}
			}			
			
			y = Gmd.getGLY(Gmd.getPY(y)+1);					// place just at foot
			
		} 
		else if (vy > 0 && state != BUNNY_ROCKET) 
		{ // in the air
			// Only downward motion counts, and a rocket rabbit never accumulates fall time.
			fallcnt++; // count fall time
		}

		// check for ceiling above rabbit
		if (Collision.TestPixel(x, y - 0.024f, 0)) 
		{
			ceilinghit = true;
		}

		// check for collision with wall
		if (flip) 
		{
			if (Collision.TestPixel(x + SIDELEN, y + LEGLEN / 3, 0)) 
			{
				sidehit = true;
			}
		} 
		else 
		{
			if (Collision.TestPixel(x - SIDELEN, y + LEGLEN / 3, 0)) 
			{
				sidehit = true;
			}
		}
		// A rocket rabbit keeps facing its target.
		if (sidehit && state != BUNNY_ROCKET) 
		{
			flip = !flip;			
		}

		// Below y = 10 the rabbit has left the level.
		if (y > 10)
		{ // check for falling out of level
			setState(BUNNY_LOST);
		}
		if (sidehit) 
		{ // collision so nudge back and stop
			// Undoes this step's horizontal move.
			x -= vx;
			vx = 0;			
		}
		if (ceilinghit && vy < 0) 
		{ // ceiling hit so stop  rising
			// Undoes this step's rise.
			y -= vy;
			vy = 0;
		}
	}

	/*****************************************************
	 * 
	 * draw: draws the right bunny frame
	 * 
	 *****************************************************/

	public void draw(GL10 gl) 
	{
		// Fully faded or lost rabbits draw nothing.
		if (alpha <= 0 || state == BUNNY_LOST)
		{
			return;
		}

		// draw bunny
		gl.glPushMatrix();
		// Lowers the picture as scy shrinks so a flattened rabbit stays on the floor. Example: scy
		// 0.2 shifts it down by 0.24.
		gl.glTranslatef(x, y + (0.5f - scy)*0.8f, 0);
		gl.glScalef(scx, scy, 1);
		// Only texture coordinates are set here; the vertex array is whatever the GL context
		// currently has bound.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[absframe]);
		gl.glColor4f(color, color, color, alpha);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);
		gl.glPopMatrix();				
		// draw effects
		if (state == BUNNY_ZAPP) 
		{
			// Additive blending makes the bolt glow. The blend mode is reset to normal alpha
			// blending afterwards.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			// Picks picture 45, 46 or 47 at random each frame. The quad is 4 high and raised by
			// 3.5 so it reaches down onto the rabbit.
			int img = (int) (Math.random() * 2.999f) + 45;
			gl.glPushMatrix();
			gl.glTranslatef(x, y + (0.5f - scy)*0.8f - 3.5f, 0);
			gl.glScalef(0.25f, 4f, 1);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[img]);
			gl.glColor4f(color, color, color, alpha);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);
			gl.glPopMatrix();				
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);					
		}
		
	}
}
