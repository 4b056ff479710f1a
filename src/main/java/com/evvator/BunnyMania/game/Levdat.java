/*
 * Holds one level's setup: its id, start and end coordinates, generation speed and the starting
 * count of five bunny skills, plus the shared table of level titles.
 */
package com.evvator.BunnyMania.game;

public class Levdat {
	public int id;
	public int strx, stry;
	public int endx, endy;
	public float genspeed;
	public int stopper;
	public int digger;
	public int builder;
	public int bomber;
	public int jumper;
	
	/**
	 * Titles are looked up by level number, so indexes 0, 8 and 29 hold "error" rather than a real
	 * title; the trailing numbers mark the level each entry belongs to.
	 */
	public static final String[] mapnames = { "error",
		"Lets go!",                 //1
		"Stop the bunny!",          //2
		"Don't fall down the cliff!", //3
		"Warning, Explosion!",      //4	
		"Lets Build!",                //5
		"Ignite your rocket!",        //6
		"Crazy bumpers",          //7
		"error",
		
		"Stairs to heaven",         //9
		"Underworld",                //10
		"Tree bridge",         // 11
		"Cliffhanger",   // 12
		"Steel labirynth",         //13
		"Cave",            //14
		"The huge red mushroom",     // 15
		"Rocketjump",      //16
		
		"Crazy machinery",             //17
		"Near the end",  //18
		"Sky pillars",       //19
		"Collect the eggs!",       //20
		"Go into pyramid",                   //21
		"Go out from here",         //22
		"Try the next pyramid",       //23
		"Palm trees",
		
		"Tricky traps",
		"Rocket up!",
		"Only a small jump",
		"Smart steps",
		"error",
		"The End"
	};
	
	
	public Levdat(int id, int strx, int stry, int endx, int endy, float genspeed, 
			int stopper, int digger, int builder, int bomber, int jumper) {
		this.id = id;
		this.strx = strx;
		this.stry = stry;
		this.endx = endx;
		// The end y is stored 16 units below the given value, so endy 200 is kept as 184; readers
		// get the shifted value, not the argument.
		this.endy = endy - 16;
		this.genspeed = genspeed;
		this.stopper = stopper;
		this.digger = digger;
		this.builder = builder;
		this.bomber = bomber;
		this.jumper = jumper;
	}

}
