/*
 * Keeps a fixed ring of 10 zappers made up front. AddZapper reuses slots in order and wraps, so an
 * eleventh call overwrites the first slot. step and draw go through every slot, and slots still in
 * ZAPPER_OFF do nothing.
 */
package com.evvator.BunnyMania.game;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Zappers {

    private static final int MAX_ZAPPER = 10;

    public int mTexture;
    private List<Zapper> zappers;
    private int bcnt = 0;

    public Zappers() {
        zappers = new ArrayList<Zapper>();

        for (int i = 0; i < MAX_ZAPPER; i++) {
            Zapper o = new Zapper();
            zappers.add(o);
        }
    }

    public void AddZapper(int px, int py, int type) {
        Zapper o = zappers.get(bcnt);
        o.state = 0; // ZAPPER_INIT
        o.px = px;
        o.py = py;
        o.type = type;
        // A reused slot forgets the button of the zapper it held before.
        o.button = null;
        bcnt++;

        // Wrapping at the list size keeps bcnt a valid index for the next call.
        if (bcnt >= zappers.size())
            bcnt = 0;
    }

    public void AddZapper(int px, int py, int type, Button bt) {
        Zapper o = zappers.get(bcnt);
        o.state = 0; // ZAPPER_INIT
        o.px = px;
        o.py = py;
        o.button = bt;
        o.type = type;
        bcnt++;

        if (bcnt >= zappers.size())
            bcnt = 0;
    }

    public void step() {
        int zapz = zappers.size();
        for (int i = 0; i < zapz; i++) {
            zappers.get(i).step();
        }
    }

    public void draw(GL10 gl) {
        int zapz = zappers.size();
        for (int i = 0; i < zapz; i++) {
            zappers.get(i).draw(gl);
        }
    }
}
