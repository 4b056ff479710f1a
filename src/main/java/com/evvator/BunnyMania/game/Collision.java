/*
 * Keeps a byte-per-pixel collision mask of the level texture, built once from the bitmap's alpha
 * and then edited in step with the bitmap. Blocks are stamped in as steel, dug or blasted out with
 * circular shapes, and built up as brick. Probes take world coordinates and map them into the
 * mask. Edits set needupdate so callers know the bitmap changed.
 */
package com.evvator.BunnyMania.game;

class Collision {
	private static byte[] mask;
	private static byte[] digmask;
	private static byte[] bombmask;
	private static int[] line;
	
	public static final byte COLL_EMPTY=0;
	public static final byte COLL_STEEL=1;
	public static final byte COLL_DUST=2;
	public static final byte COLL_BRICK=3;
	public boolean needupdate=false;

	public static final int DIR_SIDE=0; 
	public static final int DIR_TOP=1; 
	public static final int DIR_BOTTOM=2; 
	
	public Collision() {
		//copy textures to array for fast colltests
		
		mask=new byte[524288];
		// The mask holds up to 1024x512 pixels, and line holds one bitmap row of up to 1024.
		line=new int[1024];
		
		for (int y=0;y<Level.mH;y++) {
			Gmd.mLevel.mTexture.bitmap.getPixels(line,0,Level.mW,0,y,Level.mW,1);
			for (int x=0;x<Level.mW;x++) {
				// An ARGB int is negative when alpha is 128 or more; such pixels become dust, and
				// weaker nonzero alpha is wiped from the bitmap so picture and mask agree.
				if (line[x]<0)
					mask[y*Level.mW+x]=COLL_DUST;
				else { //remove any semitransparent pixels to prevent graphical glitching
					if (line[x]>>24!=0) {
						Gmd.mLevel.mTexture.bitmap.setPixel(x,y,0);
					}
					mask[y*Level.mW+x]=COLL_EMPTY;
				}
				
			}
		}
		CreateShapes();
	}
	
	/**
	 * Retypes non-empty pixels in the inclusive box px..px+w, py..py+h and leaves holes alone;
	 * sizes are clipped at the last row and column.
	 */
	public void BlockMask(int px,int py,int w,int h,byte type) {
		if ((py+h)>=Level.mH) h=Level.mH-1-py;
		if ((px+w)>=Level.mW) w=Level.mW-1-px;

		for (int y=py;y<=py+h;y++)
			for (int x=px;x<=px+w;x++) {
				if (mask[y*Level.mW+x]!=COLL_EMPTY)
					mask[y*Level.mW+x]=type;
			}
		
	}
	
	/**
	 * Unlike BlockMask, this overwrites every pixel, and w and h are exclusive, so w=32 covers
	 * px..px+31.
	 */
	public void BlockDraw(int px,int py,int w,int h,int type) {
		
		if ((py+h)>=Level.mH) h=Level.mH-1-py;
		if ((px+w)>=Level.mW) w=Level.mW-1-px;

		for (int y=py;y<py+h;y++)
			for (int x=px;x<px+w;x++) {
				mask[y*Level.mW+x]=(byte)type;
		}
	}
	
	/**
	 * Adds half the level size in world units (4 for 512, else 8) and multiplies by 64, so on a
	 * 512-wide level x=0 maps to pixel 256. Outside the level counts as empty. Type 0 accepts
	 * steel and dust, and any other type also accepts brick.
	 */
	public static final boolean TestPixel(float xin,float yin,int type) {
		int px,py;
		
		if (Level.mW==512)
			px=(int)((xin+4.0f)*64.0f); //64 is texturs/world coord ratio
		else
			px=(int)((xin+8.0f)*64.0f); //64 is texturs/world coord ratio

		if (Level.mH==512)
			py=(int)((yin+4.0f)*64.0f); //64 is texturs/world coord ratio
		else
			py=(int)((yin+8.0f)*64.0f); //64 is texturs/world coord ratio


		if ((px<0) || (px>=Level.mW)) return false;
		if ((py<0) || (py>=Level.mH)) return false;
		
		int b=mask[py*Level.mW+px];
		if (b==COLL_EMPTY)
			return false;
		if (type==0) //we test level
			return (b<COLL_BRICK);
		//otherway we test all (steel, dust, brick)
		return true;
	}

