/*
 * A zapper slot that sits in ZAPPER_OFF until AddZapper sets ZAPPER_INIT. Its first step turns the
 * pixel position into world units and, for a vertical zapper, searches up to 2 units up and down
 * for solid pixels to centre and size the beam, then goes to ZAPPER_WAIT or back to ZAPPER_OFF. In
 * ZAPPER_WAIT it checks a few rabbits each step and burns those inside the beam, while draw shows
 * a random flicker frame with additive blending.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Zapper {

    // Setup our object members
    private static final int				VERTS		= 4;

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public float x, y, size;
    public int type;
    public int state;

    /**
     * AddZapper writes the ZAPPER_INIT value 0 directly, so these numbers must stay as they are.
     */
    private static final int ZAPPER_OFF = 255;
    private static final int ZAPPER_INIT = 0;
    private static final int ZAPPER_WAIT = 1;
    private FloatBuffer[]				mTex		= Gmd.mTexGrid;
    private int[] frames = new int[6];
    public int px, py;

    public Button button;

    public Zapper() {

        state = ZAPPER_OFF;
        // Frames 0 to 2 use grid cells 45 to 47, frames 3 to 5 cells 109 to 111.
        for (int i = 0; i < 6; i++)
            if (i > 2)
                frames[i] = (i % 3) + 45 + 64;
            else
                frames[i] = (i % 3) + 45;

        button = null;
        x = 0f;
        y = 0f;
        rcnt = 0;
    }

    private int rcnt;

    public void step() {
        switch (state) {
            default:
                break;
            case ZAPPER_INIT:
                x = Gmd.getGLX(px);
                y = Gmd.getGLY(py);
                float l, u;
                l = u = y;
                if (type == VERTICAL) {
                    // Search up and down for the solid ends of the zapper
                    float s;
                    // Walks in 0.01 steps; setting s to 2 ends the loop at the first solid pixel,
                    // and with no hit u keeps its start value y.
                    for (s = 0; s < 2; s += 0.01f)
                        if (Collision.TestPixel(x, y + s, 2)) {
                            u = y + s;
                            s = 2;
                        }

                    for (s = 0; s < 2; s += 0.01f)
                        if (Collision.TestPixel(x, y - s, 2)) {
                            l = y - s;
                            s = 2;
                        }

                    // e.g. u = y + 0.5 and l = y - 0.3 move the centre to y + 0.1 with half-length
                    // 0.4 + 0.075.
                    y = (u + l) / 2f;

                    size = (y - l) + 0.075f;
                }

                // A zapper whose centre equals its lower end, including one where l kept its start
                // value, goes to ZAPPER_OFF.
                if (y == l)
                    state = ZAPPER_OFF;
                else
                    state = ZAPPER_WAIT;

                break;
            case ZAPPER_WAIT:
                // A zapper tied to a button acts only while that button is on.
                if (button != null && button.state != Button.BUTTON_ON)
                    break;
                // Check a few rabbits per step
                for (int i = 0; i < 5; i++) {
                    if (Rabbits.rabbitcnt > rcnt) {
                        Rabbit r = Rabbits.rabbits[rcnt];
                        if (r.state < Rabbit.BUNNY_HOUSE)
                            if ((r.y - y) * (r.y - y) < (size * size) && (r.x - x) * (r.x - x) < 0.09f) {
                                r.setState(Rabbit.BUNNY_BURN);
                                Gmd.mSoundMg.playSound(R.raw.zapp, 0, (float) (0.75 + (Math.random() / 3f)));
                            }
                    }
                    rcnt++;
                    if (rcnt > Rabbits.rabbitcnt)
                        rcnt = 0;
                }
                break;

        }
    }

    public void draw(GL10 gl) {
        if (state == ZAPPER_OFF)
            return;
        if (button != null && button.state != Button.BUTTON_ON)
            return;
        // Picks a random frame 0 to 5 each draw; while paused frame 0 is shown.
        int frm = (int) (Math.random() * 5.999989986419678);

        if (Gmd.pause) {
            frm = 0;
        }

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTex[frames[frm]]);
		// Additive blending makes the beam brighten what lies behind it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        if (type == VERTICAL)
            gl.glScalef(0.5f, size, 1f);
        else
            gl.glScalef(size, 0.5f, 1f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);

        gl.glPopMatrix();
    }
}
