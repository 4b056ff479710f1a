/*
 * Lists a folder's contents in a list screen so the player can pick a file, starting from root and
 * keeping only folders and names that match filter. Clicks move between folders through browseTo,
 * which refills the list via fill; clicking a file records its path in selected and finishes the
 * activity. On destroy, whether a file was picked or Back was pressed, a message to the menu's
 * handler tells it to read selected.
 */
package com.evvator.BunnyMania.engine;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.menu.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser extends ListActivity
{
	/**
	 * Substring a name must contain to be listed; the empty string matches every name.
	 */
	public static String filter="";
	public static String root="/sdcard/";	
        
	/**
	 * Absolute path of the last clicked entry, folder or file; reset to null only when browsing
	 * starts at root.
	 */
	public static String selected;	
	
	private enum DISPLAYMODE{ ABSOLUTE, RELATIVE }; 

    private final DISPLAYMODE displayMode = DISPLAYMODE.RELATIVE;
    private List<String> directoryEntries = new ArrayList<String>();
    private File currentDirectory = new File("/");

	@Override
	public void onCreate(Bundle icicle)
	{    	
		super.onCreate(icicle);
		
		// Skips all setup and closes at once if the app hasn't been initialized.
		if(BunnyMania.initialized == false)
			finish();
		else
		{
		//Make Fullscreen
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setTitle("Select " + filter + " file or press Back");
		browseToRoot();
		}
	}
	
	@Override
	public void onDestroy(){
	      super.onDestroy();
	      Menu.fileselectedHandler.sendEmptyMessage(0);
	}
	
    private void browseToRoot() 
    {
    	selected=null;
        browseTo(new File(root));
    }

    private void upOneLevel()
    {
        if(this.currentDirectory.getParent() != null)
            this.browseTo(this.currentDirectory.getParentFile());
    }

    private void browseTo(final File aDirectory)
    {
        if (aDirectory.isDirectory())
        {
           this.currentDirectory = aDirectory;
            // An unreadable folder lists as null, and shows only its navigation rows.
            File[] files = aDirectory.listFiles();
            fill(files != null ? files : new File[0]);
        }
        else
        {
            // A clicked entry that isn't a folder ends browsing; selected already holds its path.
            setTitle("Processing...");
           finish();
        }
    }

    private void fill(File[] files)
    {
        this.directoryEntries.clear();

        // The current-folder row heads the list; the up row follows only when the folder has a
        // parent, so none shows at the file-system root.
        this.directoryEntries.add(getString(R.string.current_dir));

        if(this.currentDirectory.getParent() != null)
            this.directoryEntries.add(getString(R.string.up_one_level));

        switch(this.displayMode)
        {
        case ABSOLUTE:
            for (File file : files)
            {
            	this.directoryEntries.add(file.getPath());            	
            }
            break;
        case RELATIVE: //On relative Mode, the current path is stripped from each entry
            // E.g. in /sdcard (File drops root's trailing slash) length 7 turns /sdcard/a.xml into
            // /a.xml; onListItemClick prepends the same path to rebuild it.
            int currentPathStringLength = this.currentDirectory.getAbsolutePath().length();
            
            for (File file : files)
            {              	
              String fname = file.getAbsolutePath().substring(currentPathStringLength);
              // Names without a dot pass as folders, so dotless files are listed too; with filter
              // .xml, /a.xml and /music pass and /b.png is dropped.
              if(!fname.contains(".") || fname.contains(filter)) // Allow only folders and the target format..         	              	
            	  {this.directoryEntries.add(file.getAbsolutePath().substring(currentPathStringLength));}
            }
            break;
        }

        ArrayAdapter<String> directoryList = new ArrayAdapter<String>(this, R.layout.file_row, this.directoryEntries);

        this.setListAdapter(directoryList);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        int selectionRowID = position;
        String selectedFileString = this.directoryEntries.get(selectionRowID);
        if(selectedFileString.equals(getString(R.string.current_dir)))
        {
            // Refresh
            this.browseTo(this.currentDirectory);
        }
        else if(selectedFileString.equals(getString(R.string.up_one_level)))
        {
            this.upOneLevel();
        }
        else
        {
            File clickedFile = null;
            switch(this.displayMode)
            {
            case RELATIVE:
                clickedFile = new File(this.currentDirectory.getAbsolutePath()
                        + this.directoryEntries.get(selectionRowID));
                selected=clickedFile.getAbsolutePath();
                break;
            case ABSOLUTE:
                clickedFile = new File(this.directoryEntries.get(selectionRowID));
                selected=clickedFile.getAbsolutePath();
                break;
            }
            if(clickedFile != null)this.browseTo(clickedFile);
        }
    }
}