	/**
	 * Both shapes are filled circles marked 127: the dig shape has radius 16 including the rim,
	 * the bomb shape radius 24 excluding it.
	 */
	private void CreateShapes() {
		digmask=new byte[32*32];
		bombmask=new byte[48*48];
		int x,y;
		
		for (y=0;y<32;y++)
			for (x=0;x<32;x++) {
				digmask[y*32+x]=0;
			}
		for (y=0;y<48;y++)
			for (x=0;x<48;x++) {
				bombmask[y*48+x]=0;
			}
		
		for (y=0;y<32;y++)
			for (x=0;x<32;x++) {
				int cx=(16-x)*(16-x);
				int cy=(16-y)*(16-y);
				if ((cx+cy)<=256) {
					digmask[y*32+x]=127;
				}
			}

		for (y=0;y<48;y++)
			for (x=0;x<48;x++) {
				int cx=(24-x)*(24-x);
				int cy=(24-y)*(24-y);
				if ((cx+cy)<24*24) {
					bombmask[y*48+x]=127;
				}
			}
		
	}

	/**
	 * Shape 0 uses the 32x32 circle and shape 1 the 48x48 one, centred on the point; only dust and
	 * brick are cleared and made transparent. Shape 0 returns 10, shape 1 the cleared count,
	 * others 0.
	 */
	public int RemoveBlock(float xin,float yin,int shape) {
		//walk through circle and set pixel to transparent
		//remembering it in mask
		int removed;
		int x,y,cx,cy,px,py,e,s;
		int mbase;
		int dm;
		int step;

		if (shape==0) {
			px=Gmd.getPX(xin)-16;
			py=Gmd.getPY(yin)-16;
			removed=0;
			mbase=py*Level.mW+px;
			step=Level.mW-32;
			dm=0; //digmask pos
			for (y=0;y<32;y++) {
	
				for (x=0;x<32;x++) {
					if (!Gmd.isOut(px+x,py+y)) {
						if ((digmask[dm]>0) && (mask[mbase]>COLL_STEEL)) {
							removed++;
							mask[mbase]=COLL_EMPTY;
							Gmd.mLevel.mTexture.bitmap.setPixel(px+x,py+y,0);
						}
					}
					
					mbase++;
					dm++;
				}
				// After 32 columns, adding mW-32 moves mbase to the first column of the next row.
				mbase=mbase+step; //goto next line
			}
			needupdate=true;
			return(10);
			
		}
		else if (shape==1) {
			px=Gmd.getPX(xin)-24;
			py=Gmd.getPY(yin)-24;
			removed=0;
			for (y=0;y<48;y++)
			{
				s=100;
				e=-1;
				for (x=0;x<48;x++)
				{
					cx=x+px;
					cy=y+py;
					if (!Gmd.isOut(cx,cy)) {
						if ((mask[cy*Level.mW+cx]>COLL_STEEL) && (bombmask[y*48+x]>0))
						{
							if (x<s) s=x; //left most drawn pixel
							if (x>e) e=x; //right most drawn pixel
							removed++;
							mask[cy*Level.mW+cx]=COLL_EMPTY;
							Gmd.mLevel.mTexture.bitmap.setPixel(px+x,py+y,0);
						}
					}
	
				}
			}
			needupdate=true;
			return(removed);
			
		}
		
		return 0;
	}

	/**
	 * Fills a w by h world-unit box from its top-left pixel with brick over empty or brick pixels,
	 * colouring the last piece differently, and returns the pixels set.
	 */
	public int BuildBlock(float xin,float yin,float w,float h,boolean last)
	{
		//walk through box and set pixel to brick
		//remembering it in mask
		int builded=0;
		int x,px,py;
		int color;

		px=Gmd.getPX(xin);
		py=Gmd.getPY(yin);

		final float sizex=w*64,sizey=h*64; //64 is texturs/world coord ratio
	
		if (last) {
			color=0xFFFF8800;
		}
		else {
			color=0xFFEEBB11;
		}
			
		for (int i=0;i<(int)sizey;i++) {
			for (x=0;x<(int)sizex;x++) {
				if (!Gmd.isOut(px+x,py+i)) {
					int pos=px+x+(py+i)*Level.mW;
					if (mask[pos]==COLL_EMPTY || mask[pos]==COLL_BRICK) {
						mask[pos]=COLL_BRICK;
						Gmd.mLevel.mTexture.bitmap.setPixel(px+x,py+i,color);
						builded++;
					}
				}
			}
		}
		needupdate=true;
		return(builded);
	}
}
