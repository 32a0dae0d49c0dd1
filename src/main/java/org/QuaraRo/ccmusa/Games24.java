/*
 * Runs one 5 x 5 sliding puzzle. onCreate loads the current game's lines from an asset, labels
 * tiles 1 to 24 with the answer's characters, shuffles them into an order Games.solvable accepts
 * and starts the clock. Each tap goes through Move, which slides a tile that touches the blank,
 * counts the move and checks for the solved order. Solving switches to the result layout, where
 * GetTracks fills a live leaderboard and MainMeue stores the track, advances the saved game number
 * and closes. The btn list is the one state that Move, setButton and the win check share.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The 24-puzzle: what Games does on a 4 x 4 board, on a 5 x 5 one. Its number is kept in the
 * game25 file and its results under Tracks25.
 */
public class Games24 extends Activity {

	private static final String TAG = "CFH";
	public String[] easy = new String[10];
	/**
	 * The 24 answer characters: puzOK[i - 1] labels button i, and the win check compares slot i
	 * with puzOK[i].
	 */
	public String[] puzOK;
	private String[] lang;
	private Button[] cells = new Button[25];
	// Slot i (row-major, 5 per row) shows button btn.get(i); button 0 is the blank.
	private ArrayList<Integer> btn = new ArrayList<Integer>();
	private TextView Counter;
	private Chronometer Clock;
	/**
	 * Kept so that onDestroy can detach the live Tracks25 listener; both stay null until the
	 * puzzle is solved.
	 */
	private Query mTracks;
	private ValueEventListener mTracksListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// As in Games: the last byte of the file is the game number, and a missing file keeps
		// Main.gameno24.
		try {
			FileInputStream fis = openFileInput(Main.game25);
			int inChar;
			while ((inChar = fis.read()) != -1) {
				Main.gameno24 = inChar;
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.games24);
		lang = Main.setcn ? Main.slang : Main.tlang;

		// Lines: the text shown, the 24-character answer, the reference and the game key.
		String name = (Main.setcn ? "seasy" : "easy") + Main.gameno24 + "-25";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(name),
					Main.setcn ? "Unicode" : "UTF-8"), 50);
			String mLine;
			int lineIndex = 0;
			while ((mLine = br.readLine()) != null) {
				easy[lineIndex] = (lineIndex == 0 && !Main.setcn) ? mLine.substring(1) : mLine;
				lineIndex++;
			}
			br.close();
		} catch (IOException e) {
			Log.d(TAG, "Can not read " + name + ": " + e.toString());
		}
		// Stored on Main so that GetTracks can filter Tracks25 by game key and relabel the result
		// screen.
		Main.GameNum = easy[3];
		Main.GameName = easy[2];
		puzOK = Games.fromPuzzleStringBible(easy[1]);

		for (int i = 0; i < 25; i++) {
			// Resolves Button00 to Button24 by name. Slot and button numbers start out equal, and
			// button 0 gets no text or listener, so tapping the blank does nothing.
			cells[i] = (Button) findViewById(getResources().getIdentifier(
					String.format("Button%02d", i), "id", getPackageName()));
			btn.add(i);
			if (i > 0) {
				final int idx = i;
				cells[i].setText(puzOK[i - 1]);
				cells[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Move(idx);
					}
				});
			}
		}
		do {
			Collections.shuffle(btn);
		} while (!Games.solvable(btn));
		setButton();

		Counter = (TextView) findViewById(R.id.Counter);
		Counter.setText("0");
		((TextView) findViewById(R.id.BibleText)).setText(easy[0]);
		((TextView) findViewById(R.id.BibleNo)).setText(easy[2]);
		Clock = (Chronometer) findViewById(R.id.Chronometer1);
		Clock.setFormat("%s");
		Clock.start();
	}

	/**
	 * Each cell is Main.screensz square; the five columns stand in the middle of the nine button
	 * widths across, below four widths of text.
	 */
	public void setButton() {
		// Example: slot 7 is column 2 of row 1, so its button goes to x = 4 * cell and y = 5 *
		// cell.
		int cell = (int) Main.screensz;
		for (int i = 0; i < 25; i++) {
			Button b = cells[btn.get(i)];
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) b.getLayoutParams();
			layoutParams.width = cell;
			layoutParams.height = cell;
			layoutParams.x = (2 + i % 5) * cell;
			layoutParams.y = (4 + i / 5) * cell;
			b.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Moves button idx into the blank when it stands directly above, below, left or right of it.
	 */
	public void Move(int idx) {
		// A distance of 5 means the slot above or below; a distance of 1 counts only inside one
		// row. Example: with the blank at slot 9, a tile at slot 10 is 1 away, but 10 / 5 = 2
		// differs from 9 / 5 = 1, so the tap is ignored.
		int from = btn.indexOf(idx);
		int blank = btn.indexOf(0);
		int d = Math.abs(from - blank);
		if (d != 5 && !(d == 1 && from / 5 == blank / 5)) {
			return;
		}
		btn.set(blank, idx);
		btn.set(from, 0);
		setButton();
		// The move count lives only in the Counter text, which onCreate sets to "0".
		Counter.setText(Integer.toString(Integer.parseInt(Counter.getText().toString()) + 1));

		// Compared by character, as in Games, so tiles with the same character are interchangeable.
		for (int i = 0; i < 24; i++) {
			if (puzOK[i].charAt(0) != cells[btn.get(i)].getText().charAt(0)) {
				return;
			}
		}
		Clock.stop();
		showResult();
	}

	private void showResult() {
		// Time and Moves are copied into finals here, so the later upload sends the values from
		// the moment of solving.
		final String Time = Clock.getText().toString();
		final String Moves = Counter.getText().toString();
		setTitle(lang[4]);
		setContentView(R.layout.displaydialog);
		((TextView) findViewById(R.id.bible_verse)).setText(lang[6] + ":" + Time + "\n" + lang[5] + ":" + Moves);
		((TextView) findViewById(R.id.game_value)).setText(easy[0]);
		((TextView) findViewById(R.id.game_bible)).setText(easy[2]);
		// Must run after setContentView, because row() looks up the leaderboard views in the
		// result layout.
		GetTracks();

		findViewById(R.id.MainMeue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player's id is the first line of gamekey.txt.
				String id = null;
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("gamekey.txt")));
					id = br.readLine();
					br.close();
				} catch (IOException e) {
					Log.d(TAG, "Can not read file: " + e.toString());
				}
				// push() adds the entry under a new generated key, so earlier results stay.
				// easy[3] is stored as gameName and easy[2] as trackBible, as Games24Test reads
				// back. If gamekey.txt could not be read, id is null.
				new Firebase(Main.firebaseUrl).child("Tracks25").push()
						.setValue(new Track(id, easy[3], easy[2], Time, Moves));

				// Wraps 34 back to 1. write(int) stores the number as the single byte that
				// onCreate reads next time.
				Main.gameno24 = Main.gameno24 == 34 ? 1 : Main.gameno24 + 1;
				try {
					FileOutputStream fos = openFileOutput(Main.game25, MODE_PRIVATE);
					fos.write(Main.gameno24);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	/**
	 * Example: row("TextTime", 3) finds TextTime3; rows are numbered from 1.
	 */
	private TextView row(String view, int r) {
		return (TextView) findViewById(getResources().getIdentifier(view + r, "id", getPackageName()));
	}

	/**
	 * Up to ten Tracks25 entries of this game, ordered by time, with each player's name and city
	 * from Users.
	 */
	private void GetTracks() {
		// The listener stays attached, so every change under Tracks25 reruns onDataChange and
		// rewrites the rows.
		mTracks = new Firebase(Main.firebaseUrl).child("Tracks25").orderByChild("time");
		mTracksListener = mTracks
				.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						final ArrayList<String> ids = new ArrayList<String>();
						// Rows follow the order Track.byTime returns; with times 00:09, 1:00:00
						// and 20:00, Games24Test expects 00:09 and then 20:00. Other games are
						// skipped, and only the first ten matches are kept. Right after each add,
						// ids.size() is the row number.
						for (DataSnapshot child : Track.byTime(snapshot)) {
							if (ids.size() < 10 && Main.GameNum.equals(child.child("gameName").getValue())) {
								ids.add((String) child.child("id").getValue());
								row("TextTime", ids.size()).setText((String) child.child("time").getValue());
								row("TextMove", ids.size()).setText((String) child.child("count").getValue());
							}
						}
						((TextView) findViewById(R.id.BibleNo)).setText(Main.GameName);
						// Names and cities come from a single read of Users, made once the row ids
						// are known; each row's id is matched against every user's gameId.
						new Firebase(Main.firebaseUrl).child("Users")
								.addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot users) {
										for (int r = 0; r < ids.size(); r++) {
											for (DataSnapshot user : users.getChildren()) {
												if (user.child("gameId").getValue().equals(ids.get(r))) {
													row("NameText", r + 1).setText((String) user.child("gameName").getValue());
													row("CityText", r + 1).setText((String) user.child("gameCity").getValue());
												}
											}
										}
									}

									@Override
									public void onCancelled(FirebaseError firebaseError) {
									}
								});
					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {
					}
				});
	}

	/**
	 * As in Games, the result screen follows Tracks25 only while the game is open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener exists only once showResult has run, so a game left unsolved has nothing to
		// detach.
		if (mTracksListener != null) {
			mTracks.removeEventListener(mTracksListener);
		}
	}

	/**
	 * The same Yes/No dialog as Games: only Yes closes the game.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(lang[7]);
		dialog.setContentView(R.layout.ansyesno);
		((Button) dialog.findViewById(R.id.YesButton)).setText(lang[3]);
		// Because the dialog is not cancelable, only its two buttons close it.
		dialog.setCancelable(false);
		dialog.findViewById(R.id.YesButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.findViewById(R.id.NoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
