/*
 * Loads one level's background image and gameplay setup, then draws either the whole image or a
 * 64-pixel square cut from it with OpenGL ES 1.x. The constructor builds a shared unit quad and
 * its texture coordinates, loads the bitmap and a Collision map, and calls LevelInit to fill mLd
 * and register water, eggs, buttons, flattens and zappers in Gmd. It then copies the tool counts
 * from mLd into Gmd.tools. TexInit must run before draw or drawBlock bind mTexture.id. The quad
 * buffers and mW/mH are static, so the latest Level to be built sets them for every instance.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Base64;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.MyXML;
import com.evvator.BunnyMania.engine.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class Level {
	//	Texture Drawing stuff
	public static FloatBuffer mTexBuffer;
	/**
	 * Four corners of a square from -1 to 1 in x and y, three floats each; draw and drawBlock both
	 * use it.
	 */
	public static FloatBuffer mFVertexBuffer;
	private static final int VERTS = 4;	
	/**
	 * Corner order (-1,-1), (1,-1), (-1,1), (1,1) forms two counter-clockwise triangles when drawn
	 * as GL_TRIANGLE_STRIP, which matches glFrontFace(GL_CCW).
	 */
	private static final short[] sCoords = {
		-1, -1, 0, 
		 1, -1, 0, 
		-1,  1, 0, 
		 1,  1, 0 };

	/**
	 * Per-instance texture coordinates that drawBlock rewrites on every call; it holds exactly 4
	 * u,v pairs (32 bytes).
	 */
	private FloatBuffer mTexBlockBuffer;
	public Collision mCollision;
	public Levdat mLd;	
	public Texture mTexture;
	/**
	 * Pixel size of the level bitmap, set either in the constructor or in LevelInit case -1.
	 */
	public static int mW,mH;
		
	/**
	 * Maps a level number to its drawable resource. Slots 0, 8 and 29 stay 0, and a number outside
	 * 0..30 throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] fids = new int[31];
	static {
		fids[ 1] = R.drawable.lvl1;
		fids[ 2] = R.drawable.lvl2;
		fids[ 3] = R.drawable.lvl3;
		fids[ 4] = R.drawable.lvl4;
		fids[ 5] = R.drawable.lvl5;
		fids[ 6] = R.drawable.lvl6;
		fids[ 7] = R.drawable.lvl7;
		fids[ 9] = R.drawable.lvl9;
		fids[10] = R.drawable.lvl10;
		fids[11] = R.drawable.lvl11;
		fids[12] = R.drawable.lvl12;
		fids[13] = R.drawable.lvl13;
		fids[14] = R.drawable.lvl14;
		fids[15] = R.drawable.lvl15;
		fids[16] = R.drawable.lvl16;
		fids[17] = R.drawable.lvl17;
		fids[18] = R.drawable.lvl18;
		fids[19] = R.drawable.lvl19;
		fids[20] = R.drawable.lvl20;
		fids[21] = R.drawable.lvl21;		
		fids[22] = R.drawable.lvl22;
		fids[23] = R.drawable.lvl23;
		fids[24] = R.drawable.lvl24;
		fids[25] = R.drawable.lvl25;
		fids[26] = R.drawable.lvl26;
		fids[27] = R.drawable.lvl27;
		fids[28] = R.drawable.lvl28;
		fids[30] = R.drawable.lvl30;
	}
	
	/**
	 * lvl -1 means a custom level read from XML; any other value must have a fids entry and a
	 * LevelInit case.
	 */
	public Level(int lvl) {
		// Setup for Texture drawing		
		ByteBuffer byteBuf;		
		byteBuf = ByteBuffer.allocateDirect(96);
		// Direct buffers in native byte order are needed because GL reads them outside the Java
		// heap.
		byteBuf.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuf.asFloatBuffer();
	
		// Setup for the texture buffer.
		byteBuf = ByteBuffer.allocateDirect(320);
		byteBuf.order(ByteOrder.nativeOrder());
		mTexBuffer = byteBuf.asFloatBuffer();
		
		// Setup for the texblock buffer.
		byteBuf = ByteBuffer.allocateDirect(VERTS * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mTexBlockBuffer = byteBuf.asFloatBuffer();
		
		
		// Copies the 12 corner values in vertex order.
		for (int i = 0; i < VERTS; i++) {
			for(int j = 0; j < 3; j++) {
				mFVertexBuffer.put(sCoords[i*3+j]);
			}
		}
		for (int i = 0; i < VERTS; i++) {
			for(int j = 0; j < 2; j++) {
				// Map from [-1.0, 1.0] to [0,1]
				mTexBuffer.put(0.5f + 0.5f * sCoords[i*3 + j]);				
			}
		}		
		// The puts above moved each buffer's position to its end; GL reads from the current
		// position, so both are rewound.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		
		// Published before LevelInit, so the level-specific setup runs with Gmd already pointing
		// at this Level.
		Gmd.mLevel = this;
		
		// Level -1 loads its image in LevelInit
		if(lvl != -1) {
			mTexture = new Texture(fids[lvl], true);
			mW = mTexture.bitmap.getWidth();
			mH = mTexture.bitmap.getHeight();
			
			// Created before LevelInit because several cases call mCollision.BlockMask.
			mCollision = new Collision();
		}
		
		
		//	LEVEL SPECIFIC DATA
		LevelInit(lvl);	
		
		// LevelInit must have assigned mLd; a level number with no case leaves it null on a new
		// Level, and these reads then throw.
		Gmd.tools[Rabbit.BUNNY_BLOCK] = mLd.stopper;
		Gmd.tools[Rabbit.BUNNY_DIG] = mLd.digger;
		Gmd.tools[Rabbit.BUNNY_BUILD] = mLd.builder;
		Gmd.tools[Rabbit.BUNNY_BOMB] = mLd.bomber;
		Gmd.tools[Rabbit.BUNNY_ROCKET] = mLd.jumper;
	}

	public void TexInit() {
		// Kept apart from the constructor, which builds the Texture but never calls Upload; the
		// filter mode comes from Input.texfilter.
		mTexture.Upload(Input.texfilter);
	}
	
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glFrontFace(GL10.GL_CCW);	
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_BLEND);
		// Alpha test drops fragments whose alpha does not pass the GREATER test against this
		// fixed-point reference, so clear parts of the image leave no mark.
		gl.glAlphaFuncx(GL10.GL_GREATER, 0x96);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.id);
		// The unit quad spans 2 GL units, so this scale gives 64 pixels per unit. For example, a
		// 1024x512 image scales by 8 x 4 and spans 16 x 8 units.
		gl.glScalef(mW/128.0f, mH/128.0f, 1.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);			
		// The pop restores only the matrix, so the alpha test is switched off by hand; blending
		// stays enabled.
		gl.glPopMatrix();
		gl.glDisable(GL10.GL_ALPHA_TEST);		
	}

	/**
	 * Draws the 64x64 pixel square whose top-left texel is (px, py), on a quad scaled to one GL
	 * unit.
	 */
	public void drawBlock(GL10 gl,int px,int py) {		
		// Rewound before the puts so the 4 pairs overwrite the previous call's values.
		mTexBlockBuffer.position(0);	
		
		float xsc = 1.0f/mW;
		float ysc = 1.0f/mH;
		for (int i = 0; i < VERTS; i++) {	
			float nx = px * xsc;
			// Corners with mapped x of 1 (the right edge) get u moved 64 pixels right. Example:
			// mW=1024, px=128 gives u 0.125 on the left and 0.1875 on the right.
			if (0.5f + 0.5f * sCoords[i*3] == 1.0f) nx += 64.0f * xsc;
			mTexBlockBuffer.put(nx);
			
			// Image rows grow downward, so the bottom corners take row py+64 and the top corners
			// (mapped y of 1) move back to row py. With mH=512 and py=0, v is 0.125 at the bottom
			// and 0 at the top.
			float ny = py * ysc + 64.0f * ysc;
			if (0.5f + 0.5f * sCoords[i*3 + 1] == 1.0f) ny -= 64.0f * ysc;
			mTexBlockBuffer.put(ny);	
		}
		mTexBlockBuffer.position(0);
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glFrontFace(GL10.GL_CCW);		
		gl.glEnable(GL10.GL_BLEND);
		// The enable/disable pair leaves GL_BLEND off for this draw and after it; draw turns it
		// back on.
		gl.glDisable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.id);
		gl.glScalef(0.5f, 0.5f, 1.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBlockBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);			
		gl.glPopMatrix();
	}

	public void LevelInit(int lnum) {
		switch(lnum) {
		// Reads the level's numbers and a Base64 PNG from the XML named by BunnyMania.xmlname;
		// each attribute is read with MyXML.getIntAttrib.
		case -1	:// Custom level: data and image come from the XML file
		{
			Document xml = MyXML.Open(BunnyMania.xmlname);
    		Element el = xml.getDocumentElement();
    		
    		int strx = MyXML.getIntAttrib(el, "startx");
    		int stry = MyXML.getIntAttrib(el, "starty");
    		int endx = MyXML.getIntAttrib(el, "endx");
    		int endy = MyXML.getIntAttrib(el, "endy");
    		
    		int delay   = MyXML.getIntAttrib(el, "delay");
    		int stopper = MyXML.getIntAttrib(el, "stopper");
    		int picker  = MyXML.getIntAttrib(el, "picker");
    		int builder = MyXML.getIntAttrib(el, "builder");
    		int bomber  = MyXML.getIntAttrib(el, "bomber");
    		int rocket  = MyXML.getIntAttrib(el, "rocket");
    		int world   = MyXML.getIntAttrib(el, "worldstyle");
    		// Integer division halves the stored value, so "15" gives 7.
    		int required= MyXML.getIntAttrib(el, "required")/2;
    		
    		BunnyMania.currworld = world;
    		BunnyMania.customreq = required;
    		// The Levdat argument order matches the attributes read above: start, end, delay, then
    		// the five tool counts.
    		mLd = new Levdat(lnum, strx, stry, endx, endy, delay, stopper, picker, builder, bomber, rocket);
    		
    		
    		
    		String b64 = el.getAttribute("image");
    		byte[] png = Base64.decode(b64);
    		
    		// Each large intermediate is dropped and a collection requested before the next
    		// allocation, so the base64 text, the PNG bytes and the decoded bitmap are not all
    		// held at once.
    		b64 = null;
    		System.gc();
    		mTexture = new Texture(png, true);
    		png = null;
    		System.gc();
			// Set here because the constructor skips the image for -1.
			mW = mTexture.bitmap.getWidth();
			mH = mTexture.bitmap.getHeight();
			
    		mCollision = new Collision();
		}
			break;
		// Leading-zero literals such as 04 are octal in Java. Each one here is a single digit
		// below 8, so it keeps its decimal value; eight is written as 8 because 08 does not
		// compile.
		case 1 : mLd = new Levdat(lnum, 255, 100, 346, 373, 10, 00, 10, 00, 00, 00); break;
		case 2 : mLd = new Levdat(lnum, 252, 117, 323, 344, 10, 10, 00, 00, 00, 00); break;
		case 3 : mLd = new Levdat(lnum, 130,  25, 275, 445, 13, 10, 10, 00, 00, 00); break;
		case 4 : mLd = new Levdat(lnum, 133,  60, 906, 448, 15, 10,  1, 00, 20, 00); break;
		case 5 : 
			{ mLd = new Levdat(lnum, 330, 200, 877, 310, 10, 10, 00, 20, 00, 00); 
			  // Water bounds are pixel positions passed through Gmd.getGLX/getGLY, while cases 10,
			  // 11 and 12 pass their values directly.
			  Gmd.mWaters.AddWater(Gmd.getGLX(494), Gmd.getGLY(331), 
					  					 Gmd.getGLX(742), Gmd.getGLY(336), 0.015f); 
			} break;
		case 6 : 
			{ mLd = new Levdat(lnum, 160, 210, 929, 403, 10, 10, 10, 00, 00, 30); 
			  Gmd.mEggs.AddEgg(478, 174, 3, 10);
			} break;
		case 7 : mLd = new Levdat(lnum, 255,  60, 399, 857, 10, 20, 10, 00, 00, 00); break;
		case 9 : 
			mLd = new Levdat(lnum, 136, 843, 199,  80, 12, 20, 10, 20, 10, 00); 
			Gmd.mEggs.AddEgg(338, 620, 3, 10);
			Gmd.mEggs.AddEgg( 97, 210, 3, 10);
			break;
		case 10: 
			mLd = new Levdat(lnum, 110, 100, 961, 192, 12, 10, 10, 00, 10, 00);
			Gmd.mWaters.AddWater(-3.95f,-0.70f, 5.85f,0.90f, 0.015f);
			Gmd.mEggs.AddEgg(746, 395, 3, 15);
			// Applied after the Levdat is built, using the Collision the constructor created for
			// this level.
			mCollision.BlockMask(216, 188, 463, 111, Collision.COLL_STEEL);
			break;
		case 11: 
			mLd = new Levdat(lnum, 177, 230, 966, 323, 10, 10, 10, 10, 10, 00); 
			Gmd.mWaters.AddWater(-12.00f, 2.00f, 24.00f, 2.00f, 0.015f);
			break;
		case 12  : 
			mLd = new Levdat(lnum, 127,  50, 978, 138,  8, 10, 10, 00, 10, 00); 
			Gmd.mWaters.AddWater(-12.00f, 3.00f, 24.00f, 2.00f, 0.015f);
			Gmd.mEggs.AddEgg(286, 390, 3, 20);
			break;
		case 13  : 
		{
			mLd = new Levdat(lnum, 105, 140, 878, 455,  8, 10, 10, 10, 10, 30);
			mCollision.BlockMask(0, 0, 1024, 512, Collision.COLL_STEEL);
			// AddButton returns the Button that is passed to flattens so they are tied to it;
			// flattens added without one are left untied.
			Button b1 = Gmd.mButtons.AddButton(908, 194);
			Gmd.mZappers.AddZapper(849, 262, 0);
			Gmd.mZappers.AddZapper(131, 388, 0);
			
			Gmd.mFlattens.AddFlatten(600, 406, b1);	
			Gmd.mFlattens.AddFlatten(664, 406, b1);
			Gmd.mFlattens.AddFlatten(728, 406, b1);
			
			Gmd.mFlattens.AddFlatten(570, 65);
			Gmd.mFlattens.AddFlatten(634, 65);
			Gmd.mFlattens.AddFlatten(698, 65);
			Gmd.mFlattens.AddFlatten(762, 65);
		} break;
		case 14  : 
			mLd = new Levdat(lnum, 131,  88, 895, 464, 04, 00, 00, 00, 05, 05);
			Gmd.mEggs.AddEgg(480, 190, 4, 10);
			Gmd.mEggs.AddEgg(850, 318, 4, 10);
			Gmd.mEggs.AddEgg(480, 344, 4, 10);
			Gmd.mEggs.AddEgg(145, 400, 4, 10);
			break;
		case 15  : mLd = new Levdat(lnum, 194, 234, 900,  90, 04, 20, 20, 20, 20, 00); break;
		case 16  : 
			mLd = new Levdat(lnum, 150,  20, 936, 364,  8, 01, 00, 00, 10, 10);
			Gmd.mEggs.AddEgg(388, 30, 3, 03);
			Gmd.mEggs.AddEgg(616, 30, 3, 03);
			Gmd.mEggs.AddEgg(888, 30, 3, 03);
			Gmd.mWaters.AddWater( Gmd.getGLX(47),  Gmd.getGLY(415), Gmd.getGLX(710), 1.10f, 0.015f);
			Gmd.mWaters.AddWater(Gmd.getGLX(449), Gmd.getGLY(407), Gmd.getGLX(773), 1.10f, 0.015f);
			break;
		case 17  :
		{ 
			mLd = new Levdat(lnum, 124,  94,  70, 466, 04, 05, 10, 10, 10, 20);
			
			Button b1, b2, b3, b4;
			// The whole 1024x512 map is first set to steel; the two dust areas are set after it.
			mCollision.BlockMask(0, 0, 1024, 512, Collision.COLL_STEEL);
			
			mCollision.BlockMask( 55, 242, 130, 40, Collision.COLL_DUST);
			mCollision.BlockMask(611, 243, 116, 43, Collision.COLL_DUST);
			
			b1 = Gmd.mButtons.AddButton(360, 121);
			b2 = Gmd.mButtons.AddButton(400, 121);
			b3 = Gmd.mButtons.AddButton(440, 121);
			b4 = Gmd.mButtons.AddButton(480, 121);
						
			Gmd.mFlattens.AddFlatten(350, 200, b1);	
			Gmd.mFlattens.AddFlatten(414, 200, b2);
			Gmd.mFlattens.AddFlatten(478, 200, b3);
			Gmd.mFlattens.AddFlatten(542, 200, b4);
			
			Gmd.mZappers.AddZapper(767, 296, 0);
			Gmd.mZappers.AddZapper(292,  96, 0);
		} break;
		case 18  :	
			mLd = new Levdat(lnum, 135,  73, 440, 440, 04, 01, 10, 00, 00, 10);
			
			Gmd.mFlattens.AddFlatten(300, 80);
			Gmd.mFlattens.AddFlatten(364, 80);
			Gmd.mFlattens.AddFlatten(428, 80);
			Gmd.mFlattens.AddFlatten(492, 80);
			Gmd.mFlattens.AddFlatten(556, 80);
			
			Gmd.mEggs.AddEgg(170, 418, 3, 10);
			break;
		case 19  : 
			mLd = new Levdat(lnum, 146,  36, 942, 354,  8, 02, 01, 00, 01, 00);
			Gmd.mEggs.AddEgg(181, 305, 4, 10);
			Gmd.mEggs.AddEgg(373, 366, 3, 30);
			Gmd.mEggs.AddEgg(566, 306, 1, 10);
			break;
		case 20  : 
			mLd = new Levdat(lnum, 162, 355, 876,  78, 06, 10, 00, 05, 05, 00);			
			Gmd.mEggs.AddEgg(559, 376, 3, 05);
			Gmd.mEggs.AddEgg(815, 285, 3, 05);
			Gmd.mEggs.AddEgg(559, 230, 4, 05);		
			Gmd.mEggs.AddEgg(440, 230, 4, 05);
			Gmd.mEggs.AddEgg(160, 160, 3, 05);
			Gmd.mEggs.AddEgg(500, 110, 3, 05);		
			break;
		case 21  :
			mLd = new Levdat(lnum, 145, 230, 825, 370, 06, 10, 05, 00, 00, 05);
			Gmd.mZappers.AddZapper(419, 325, 0);
			
			Gmd.mEggs.AddEgg(370, 350, 3, 05);
			
			Gmd.mFlattens.AddFlatten(610, 322);			
			break;
		case 22  : 
			mLd = new Levdat(lnum, 102,  387, 956,  98,  9, 20, 02, 00, 30, 8);
			Gmd.mWaters.AddWater( Gmd.getGLX(405),  Gmd.getGLY(442), Gmd.getGLX(675), Gmd.getGLY(304), 0.015f);
			
			Gmd.mFlattens.AddFlatten(230, 160);
			Gmd.mFlattens.AddFlatten(330, 160);
			Gmd.mFlattens.AddFlatten(430, 160);
			Gmd.mFlattens.AddFlatten(530, 160);
			
			Gmd.mEggs.AddEgg(331, 317, 3, 30);
			
			mCollision.BlockMask(368, 400, 241, 120, Collision.COLL_STEEL);
			break;	
		case 23  : 
			{
				mLd = new Levdat(lnum, 224, 147, 825, 492,  9, 01, 00, 00, 04, 04);
				Button b;
				b = Gmd.mButtons.AddButton(212, 494);
				
				Gmd.mFlattens.AddFlatten(320, 460, b);
				Gmd.mFlattens.AddFlatten(384, 460, b);
				
				Gmd.mFlattens.AddFlatten(523, 460, b);
				Gmd.mFlattens.AddFlatten(587, 460, b);
				
				Gmd.mFlattens.AddFlatten(728, 460, b);
				
				Gmd.mEggs.AddEgg(528, 288, 4, 15);
				Gmd.mEggs.AddEgg(582, 288, 4, 15);
			} break;
		case 24  : 
				mLd = new Levdat(lnum, 131,  44, 866, 240, 04, 30, 30, 30, 30, 30);
				
				break;
		case 25  : 
			{
				mLd = new Levdat(lnum, 100,  32, 74, 476, 06, 35, 00, 00, 35, 35);
				
				mCollision.BlockMask(0, 0, 1024, 512, Collision.COLL_STEEL);
				
				Button b1,b2,b3;
				b1 = Gmd.mButtons.AddButton( 359, 148);
				b2 = Gmd.mButtons.AddButton( 576, 148);
				b3 = Gmd.mButtons.AddButton( 794, 148);
								
				Gmd.mFlattens.AddFlatten( 359, 224, b1);	
				Gmd.mFlattens.AddFlatten( 576, 224, b2);				
				Gmd.mFlattens.AddFlatten( 794, 224, b3);
				
				Gmd.mFlattens.AddFlatten( 359, 340, b1);	
				Gmd.mFlattens.AddFlatten( 576, 340, b2);				
				Gmd.mFlattens.AddFlatten( 794, 340, b3);
				
				Gmd.mFlattens.AddFlatten( 359, 444, b1);	
				Gmd.mFlattens.AddFlatten( 576, 444, b2);				
				Gmd.mFlattens.AddFlatten( 794, 444, b3);
				
				// Each zapper is tied to the button of the next column, and the last one wraps to
				// b1.
				Gmd.mZappers.AddZapper(359,110, 0, b2);				
				Gmd.mZappers.AddZapper(576,110, 0, b3);
				Gmd.mZappers.AddZapper(794,110, 0, b1);
				break;
			}
		case 26  :
			mLd = new Levdat(lnum, 420, 680, 414, 127, 06, 30, 00, 8, 05, 20);
			
			Gmd.mEggs.AddEgg(105, 544, 3, 10);
			Gmd.mEggs.AddEgg(401, 493, 3, 10);
			Gmd.mEggs.AddEgg(383, 226, 3, 10);
			break;
		case 27 	: 
			mLd = new Levdat(lnum, 127,  40, 210, 383, 06, 30, 00, 00, 10, 10); 
			
			Gmd.mEggs.AddEgg(780,  87, 3, 15);
			Gmd.mEggs.AddEgg(374, 294, 3, 10);
			break;
		case 28  :
			{
				mLd = new Levdat(lnum, 506,  60, 506, 475, 01, 06, 00, 00, 00, 03);
				Button b1,b2,b3,b4,b5,b6;
									
				b1 = Gmd.mButtons.AddButton( 361, 223);
				b2 = Gmd.mButtons.AddButton( 647, 223);
				
				b3 = Gmd.mButtons.AddButton( 288, 296);
				b4 = Gmd.mButtons.AddButton( 720, 296);
				
				b5 = Gmd.mButtons.AddButton( 197, 367);
				b6 = Gmd.mButtons.AddButton( 814, 367);
											
				// Buttons are linked crosswise: left-side buttons b1, b3 and b5 control the
				// right-hand flattens, and right-side ones control the left.
				Gmd.mFlattens.AddFlatten( 830 , 440, b1);
				Gmd.mFlattens.AddFlatten( 766 , 440, b3);
				Gmd.mFlattens.AddFlatten( 702 , 440, b5);
				Gmd.mFlattens.AddFlatten( 178 , 440, b2);
				Gmd.mFlattens.AddFlatten( 242 , 440, b4);
				Gmd.mFlattens.AddFlatten( 306 , 440, b6);
			}
			break;
		case 29	  : 
			mLd = new Levdat(lnum, 145, 230, 825, 370, 06, 10, 00, 05, 05, 00);
						
			break;		
		case 30	  : 
			mLd = new Levdat(lnum,  80, 158,  50, 866, 18, 30, 30, 30, 30, 30);
			// This map is 512 wide and 1024 tall, so the steel area is given with width and height
			// swapped from the 1024x512 levels.
			mCollision.BlockMask(0, 0, 512, 1024, Collision.COLL_STEEL);
			break;
		// Unlisted numbers change nothing here, leaving mLd as it was.
		default: break;
		}
	}

}
