/*
 * Runs the online map gallery. A worker thread fetches the map list, or reads the copy kept on the
 * SD card when the server reports no length. It parses the list into Mapitem rows, loads or
 * downloads each minimap, and then polls the per-map downloads once a second. The UI thread and
 * the worker share static state (items, runstate, dl, the adapter) and hand off only through two
 * Handlers. Create must reset that state before it starts the worker, and Back clears it and sets
 * run to false. Each row button moves its map through Download, a progress and Stop label, and
 * Play, which opens GameActivity.
 */
package com.evvator.BunnyMania.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.game.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NetMaps extends Menu implements Runnable {
	/**
	 * Cleared by Back and by Play; together with worker it decides whether the loop in run() goes
	 * on.
	 */
	public static boolean run;
	/**
	 * The worker of the gallery that is open. One left behind by Back, still in a network call when
	 * the gallery opens again, ends at its next check instead of serving the new one.
	 */
	private static volatile Thread worker;
	/**
	 * Current step of the worker's state machine, one of the NETMAP_ values; Create resets it to
	 * NETMAP_GETMAPLIST.
	 */
	public static int runstate = 0;
	private ProgressDialog pd;

	/**
	 * Worker steps: the list first, then minimaps and local map checks, then polling at
	 * NETMAP_FINISH.
	 */
	public static final int NETMAP_GETMAPLIST = 0;
	public static final int NETMAP_GETMINIMAPS = 1;
	public static final int NETMAP_GETMAP = 2;
	public static final int NETMAP_FINISH = 255;
	/**
	 * Per-map states; the adapter labels the row button from them, and Clicked and the worker move
	 * a map between them.
	 */
	public static final int MAPSTATE_ERROR = -1;
	public static final int MAPSTATE_WAITFORDOWNLOAD = 0;
	public static final int MAPSTATE_DOWNLOADING = 1;
	public static final int MAPSTATE_PLAY = 2;

	public static List<Mapitem> items;
	public static Downloader dl;
	public static int minimapcnt = 0;
	/**
	 * Raw bytes of maplist.txt, either from the server or from the SD card copy; buildlistview
	 * reads only the first mapsize bytes.
	 */
	private byte[] maptxt;
	public static int mapsize;
	public static ListView listview;
	public static EfficientAdapter effadapter;
	/**
	 * Set when the list came from the SD card or could not be read; rows still waiting then show a
	 * disabled "No internet" button.
	 */
	public static boolean nonetwork = false;

	/**
	 * Widgetviewcontainer for the downloadicon list
	 * 
	 */
	static class ViewHolder {
		TextView author;
		TextView mapname;
		ImageView icon;
		int pos;
	}

	/**
	 * Adapter for the listview. This will show a list of select downloadmaps
	 * with button for download/play/stop triggering
	 * 
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Shown for any row whose minimap hasn't loaded yet.
		 */
		private Bitmap mIconTmp;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mIconTmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Past the end of items no row is built.
			if (items.size() <= position) {
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.netmapview, null);

				// Creates a ViewHolder and store references to the child
				// views, we want to bind data to.
				holder = new ViewHolder();
				holder.author = (TextView) convertView
						.findViewById(R.id.author);
				holder.mapname = (TextView) convertView
						.findViewById(R.id.mapname);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled view keeps its holder, so pos is rewritten on every bind.
			holder.pos = position;
			Mapitem m = items.get(position);
			holder.author.setText("ID: " + m.filename + "    Creator: "
					+ m.author);
			holder.mapname.setText(m.mapname);

			// Every row's button has the same id; Clicked tells them apart through the tag on the
			// button's parent, which must be the row root.
			Button b = (Button) convertView.findViewById(R.id.DownNPlay);
			Menu.SetHandlerExt(convertView, R.id.DownNPlay);
			switch (m.state) {
			case MAPSTATE_ERROR:
				b.setText("Download\nError!");
				break;
			case MAPSTATE_WAITFORDOWNLOAD:

				// check if connection present
				if (nonetwork) {
					b.setText("No internet");
					b.setEnabled(false);
				} else {
					b.setText("Download");
				}
				break;
			case MAPSTATE_DOWNLOADING:
				// Example: a download reporting 42 shows " 42%" over "Stop".
				int perc = 0;
				if (m.dlsd != null) {
					perc = m.dlsd.GetProgressPercent();
				}
				b.setText(" " + perc + "%\nStop");
				break;
			case MAPSTATE_PLAY:
				// Re-enables a button that a recycled row may have disabled in the "No internet"
				// case.
				b.setEnabled(true);
				b.setText("Play");
				break;
			}
			if (m.minimap != null) {
				holder.icon.setImageBitmap(m.minimap);
			} else {
				holder.icon.setImageBitmap(mIconTmp);
			}
			return convertView;
		}
	}

	/**
	 * Show net error
	 */
	private Handler showerror = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			nonetwork = true;
			Fade.Show(act, R.id.neterror);
		}
	};

	/**
	 * Thread update from worker
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A message still queued when Back left the gallery finds no list to update.
			if (effadapter == null)
				return;
			// if progress .. dismiss. else update
			if (pd != null) {
				pd.dismiss();
				pd = null;
				// The adapter is attached only here, on the first worker message, so the list
				// appears only once the dialog closes.
				listview.setAdapter(effadapter);
			} else {
				effadapter.notifyDataSetChanged();
			}
			// Worked values: 8192 shows "8MByte", 2000 shows "2000KByte", and anything under 1024
			// also switches to the save error menu.
			int freekb = getSDCardFreeSpace();
			if (act.findViewById(R.id.freespace) != null) {
				if (freekb > 4096) {
					((TextView) act.findViewById(R.id.freespace)).setText(
							"Free space on SD Card: " + (freekb / 1024) + "MByte");
				} else {
					((TextView) act.findViewById(R.id.freespace)).setText(
							"Free space on SD Card: " + freekb + "KByte");
				}
				if (freekb < 1024) {
					SetState(MENU_SAVEERROR);
				}
			}
		};
	};

	@Override
	public void Create(Bundle savedInstanceState) {
		// All statics are reset first, since they outlive an earlier visit to the gallery.
		nonetwork = false;
		items = null;
		effadapter = null;
		minimapcnt = 0;
		dl = null;
		maptxt = null;
		mapsize = 0;
		runstate = 0;
		mapsize = 0;
		listview = null;
		effadapter = null;
		run = true;
		// just to be sure I am in pre mem state
		System.gc();

		// The dialog can't be cancelled and stays up until the handler's first message.
		pd = ProgressDialog.show(act, "Downloading maplist...", "Please wait",
				true, false);

		// The system property bunnymania.mapserver, when set, points the gallery at another server.
		dl = new Downloader(System.getProperty("bunnymania.mapserver", "http://downloads.example/bunnymaniamaps/"));

		// The layout must be set before the findViewById calls below.
		act.setContentView(R.layout.netmap);
		Fade.Hide(act, R.id.neterror);

		items = new ArrayList<Mapitem>();
		effadapter = new EfficientAdapter(act);
		listview = ((ListView) act.findViewById(R.id.maplist));
		Menu.SetHandler(R.id.back);
		// run loading thread

		Thread thread = new Thread(this);
		// worker is set before start, so running() holds in the new thread at once and any older
		// thread sees it no longer owns the gallery.
		worker = thread;
		thread.start();

		super.Create(savedInstanceState);
	}

	/**
	 * Create main listview.
	 */
	public void buildlistview() {
		// Example: "a1#Bob#Hills#" and two more bytes give filename a1, author Bob and mapname
		// Hills, and i += 2 skips those two bytes. Each byte is cast to a char on its own, so only
		// single-byte text comes through unchanged.
		int step = 0;
		String fname = "";
		String author = "";
		String mapname = "";
		// entries are filename#author#mapname# followed by two skipped bytes
		for (int i = 0; i < mapsize; i++) {
			if (maptxt[i] == '#') {
				if (++step == 3) {
					step = 0;
					Mapitem m = new Mapitem();
					m.filename = fname;
					m.author = author;
					m.mapname = mapname;
					fname = "";
					author = "";
					mapname = "";
					// The id is later joined to the downloads folder path, so ids that would reach
					// outside it are dropped.
					if (isPlainFileName(m.filename)) {
						items.add(m);
					}
					i += 2;
				}
			} else {
				switch (step) {
				case 0:
					fname += (char) maptxt[i];
					break;
				case 1:
					author += (char) maptxt[i];
					break;
				case 2:
					mapname += (char) maptxt[i];
					break;
				}
			}
		}
	}

	/**
	 * Map ids name files directly inside the downloads folder.
	 */
	private static boolean isPlainFileName(String name) {
		// Example: "a/b", "a\b" and ".." are rejected, while "map12" passes.
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals("..") && new File(name).getName().equals(name);
	}

	/**
	 * True while this thread is the worker of the open gallery.
	 */
	private static boolean running() {
		// Both are needed: run alone can't tell this thread from a newer worker started after Back
		// and Create.
		return run && worker == Thread.currentThread();
	}

	@Override
	public void Back() {
		// run is cleared first, so a worker between steps stops at its next running() check.
		run = false;
		items = null;
		minimapcnt = 0;
		dl = null;

		runstate = 0;
		mapsize = 0;
		listview = null;
		effadapter = null;
		Menu.SetState(Menu.MENU_NETMAP_MAIN);
	}

	@Override
	public void Clicked(View v) {
		switch (v.getId()) {
		case R.id.back:
			Back();
			break;
		case R.id.DownNPlay:
			View p = (View) v.getParent();
			ViewHolder tag = (ViewHolder) p.getTag();
			Mapitem item = items.get(tag.pos);
			switch (items.get(tag.pos).state) {
			case MAPSTATE_DOWNLOADING:
				if (item.dlsd != null) {
					item.dlsd.Stop();
				}
				// Stop only drops back to waiting; the worker polls just the rows that are
				// downloading.
				item.state = MAPSTATE_WAITFORDOWNLOAD;
				break;
			case MAPSTATE_WAITFORDOWNLOAD:
				if (item.dlsd != null) {
					item.dlsd.Stop();
				}
				// Any earlier downloader is stopped and replaced; the worker then reads the new
				// one's state each second.
				item.dlsd = new DowntoSD(dl.baseUrl, item.filename + ".bmm",
						"BunnyMania/downloads/");
				item.state = MAPSTATE_DOWNLOADING;
				break;
			case MAPSTATE_PLAY:
				// Stops the worker before leaving for the game.
				run = false;
				act.setContentView(R.layout.loading);
				BunnyMania.sndmgr.playSound(R.raw.menu_click3, 0, 1.0f);
				// this will autostart game
				BunnyMania.xmlname = "/sdcard/BunnyMania/downloads/"
						+ item.filename + ".bmm";

				// Netmap_Main sets the same xmlname and currlevel pair before it starts a chosen
				// file.
				BunnyMania.currlevel = -1;
				AdTimer.run = false;
				BunnyMania.custommenustate = MENUID_NETGAL;

				Fade.startJump(GameActivity.class, act);
				break;
			}
			break;
		}
	}

	public void run() {
		mainloop: while (running()) {
			switch (runstate) {
			case NETMAP_GETMAPLIST:
				int size = 0;
				// A length of 0 is read as no network, and the list saved on the SD card is used.
				mapsize = dl.getFileLen("maplist.txt");
				if (!running())
					break;
				if (mapsize == 0) {
					nonetwork = true;
					try {
						File mapListFile = new File(
								"/sdcard/BunnyMania/downloads", "maplist.txt");
						size = (int) mapListFile.length();
						if (size != 0) {
							FileInputStream input = new FileInputStream(
									mapListFile);
							maptxt = new byte[size];
							input.read(maptxt, 0, size);
							input.close();
						}
					} catch (IOException e) {
						// Nothing of a list that can't be read is used.
						size = 0;
						showerror.sendEmptyMessage(0);
					}
					mapsize = size;

					if (mapsize == 0) {
						showerror.sendEmptyMessage(0);
					}
				} else {
					maptxt = new byte[mapsize];
					// On a failed fetch the handler still closes the dialog, and the loop retries
					// this same step while running.
					maptxt = dl.getRawFile("maplist.txt");
					if (maptxt == null) {
						handler.sendEmptyMessage(0);
						continue;
					}
					// saving update to memory card
					try {
						// The saved copy is what the offline branch reads on a later visit.
						if (mapsize != 0) {
							File mapListFile = new File(
									"/sdcard/BunnyMania/downloads",
									"maplist.txt");
							mapListFile.createNewFile();
							FileOutputStream out = new FileOutputStream(
									mapListFile);
							out.write(maptxt);
							out.close();
						}
					} catch (IOException e) {
					}
				}
				// Once the list is parsed, the worker moves on to minimaps without waiting.
				if (running()) {
					buildlistview();
					runstate = NETMAP_GETMINIMAPS;
					continue;
				}
				break;

			case NETMAP_GETMINIMAPS:
				// For each map, a minimap kept on the SD card is decoded, otherwise it is
				// downloaded in up to three tries and saved as JPEG at quality 90.
				for (int i = 0; i < items.size(); i++) {
					Mapitem m = items.get(i);
					File minimapFile = new File(
							"/sdcard/BunnyMania/downloads", m.filename
									+ "_mini.jpg");

					boolean downloadimg = false;
					int minisize = dl.getFileLen(m.filename + "_mini.jpg");
					if (minisize == 0) {
						dl.getFileLen(m.filename + "_mini.jpg");
					} else if (minisize == 0) {
						dl.getFileLen(m.filename + "_mini.jpg");
					}
					// A file of 10 bytes or less counts as missing.
					if (minimapFile.length() > 10) {
						try {
							InputStream input = new FileInputStream(
									minimapFile);
							m.minimap = BitmapFactory.decodeStream(input, null,
									null);
							input.close();
							// A kept minimap that doesn't decode is downloaded again.
							downloadimg = m.minimap == null;
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						}
					} else {
						downloadimg = true;
					}
					// These checks between network calls let Back end the thread without waiting
					// for every map.
					if (!running()) {
						break mainloop;
					}
					if (downloadimg) {
						m.minimap = dl.downloadBitmap(m.filename + "_mini.jpg");
						if (m.minimap == null) {
							m.minimap = dl.downloadBitmap(m.filename
									+ "_mini.jpg");
							if (m.minimap == null) {
								m.minimap = dl.downloadBitmap(m.filename
										+ "_mini.jpg");
							}
						}
						if (m.minimap != null) {
							// write minimap
							File minimapOut = new File(
									"/sdcard/BunnyMania/downloads", m.filename
											+ "_mini.jpg");

							try {
								minimapOut.createNewFile();
								FileOutputStream output = new FileOutputStream(
										minimapOut);
								m.minimap.compress(Bitmap.CompressFormat.JPEG,
										90, output);
								output.close();
							} catch (FileNotFoundException e) {
							} catch (IOException e) {
							}
						}
					}
					if (!running()) {
						break mainloop;
					}

					int mapsize;
					mapsize = dl.getFileLen(m.filename + ".bmm");
					if (mapsize == 0)
						mapsize = dl.getFileLen(m.filename + ".bmm");
					else if (mapsize == 0)
						mapsize = dl.getFileLen(m.filename + ".bmm");
					if (!running()) {
						break mainloop;
					}
					File mapFile = new File("/sdcard/BunnyMania/downloads",
							m.filename + ".bmm");

					// Example: server 6000 and local 6000 gives Play, server 6000 and local 5000
					// stays waiting, and server 0 (offline) with any non-empty local file gives
					// Play.
					if ((mapFile.length() == mapsize && mapFile.length() > 0)
							|| (mapsize == 0 && mapFile.length() != 0)) {
						m.state = MAPSTATE_PLAY;
					}
					if (!running()) {
						break mainloop;
					}
					// Only maps that got a minimap trigger a refresh here.
					if (m.minimap != null) {
						handler.sendEmptyMessage(0);
					}
				}
				// After the last map, one refresh is sent and polling begins.
				runstate = NETMAP_FINISH;
				handler.sendEmptyMessage(0);
				continue;
			case NETMAP_FINISH:
				if (running()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					if (!running()) {
						break;
					}

					// update view
					for (int i = 0; i < items.size(); i++) {
						if (!running()) {
							break;
						}
						Mapitem m = items.get(i);
						switch (m.state) {
						case MAPSTATE_WAITFORDOWNLOAD:
							break;
						case MAPSTATE_DOWNLOADING:
							if (m.dlsd != null) {
								// A downloader state of 3 moves the row to Play, and any negative
								// state moves it to Error.
								if (m.dlsd.state == 3) {
									m.state = MAPSTATE_PLAY;
								}
								if (m.dlsd.state < 0) {
									m.state = MAPSTATE_ERROR;
								}
							} else {
								// ups, should no happen..
								m.state = MAPSTATE_ERROR;
							}
							break;
						case MAPSTATE_PLAY:
							break;
						case MAPSTATE_ERROR:
							// Error rows drop their downloader, and the row keeps showing Error.
							if (m.dlsd != null) {
								m.dlsd.Stop();
							}
							m.dlsd = null;
							break;
						}
					}
					if (running()) {
						handler.sendEmptyMessage(0);
						continue;
					}
				}
				break;

			default:
				// wait
				continue;
			}

			// Reached when a step finds running() false, which ends the thread.
			break;
		}
	}

}
