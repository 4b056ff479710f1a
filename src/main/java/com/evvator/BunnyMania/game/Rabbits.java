/*
 * Runs the rabbits of one level from a pool of 50 made up front. The constructor reads the
 * generator and exit positions from the level data and centres the camera on the generator. Each
 * step, AddRabbit may move the next pool entry to the generator, all spawned rabbits are stepped
 * and turned by stoppers, and the HUD counts are refreshed. Once every rabbit is home or lost, the
 * result and elapsed time are stored and the menu changes. select maps a touch to the nearest
 * eligible rabbit or to a rocket target, and draw paints the exit, the generator and the rabbits.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.Texture;
import com.evvator.BunnyMania.engine.Timer;
import com.evvator.BunnyMania.menu.Menu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Rabbits {
    // Setup our object members
    public static Timer gentimer;
    // Generator Positions
    public static float genx, geny;
    // Exit Positions
    public static float endx, endy;
    /**
     * Total rabbits per level; the level ends only when dead plus home reaches this count.
     */
    private static final int MAX_RABBITS = 50;
    /**
     * Only the first rabbitcnt entries are spawned rabbits, in spawn order; higher entries stay
     * unset until AddRabbit fills them.
     */
    public static Rabbit rabbits[];
    public static Rabbit inrabbits[];

    /**
     * Read by step to turn passing rabbits around.
     */
    public static List<Rabbit> stoppers;
    public static int rabbitcnt;
    private FloatBuffer mTexStart, mTexStartBack, mTexEnd;
    public static boolean genflip;
    public static Texture mTexture;
    /**
     * While set, the next touch in select only records a rocket target in lastcx and lastcy and
     * selects no rabbit.
     */
    public static boolean needrockettarget;
    public static float lastcx, lastcy;

    public Rabbits() {
        rabbitcnt = 0;
        needrockettarget = false;
        // Setup initial values
        rabbits = new Rabbit[MAX_RABBITS];
        inrabbits = new Rabbit[MAX_RABBITS];
        stoppers = new ArrayList<Rabbit>();
        gentimer = new Timer();

        genx = Gmd.getGLX(Gmd.mLevel.mLd.strx);
        geny = Gmd.getGLY(Gmd.mLevel.mLd.stry);

        endx = Gmd.getGLX(Gmd.mLevel.mLd.endx);
        endy = Gmd.getGLY(Gmd.mLevel.mLd.endy);

        // Each texture buffer has room for 16 floats.
        ByteBuffer tbb = ByteBuffer.allocateDirect(64);
        tbb.order(ByteOrder.nativeOrder());
        mTexStart = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(64);
        tbb.order(ByteOrder.nativeOrder());
        mTexStartBack = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(64);
        tbb.order(ByteOrder.nativeOrder());
        mTexEnd = tbb.asFloatBuffer();

        Gmd.setTexCoords64(55, mTexStart, false);
        Gmd.setTexCoords64(53, mTexStartBack, false);
        Gmd.setTexCoords64(54, mTexEnd, false);

        Gmd.mRabbits = this;

        // Every pool entry is allocated up front with state BUNNY_AFK; AddRabbit hands them out in
        // index order, so nothing is allocated during play.
        for (int i = 0; i < MAX_RABBITS; i++) {
            Rabbit r = new Rabbit();
            r.state = Rabbit.BUNNY_AFK;
            inrabbits[i] = r;
        }

        // The camera offset is the negated world position, so a touch at the centre point in
        // select maps back to genx, geny, putting the generator mid screen before LimitScreen
        // clamps it.
        Gmd.cx = -genx;
        Gmd.cy = -geny;
        Gmd.LimitScreen();

        mTexture = new Texture(R.drawable.bunny, false);

    }

    public void select(int newstate) {
        // Convert the touch position to world coordinates
        float px = (Input.touchx - 240.0f) / Gmd.scale;
        float py = (Input.touchy - 160.0f) / Gmd.scale;

        px = px / 60.0f;
        py = py / 60.0f;
        px -= Gmd.cx;
        py -= Gmd.cy;


        if (needrockettarget) {
            // A target is taken only if it lies more than 0.5 units (squared 0.25) from the last
            // one; a closer touch is swallowed and the flag stays set.
            if (((px - lastcx) * (px - lastcx)) + (py - lastcy) * (py - lastcy) > 0.25f) {
                lastcx = px;
                lastcy = py;
                needrockettarget = false;

                Gmd.mSoundMg.playSound(R.raw.rocket_launch, 0, 1.0f);
            }

            return;
        }
        if (newstate == Rabbit.BUNNY_SPEEDUP)
            return;

        lastcx = px;
        lastcy = py;


        Gmd.selrabbit = null;
        // Squared-distance limit, about 0.77 units; each accepted candidate lowers it to its own
        // distance, so the closest eligible rabbit wins.
        float mindist = 0.6f;
        int selected = -1;
        for (int i = 0; i < rabbitcnt; i++) {

            Rabbit r = rabbits[i];
            // Zapped rabbits and those in states above BUNNY_STANDUP can never be selected.
            if (r.state > Rabbit.BUNNY_STANDUP || r.state == Rabbit.BUNNY_ZAPP)
                continue;
            float x = r.x - px;
            // The distance is measured to a point offset 0.08 in y from the rabbit's position.
            float y = r.y + 0.08f - py;

            if (x * x + y * y < mindist) {
                // Reselecting the same state is refused, except BUNNY_BUILD, which can be given
                // again while bricks is below 4.
                if (r.state == newstate && r.state != Rabbit.BUNNY_BUILD)
                    continue;
                else if (((r.state != newstate) || (r.state == Rabbit.BUNNY_BUILD && newstate == Rabbit.BUNNY_BUILD && r.bricks < 4))) {
                    boolean no = false;
                    if (r.state == newstate && r.state != Rabbit.BUNNY_BUILD) {
                        no = true;
                    }
                    // A blocker cannot take the dig, build, bomb or rocket tool, and faded rabbits
                    // (alpha below 0.9) are ignored.
                    if (r.state == Rabbit.BUNNY_BLOCK && (newstate == Rabbit.BUNNY_ROCKET || newstate == Rabbit.BUNNY_BUILD || newstate == Rabbit.BUNNY_DIG || newstate == Rabbit.BUNNY_BOMB))
                        no = true;
                    if (r.alpha < 0.9f)
                        no = true;

                    if (no)
                        continue;

                    selected = i;
                    mindist = x * x + y * y;
                }

            }
        }
        // Only the winner gets the new state; with no winner selrabbit stays null.
        if (selected >= 0) {
            Gmd.selrabbit = rabbits[selected];
            Gmd.selrabbit.setState(newstate);
        }
    }

    /**
     * Spawns at most one rabbit per call, and only once the interval has elapsed. Hud.select
     * BUNNY_SPEEDUP forces a 0.2 s interval.
     */
    public void AddRabbit() {
        gentimer.update();
        float time = Gmd.mLevel.mLd.genspeed;
        if (Hud.select == Rabbit.BUNNY_SPEEDUP)
            time = 0.2f;

        // The interval is in milliseconds; e.g. genspeed 1.5 needs 1500 ms elapsed, and Decrease
        // is then given exactly that one interval.
        if (gentimer.getElapsed () < 1000f * time)
            return;
        gentimer.Decrease((long) (1000f * time));

        if (rabbitcnt < MAX_RABBITS) {
            // The start sound plays only for the first spawn.
            if (rabbitcnt == 0)
                Gmd.mSoundMg.playSound(R.raw.letsgo, 0, 1.0f);

            Rabbit r = inrabbits[rabbitcnt];
            r.x = genx;
            r.y = geny;
            r.frame = 0;
            // genflip alternates, so consecutive spawns face opposite ways.
            r.flip = genflip;
            genflip = !genflip;

            r.setState(Rabbit.BUNNY_SPAWN);
            // The pool entry is placed at the same index, so rabbits[i] and inrabbits[i] are the
            // same object once spawned.
            rabbits[rabbitcnt] = r;
            rabbitcnt++;
        }
    }

    public void step() {
        int dead = 0;
        int home = 0;

        // Builders are stepped in the second loop, after the stopper pass, and are never
        // turned by stoppers.
        AddRabbit();
        int i;
        int j;

        // Counts are taken before each rabbit's step, so a rabbit that reaches home or is lost in
        // this step is counted next step.
        for (i = 0; i < rabbitcnt; i++) {

			Rabbit r = rabbits[i];

			if (r.state != Rabbit.BUNNY_BUILD) {
				if (r.state == Rabbit.BUNNY_HOUSE) {
					home++;
				} else if (r.state == Rabbit.BUNNY_LOST) {
					dead++;
				}
				r.step();
			}
		}

		// The stopper count is read once; an exception while reading a stopper ends the stopper
		// checks for that rabbit only.
		int stoppersize = stoppers.size();

		for (i = 0; i < rabbitcnt; i++) {
			Rabbit r = rabbits[i];
			if (r.state != Rabbit.BUNNY_BUILD) {
				for (j = 0; j < stoppersize; j++) {
					try {
						Rabbit stop = stoppers.get(j);

						if (Gmd.checkDistf(r.x, r.y + 0.208F, stop.x, stop.y + 0.208f, 0.25f)) {
							// The rabbit is turned to face away from the stopper; equal x leaves
							// its direction unchanged.
							if (stop.x < r.x)
								r.flip = true;
							if (stop.x > r.x)
								r.flip = false;
						}
					} catch (Exception e) {
						break;
					}
				}
			} else {
				r.step();
			}
		}
        // cap counts rabbits not yet spawned, and bingame
        // counts spawned rabbits that are neither home nor dead.
        int cap = MAX_RABBITS - rabbitcnt;
        Hud.binhouse = home;
        Hud.blost = dead;
        Hud.bincap = cap;
        // e.g. 30 spawned, 5 dead, 10 home gives cap 20 and bingame 50 - 35 = 15.
        Hud.bingame = MAX_RABBITS - (cap + dead + home);

        if (dead + home == MAX_RABBITS) {

            // Both sides are on a 0 to 100 scale: home 40 gives 80 percent, and a required value
            // of 25 doubles to 50, needing 25 rabbits home.
            float percent = ((float) home / MAX_RABBITS) * 100f;

            float requiredpercent;
            if (BunnyMania.currlevel == -1)
                requiredpercent = BunnyMania.customreq * 2;
            else
                requiredpercent = (BunnyMania.required[BunnyMania.currlevel] * 2);

            Timer tt = Gmd.gametime;

            tt.update();
            long l = tt.getElapsed();
            l = l / 1000;
            // 32400 seconds.
            if (l > 9 * 60 * 60) {// Cap at 9 hours

                l = 9 * 60 * 60;
            }

            // Splits seconds into digits; e.g. 3725 s gives seconds 05, then 62 minutes gives
            // minutes 02 and hour 1, so 1:02:05, with hours kept to one digit by % 10.
            int ds = (int) ((l % 60) % 10);
            int us = (int) ((l % 60) / 10) % 10;

            l = l / 60;
            int dm = (int) ((l % 60) % 10);
            int um = (int) ((l % 60) / 10) % 10;

            int h = (int) (l / 60) % 10;

            if (BunnyMania.currlevel >= 0) {
                BunnyMania.SetLvlStat((int) percent, h, (um * 10) + dm, (us * 10) + ds);
                BunnyMania.SetCurrentLvlStat((int) percent, h, (um * 10) + dm, (us * 10) + ds);
            } else {
                BunnyMania.custompercent = (int) percent;
                BunnyMania.customhour = h;
                BunnyMania.custommin = (um * 10) + dm;
                BunnyMania.customsec = (us * 10) + ds;

            }
            GameActivity.softclose = true;
            // A custom level opened from the map editor returns to that menu instead of the win or
            // lose screen.
            if (BunnyMania.currlevel == -1 && BunnyMania.custommenustate == Menu.MENUID_MAPEDITOR)
                BunnyMania.mMenu = Menu.GetMenuFromID(BunnyMania.custommenustate);
            else {
                if (percent >= requiredpercent)
                    BunnyMania.mMenu = Menu.MENU_WIN;
                else
                    BunnyMania.mMenu = Menu.MENU_LOST;
            }
            GameActivity.softclose = true;
        }
    }

    public void draw(GL10 gl) {

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DEPTH_TEST);		// Disables Depth Testing
        gl.glFrontFace(GL10.GL_CCW);                // The Winding Order
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glEnable(GL10.GL_BLEND);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Activate the texture.

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.id);

        // Draw things
        gl.glPushMatrix();

        gl.glTranslatef(endx, endy - 0.2f, 0);
        gl.glScalef(.5f, .5f, .5f);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexEnd);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(genx, geny, 0);
        gl.glScalef(.6f, .5f, .5f);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexStartBack);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();

        // MODULATE lets each rabbit's colour and alpha tint its texture; REPLACE is restored
        // afterwards for the generator front.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        for (int i = 0; i < rabbitcnt; i++)
            rabbits[i].draw(gl);

        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

        gl.glPushMatrix();
        gl.glTranslatef(genx, geny, 0);
        gl.glScalef(.6f, .5f, .5f);
        // The generator front is drawn after the rabbits so they appear to come out from behind
        // it.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexStart);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();
    }
}
