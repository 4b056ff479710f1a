/*
 * Edits a custom map: the form fields for start and end points, delay, ability counts,
 * requirement, author and title, a world-style spinner and a 1024x512 PNG shown as the level
 * image. One Runnable does two background jobs, chosen by the static saving flag. FileSelected
 * loads and masks a PNG, then convertFinish shows it. SaveXML builds the XML attributes on the UI
 * thread, then the worker adds the base64 PNG, writes the file and posts to saveFinish. saveFinish
 * either starts a test game or opens an email chooser, depending on lastclicked. The worker and
 * handlers share state only through static fields, so pd, doc, root, filename, pngname and saving
 * must be set before the thread starts.
 */
package com.evvator.BunnyMania.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Base64;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.FileBrowser;
import com.evvator.BunnyMania.engine.MyXML;
import com.evvator.BunnyMania.game.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapEditor extends Menu implements Runnable {


	/**
	 * Set on every click before the switch, so saveFinish knows whether the save came from the
	 * test or the create button.
	 */
	public static int lastclicked;
	public static boolean tried=false;

	/**
	 * Picks the branch of run; it is read on the worker thread, so it is assigned before start.
	 */
	public static boolean saving=false;
	/**
	 * Current level image, shared by the worker, both handlers and LoadMap; the save branch
	 * compresses whatever is here.
	 */
	public static Bitmap bmap=null;
	public static String filename=null;
	public static char [] base64=null;
	public static String pngname=null;
	/**
	 * Progress dialog that is open while the worker runs; each handler dismisses it and clears the
	 * reference.
	 */
	public static ProgressDialog pd;

	/**
	 * SaveXML fills doc and root with the form values, and run adds the image attribute and writes
	 * them out.
	 */
	public static Element root;
	public static Document doc;
	
	
	
	 /**
	  * Runs after a PNG load attempt; if bmap is null (file rejected or unreadable) the image view
	  * keeps its old picture, but the dialog is always closed.
	  */
	 public static Handler convertFinish = new Handler() 
     {
         @Override
         public void handleMessage(Message msg) 
         {           	
        	 if(bmap!=null)
        	 {
	        	 ((ImageView)act.findViewById(R.id.levelimg)).setImageBitmap(bmap);
        	 }
        	 if(pd!=null) pd.dismiss();
        	 pd=null;
         }
     };     
     
	
	 /**
	  * Runs once the map file is written; if lastclicked is neither test nor create, it only
	  * closes the dialog.
	  */
	 public static Handler saveFinish = new Handler() 
     {
         @Override
         public void handleMessage(Message msg) 
         {
        	 if(pd!=null) pd.dismiss();
        	 pd=null;        	 
        	 if(lastclicked==R.id.test)
        	 {
        		AdTimer.run=false;
        		BunnyMania.currlevel=-1;
        		// The editor's own menu id, so Back on the lost screen returns here.
        		BunnyMania.custommenustate=MENUID_MAPEDITOR;
        		Fade.startJump(GameActivity.class,act);
        	 }
        	 
        	 if(lastclicked==R.id.create)
        	 {
        	 	Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        	String[] to = { "maps@levels.example" };
	        	String body="You can send any comments at here, and you can attach a logo with Menu/Attach. We will contact you, if we have any problem with your map.";        	
	        	sendIntent.putExtra(Intent.EXTRA_EMAIL,to);
	        	sendIntent.putExtra(Intent.EXTRA_TEXT, body );
	        	// The subject uses the same author_title pair as the saved file name.
	        	sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.id.author)+"_"+getString(R.id.title));
	            // Attaches the saved file under /sdcard/BunnyMania/my/ by the author_title.bmm
	            // name the save used.
	            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/BunnyMania/my/"+getString(R.id.author)+"_"+getString(R.id.title)+".bmm"));
	        	sendIntent.setType("text/csv");
	        	act.startActivity(Intent.createChooser(sendIntent, "Email:"));               	 
	        	SetState(MENU_NETMAP_MAIN);
        	 }                	 

         }
     };
	
     
	
	/**
	 * Copies root attributes into the form as raw strings; a missing attribute comes back from the
	 * DOM as an empty string and leaves that field blank.
	 */
	private void LoadMap(String  path)
	{
		Document doc=MyXML.Open(path);				
		
		
		Element root = doc.getDocumentElement();
		setString(R.id.startx,root.getAttribute("startx"));
		setString(R.id.starty,root.getAttribute("starty"));
		setString(R.id.endx,root.getAttribute("endx"));
		setString(R.id.endy,root.getAttribute("endy"));
		setString(R.id.delay,root.getAttribute("delay"));
		setString(R.id.stopper,root.getAttribute("stopper"));
		setString(R.id.picker,root.getAttribute("picker"));
		setString(R.id.builder,root.getAttribute("builder"));
		setString(R.id.bomber,root.getAttribute("bomber"));
		setString(R.id.rocket,root.getAttribute("rocket"));
		setString(R.id.required,root.getAttribute("required"));		
		setString(R.id.author,root.getAttribute("author"));
		setString(R.id.title,root.getAttribute("name"));		
		
		Spinner spinner=(Spinner)act.findViewById(R.id.worldstyle);
		int style=MyXML.getIntAttrib(root,"worldstyle");
		// Styles are stored 1-based and the spinner is 0-based, so style 3 selects position 2; 0
		// is treated as style 1.
		if(style==0) style=1;
		spinner.setSelection(style-1);		

		
        String imagedata=root.getAttribute("image");
        
        
        // The image attribute holds the PNG bytes in base64, the same form run writes.
        byte []png=Base64.decode(imagedata);
     
        ByteArrayInputStream bis= new ByteArrayInputStream(png);

        try { 
             bmap = BitmapFactory.decodeStream(bis,null,null);
             }                                                             
        finally {
            // A failed close discards the decoded bitmap.
            try{ bis.close(); }
            catch(IOException  ex){bmap=null;}
          }      
        if(bmap!=null)
        {
	        ((ImageView)act.findViewById(R.id.levelimg)).setImageBitmap(bmap);
        }
	}
	
	// makes every black pixel fully transparent
	private static void MaskBitmap(Bitmap bitmap )
	{
		// One row at a time is read into this buffer; LoadPng only returns 1024-wide bitmaps, so a
		// row always fits.
		int data[]=new int[1024];
		
		int width=bitmap.getWidth(); int height=bitmap.getHeight();
		
		for(int y=0;y<height;y++)
		{
			bitmap.getPixels(data,0,width,0,y,width,1);
			for(int x=0;x<width;x++)		
				if((data[x]&0xFFFFFF)==0) bitmap.setPixel(x,y,0);
		} 
		 
		bmap=bitmap;
		
		return;
	}
	

	/**
	 * Returns null unless the file decodes to exactly 1024x512, so a 800x600 PNG is rejected;
	 * otherwise it returns a mutable ARGB_8888 copy and recycles the decoded original.
	 */
	public static Bitmap LoadPng(String filename)
	{
		try
		{
			File fi = new File(filename);
            InputStream fis = new FileInputStream(fi);
            Bitmap png=BitmapFactory.decodeStream(fis,null,null);
            fis.close(); 
            if(png==null) return null;
            if(png.getWidth()!=1024||png.getHeight()!=512) return null;
            Bitmap mutable=png.copy(Bitmap.Config.ARGB_8888,true);
            png.recycle();
            
            return mutable;
		}
		catch (IOException e) {  return null;}
			
	}	
	

    /**
     * Returns false without an image; otherwise it returns true right after starting the worker,
     * before the file is written, and completion arrives through saveFinish.
     */
    private boolean SaveXML(String filename,Bitmap bitmap)
    {
    	if(bitmap==null) return false;
    	MapEditor.filename=filename;
    	doc=MyXML.Create();

		root = doc.getDocumentElement();
    	root.setAttribute("author",getString(R.id.author));
    	root.setAttribute("name",getString(R.id.title));   
    	Spinner spinner=(Spinner)act.findViewById(R.id.worldstyle);
    	// Adding 1 stores the style 1-based, matching the shift LoadMap undoes.
    	int worldstyle= spinner.getLastVisiblePosition()+1;    	
    	root.setAttribute("worldstyle",""+worldstyle);   
    	// getInt yields 0 for blank or non-numeric fields, so those are saved as "0".
    	root.setAttribute("startx",""+getInt(R.id.startx));
    	root.setAttribute("starty",""+getInt(R.id.starty));
    	root.setAttribute("endx",""+getInt(R.id.endx));
    	root.setAttribute("endy",""+getInt(R.id.endy));    
    	root.setAttribute("delay",""+getInt(R.id.delay));
    	root.setAttribute("required",""+getInt(R.id.required));
    	root.setAttribute("stopper",""+getInt(R.id.stopper));    
    	root.setAttribute("picker",""+getInt(R.id.picker));    
    	root.setAttribute("builder",""+getInt(R.id.builder));     
    	root.setAttribute("bomber",""+getInt(R.id.bomber));     	
    	root.setAttribute("rocket",""+getInt(R.id.rocket));     		    		
    	  

    	pd = ProgressDialog.show(act,"Creating savefile", "Please wait", true,
                false);  
    	
    	
    	saving=true;
        new Thread(this).start();

        
        
        
		return true;
    }	
	
	
	
    /**
     * Takes the chosen PNG path and starts the worker in load mode, with a dialog open until
     * convertFinish runs.
     */
    public void FileSelected(String what)
    {
	 	   pngname=what;
	       pd = ProgressDialog.show(act,"Processing...", "Please wait", true,
	                 false);
	       saving=false;
	       new Thread(this).start();
	    
    }

	/**
	 * Copies the field text one char at a time; any failure, such as a missing view or one that is
	 * not an EditText, gives an empty string.
	 */
	static private  String getString(int id)
	{
		String out="";
		try
		{
			Editable eb=((EditText)(act.findViewById(id))).getText();
		
			String txt="";
			for(int i=0;i<eb.length();i++)
				txt=txt+eb.charAt(i);
			out=txt;
		}	catch (Exception e) {}	
		return out;
	}
	
	/**
	 * Replaces the field text; a missing or non-EditText view is ignored.
	 */
	private void setString(int id,String txt)
	{
		try
		{
			Editable eb=((EditText)(act.findViewById(id))).getText();
			eb.clear();
			eb.append(txt);
		}	catch (Exception e) {}	
	}	
	
	/**
	 * Any text that is not a plain integer, e.g. "" or "12a", gives 0.
	 */
	private int getInt(int id)
	{
		int out=0;
		try
		{
			Editable eb=((EditText)(act.findViewById(id))).getText();
		
			String txt="";
			for(int i=0;i<eb.length();i++)
				txt=txt+eb.charAt(i);
			out=Integer.parseInt(txt);
		}	catch (Exception e) {}	
		return out;
	}	


	public void Clicked(View view) 
	{		
		ImageView levelimg=(ImageView)act.findViewById(R.id.levelimg);
		ImageView strpos=(ImageView)act.findViewById(R.id.levelstr);
		ImageView endpos=(ImageView)act.findViewById(R.id.levelend);
		// Maps 1024-wide map coordinates to view pixels after an offset of 32 (60 for endy), with
		// both axes scaled by the view width. For example, startx 232 in a 512-wide view gives
		// (232-32)*512/1024 = 100.
		int strx=(getInt(R.id.startx)-32)*levelimg.getWidth()/1024;
		int stry=(getInt(R.id.starty)-32)*levelimg.getWidth()/1024;
		int endx=(getInt(R.id.endx)-32)*levelimg.getWidth()/1024;
		int endy=(getInt(R.id.endy)-60)*levelimg.getWidth()/1024;		
		
		lastclicked=view.getId();
		switch(view.getId())
		{
			case R.id.back: SetState(MENU_NETMAP_MAIN); break;
			case R.id.pickpng:
				
				FileBrowser.filter=".png";								
				FileBrowser.root="/sdcard/";
				BunnyMania.sndmgr.playSound(R.raw.menu_click3,0,1.0f);
				Fade.startJump(FileBrowser.class, act);				
			break;		
			
			case R.id.showstart:
				
			       RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams)strpos.getLayoutParams();   
			       prm.setMargins(strx, stry, 0, 0);          
			       strpos.setLayoutParams(prm);  
			       BunnyMania.sndmgr.playSound(R.raw.menu_click3,0,1.0f);
			break;
			
			case R.id.showend:
				
			       RelativeLayout.LayoutParams prm2 = (RelativeLayout.LayoutParams)endpos.getLayoutParams();   
			       prm2.setMargins(endx, endy, 0, 0);          
			       endpos.setLayoutParams(prm2);  
			       BunnyMania.sndmgr.playSound(R.raw.menu_click3,0,1.0f);
			break;
			
			// Also sets xmlname, so the test game loads this file and the editor reloads it in
			// Create on return.
			case R.id.test: 				
				BunnyMania.sndmgr.playSound(R.raw.menu_click3,0,1.0f);
				SaveXML("BunnyMania/my/"+getString(R.id.author)+"_"+getString(R.id.title)+".bmm",bmap);
				BunnyMania.xmlname="/sdcard/BunnyMania/my/"+getString(R.id.author)+"_"+getString(R.id.title)+".bmm";
			break;
			
			case R.id.create: 
				BunnyMania.sndmgr.playSound(R.raw.menu_click3,0,1.0f);
				SaveXML("BunnyMania/my/"+getString(R.id.author)+"_"+getString(R.id.title)+".bmm",bmap);
			break;			
			
				
				
		}
	}
	

	
	/**
	 * Builds the form, fills the spinner from the world list, registers the buttons, loads the map
	 * named by xmlname if set, then places the start and end markers.
	 */
	public void Create(Bundle savedInstanceState)
	{   
		
		 
		System.gc();
		act.setContentView(R.layout.mapedit);
		
	       Spinner spinner=(Spinner)act.findViewById(R.id.worldstyle);
	       ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(act,R.array.worldlist,  android.R.layout.simple_spinner_item);
	       adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       spinner.setAdapter(adapter);		
		
		SetHandler(R.id.pickpng);
		SetHandler(R.id.test);
		SetHandler(R.id.create);
		SetHandler(R.id.showstart);
		SetHandler(R.id.showend);
		SetHandler(R.id.back);
		
		if(BunnyMania.xmlname!=null) LoadMap(BunnyMania.xmlname);
		
		// Drops any dialog reference left from earlier, since handlers dismiss pd only when
		// non-null.
		pd=null;		
		

		ImageView levelimg=(ImageView)act.findViewById(R.id.levelimg);
		ImageView strpos=(ImageView)act.findViewById(R.id.levelstr);
		ImageView endpos=(ImageView)act.findViewById(R.id.levelend);
		// Not laid out yet, the image has no width of its own: its layout gives the one it will have.
		int strx=(getInt(R.id.startx)-32)*levelimg.getLayoutParams().width/1024;
		int stry=(getInt(R.id.starty)-32)*levelimg.getLayoutParams().width/1024;
		int endx=(getInt(R.id.endx)-32)*levelimg.getLayoutParams().width/1024;
		int endy=(getInt(R.id.endy)-60)*levelimg.getLayoutParams().width/1024;	
        RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams)strpos.getLayoutParams();     
        prm.setMargins(strx, stry, 0, 0);          
        strpos.setLayoutParams(prm);

        RelativeLayout.LayoutParams prm2 = (RelativeLayout.LayoutParams)endpos.getLayoutParams();     
        prm2.setMargins(endx, endy, 0, 0);          
        endpos.setLayoutParams(prm2);   	
		
		
		super.Create(savedInstanceState);		
	}
	
	public void SaveState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_MAPEDITOR);
	}	
	

	public void Back()
	{
		SetState(MENU_NETMAP_MAIN);
	}
	

	/**
	 * The save branch serializes bmap and writes doc; the load branch reads pngname into bmap.
	 * Each branch posts to its own handler so the UI work happens there.
	 */
	public void run() 
	{
		if(saving)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream(131072);		
			try 
			{
						// PNG is lossless, so the quality argument of 0 does not reduce the image.
						bmap.compress(Bitmap.CompressFormat.PNG, 0, out); 
						out.flush(); out.close();			
			} 	
		    catch (IOException e) {           	e.printStackTrace();        }
		   	    			    	 			

		    base64=Base64.encode(out.toByteArray());		    
		    saving=false;
		    // The image attribute is added only here, after compression, so the file on disk holds
		    // all attributes together.
		    root.setAttribute("image",String.valueOf(base64));  
		    MyXML.Write(doc, filename);
		    saveFinish.sendEmptyMessage(0);
		    return;
		    
		}
		else
		{
			// Cleared first so a rejected or unreadable PNG leaves bmap null and convertFinish
			// keeps the previous image.
			bmap=null;
			if(pngname!=null)
			{
				Bitmap mbmap=LoadPng(pngname);
				if(mbmap!=null) MaskBitmap(mbmap);
		    							
			}
			convertFinish.sendEmptyMessage(0);
			return;			
		}		
		
		
	}
	
}
