/*
 * Runs one 4x4 sliding-tile round: a saved game number picks a text asset whose second line
 * supplies the tile characters, buttons 1 to 15 show those characters and button 0 is the blank.
 * The list btn maps each of the 16 grid slots, row by row, to the button shown there; it is
 * shuffled until solvable() accepts it, and every legal tap in Move swaps two entries and calls
 * setButton to place each button at its slot's absolute position for the screen density. When the
 * button texts read in slot order match the line, the clock stops, the activity switches to a
 * result layout, and GetTracks fills up to ten rank rows from Tracks15 records for this game while
 * GetUserName adds names and cities from Users. The menu button on that screen pushes a Track with
 * the time and move count, advances the saved game number, writes it back as one byte and finishes
 * the activity.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class Games extends Activity {

	private TextView BibleText;
	private TextView BibleNo;
	private TextView Counter;
	private TextView MsgText;
	ImageView Image;
	private static final Integer[] btnnumber = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15, 0 };
	public Button[] bB;
	private Button Clear;
	public String colorset;
	public String wSameOk;
	public String easyBibleOk;
	private Boolean bad_move = false;
	private static final String TAG = "CFH";
	public String[] easy = new String[10];
	public int length = 0;
	public boolean en = true;
	String mLine;

	/**
	 * x and y are used as the height and width of every tile; the xRC/yRC pairs below give the
	 * top-left corner of the slot in row R (0 to 3) and column C (1 to 4).
	 */
	public int x;
	public int y;
	public int x01;
	public int x02;
	public int x03;
	public int x04;
	public int y01;
	public int y02;
	public int y03;
	public int y04;
	public int x11;
	public int x12;
	public int x13;
	public int x14;
	public int y11;
	public int y12;
	public int y13;
	public int y14;
	public int x21;
	public int x22;
	public int x23;
	public int x24;
	public int y21;
	public int y22;
	public int y23;
	public int y24;
	public int x31;
	public int x32;
	public int x33;
	public int x34;
	public int y31;
	public int y32;
	public int y33;
	public int y34;

	/**
	 * Same array that findButtons stores in bB, indexed by button number.
	 */
	private Button[] buttons;
	BufferedReader br;
	int lineIndex = 0;
	int l2;
	InputStream input1;
	boolean switched = false;

	/**
	 * Slot list: entry i is the number of the button shown in grid slot i, and 0 marks the blank.
	 * In the solved order slot i holds button i + 1 and slot 15 holds 0.
	 */
	private ArrayList<Integer> btn = new ArrayList<Integer>();
	/**
	 * Lines read from gamekey.txt when the result is saved; info[0] is used as the player id in
	 * the Track.
	 */
	private String[] info = new String[4];
	private int infoIndex = 0;
	public String MSG;
	public String MSG1;
	public String MSG2;
	Context ctx;
	public String FileNo;
	/**
	 * Next rank row (1 to 10) to fill in GetTracks; 11 means all rows are taken.
	 */
	public int loop = 1;
	/**
	 * Rank row whose player name GetUserName looks up next; shared by every pending lookup.
	 */
	public int mUserloop = 1;

	public static String game1 = "/game15";

	public TextView mTime1;
	public TextView mTime2;
	public TextView mTime3;
	public TextView mTime4;
	public TextView mTime5;
	public TextView mTime6;
	public TextView mTime7;
	public TextView mTime8;
	public TextView mTime9;
	public TextView mTime10;
	public TextView mName1;
	public TextView mName2;
	public TextView mName3;
	public TextView mName4;
	public TextView mName5;
	public TextView mName6;
	public TextView mName7;
	public TextView mName8;
	public TextView mName9;
	public TextView mName10;
	public TextView mCity1;
	public TextView mCity2;
	public TextView mCity3;
	public TextView mCity4;
	public TextView mCity5;
	public TextView mCity6;
	public TextView mCity7;
	public TextView mCity8;
	public TextView mCity9;
	public TextView mCity10;
	public TextView mMove1;
	public TextView mMove2;
	public TextView mMove3;
	public TextView mMove4;
	public TextView mMove5;
	public TextView mMove6;
	public TextView mMove7;
	public TextView mMove8;
	public TextView mMove9;
	public TextView mMove10;
	public TextView mBibleNo;

	private Firebase mRef;
	private Firebase mUser;
	private Firebase mReftr;
	private Query mTracks;
	private ValueEventListener mTracksListener;
	private String UsernameKey;
	private String UserKey1;
	private String UserKey2;
	private String UserKey3;
	private String UserKey4;
	private String UserKey5;
	private String UserKey6;
	private String UserKey7;
	private String UserKey8;
	private String UserKey9;
	private String UserKey10;
	public String Username;
	public String Cityname;

	public String[] SameOk;
	public String[] colorOK;
	/**
	 * puzOK is set to the same array as puzzleOK, so both names refer to one array of
	 * one-character strings.
	 */
	public String[] puzzleOK,puzOK;
	public String[] puzSame;
	String name;
	String fileType;

	private Chronometer Clock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the saved game number. The file is written below by write(int), which stores one
		// byte, so the loop keeps the last byte read and Main.gameno15 ends up between 0 and 255.
		// If the file is missing the exception is printed and Main.gameno15 keeps its current
		// value.
		try {

			FileInputStream fis = openFileInput(Main.game15);

			int inChar;
			while ((inChar = fis.read()) != -1) {
				Main.gameno15 = inChar;

			}
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!Main.setgame) {

			setContentView(R.layout.games);

			// The Main.setcn flag picks both the asset prefix and its charset; Java treats
			// "Unicode" as an alias of UTF-16.
			if (!Main.setcn) {
				fileType = "UTF-8";
			} else {
				fileType = "Unicode";
			}

			if (Main.setcn) {
				name = "seasy" + Main.gameno15 + "-15";
			} else {
				name = "easy" +Main.gameno15 + "-15";

			}
		}

		// Each line goes into easy in file order; a failed read leaves the remaining entries null.
		lineIndex = 0;
		try {
			input1 = getAssets().open(name);
			br = new BufferedReader(new InputStreamReader(input1, fileType), 50);
			while ((mLine = br.readLine()) != null) {

				if (!Main.setcn) {
					if (lineIndex == 0) {
						easy[lineIndex] = mLine.substring(1);
					} else {
						easy[lineIndex] = mLine;
					}
				} else {
					easy[lineIndex] = mLine;
				}
				lineIndex++;
			}

		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		easyBibleOk = easy[1];
		Main.GameNum = easy[3];
		Main.GameName = easy[2];
		mRef = new Firebase(Main.firebaseUrl).child("Tracks15");
		length = easyBibleOk.length();
		puzzleOK = fromPuzzleStringBible(easyBibleOk);

		// findButtons must run after puzzleOK and length are set, since it writes the characters
		// onto the buttons, and before setButton, which positions the buttons it returns.
		buttons = findButtons();

		// With 15 characters this adds 0 to 15, one entry per button, in the solved arrangement
		// before shuffling.
		for (int i = 0; i < length + 1; i++) {
			btn.add(i);
		}

		// Half of all orders can't be slid back to the answer, so those are shuffled again.
		do {
			Collections.shuffle(btn);
		} while (!solvable(btn));
		// Places every button at the slot the shuffled list gives it.
		setButton();

		Counter = (TextView) findViewById(R.id.Counter);
		BibleText = (TextView) findViewById(R.id.BibleText);
		BibleNo = (TextView) findViewById(R.id.BibleNo);
		Clock = (Chronometer) findViewById(R.id.Chronometer1);
		Image = (ImageView) findViewById(R.id.imageView);
		Clock.setFormat("%s");

		// Only buttons 1 to 15 get a listener; button 0 is the blank and taps on it do nothing.
		for (int i = 1; i < 16; i++) {
			final Button b = buttons[i];
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Move(b);
				}
			});
		}

		Clock.start();
		Counter.setText("0");

		puzOK=puzzleOK;
		
		// Main.dens picks the text size; any value not listed falls to the last branch.
		if (Main.dens == 640) {
			BibleText.setTextSize(14F);
			BibleNo.setTextSize(14F);
		} else if (Main.dens == 480) {
			BibleText.setTextSize(18F);
			BibleNo.setTextSize(18F);
		} else if (Main.dens == 420) {
			BibleText.setTextSize(18F);
			BibleNo.setTextSize(18F);

		} else if (Main.dens == 400) {
			BibleText.setTextSize(18F);
			BibleNo.setTextSize(18F);

		} else if (Main.dens == 320) {
			BibleText.setTextSize(18F);
			BibleNo.setTextSize(18F);

		} else {
			BibleText.setTextSize(22F);
			BibleNo.setTextSize(20F);

		}

		BibleText.setText(easy[0]);
		BibleNo.setText(easy[2]);
	}

	public Button[] findButtons() {

		bB = new Button[17];
		bB[0] = (Button) findViewById(R.id.Button00);
		bB[1] = (Button) findViewById(R.id.Button01);
		bB[2] = (Button) findViewById(R.id.Button02);
		bB[3] = (Button) findViewById(R.id.Button03);
		bB[4] = (Button) findViewById(R.id.Button04);
		bB[5] = (Button) findViewById(R.id.Button05);
		bB[6] = (Button) findViewById(R.id.Button06);
		bB[7] = (Button) findViewById(R.id.Button07);
		bB[8] = (Button) findViewById(R.id.Button08);
		bB[9] = (Button) findViewById(R.id.Button09);
		bB[10] = (Button) findViewById(R.id.Button10);
		bB[11] = (Button) findViewById(R.id.Button11);
		bB[12] = (Button) findViewById(R.id.Button12);
		bB[13] = (Button) findViewById(R.id.Button13);
		bB[14] = (Button) findViewById(R.id.Button14);
		bB[15] = (Button) findViewById(R.id.Button15);

		int spareCount = 0;
		puzOK=puzzleOK;
		
		for (int i = 1; i < length + 1; i++) {
			if (spareCount != 16) {
				if (Main.dens == 640) {
					bB[i].setTextSize(30F);
				} else if (Main.dens == 480) {
					bB[i].setTextSize(30F);
				} else if (Main.dens == 420) {
					bB[i].setTextSize(30F);
				} else if (Main.dens == 320) {
					bB[i].setTextSize(30F);
				} else {
					bB[i].setTextSize(40F);
				}

				// Disabled buttons are re-enabled because en is true.
				bB[i].setText(puzOK[spareCount]);
				if (!bB[i].isEnabled()) {
					bB[i].setEnabled(en);
				}
			}
			spareCount++;
		}
		return bB;
	}

	/**
	 * Computes tile size and slot corners for the current density, then moves each button to the
	 * slot the btn list assigns it. Called once at start and after every legal move, so the whole
	 * board is laid out again each time.
	 */
	public void setButton() {

		// Slots are spaced evenly: for density 640 columns start at 180 and step 265, rows start
		// at 480 and step 265; in the last branch the step is 125. Densities not listed use that
		// last branch.
		if (Main.dens == 640) {
			x = 260;
			y = 260;
			x01 = 180;
			y01 = 480;
			x02 = 445;
			y02 = 480;
			x03 = 710;
			y03 = 480;
			x04 = 975;
			y04 = 480;
			x11 = 180;
			y11 = 745;
			x12 = 445;
			y12 = 745;
			x13 = 710;
			y13 = 745;
			x14 = 975;
			y14 = 745;
			x21 = 180;
			y21 = 1010;
			x22 = 445;
			y22 = 1010;
			x23 = 710;
			y23 = 1010;
			x24 = 975;
			y24 = 1010;
			x31 = 180;
			y31 = 1275;
			x32 = 445;
			y32 = 1275;
			x33 = 710;
			y33 = 1275;
			x34 = 975;
			y34 = 1275;
		} else if (Main.dens == 400) {
			x = 160;
			y = 160;
			x01 = 110;
			y01 = 275;
			x02 = 275;
			y02 = 275;
			x03 = 440;
			y03 = 275;
			x04 = 605;
			y04 = 275;
			x11 = 110;
			y11 = 440;
			x12 = 275;
			y12 = 440;
			x13 = 440;
			y13 = 440;
			x14 = 605;
			y14 = 440;
			x21 = 110;
			y21 = 605;
			x22 = 275;
			y22 = 605;
			x23 = 440;
			y23 = 605;
			x24 = 605;
			y24 = 605;
			x31 = 110;
			y31 = 770;
			x32 = 275;
			y32 = 770;
			x33 = 440;
			y33 = 770;
			x34 = 605;
			y34 = 770;
		} else if (Main.dens == 480) {
			x = 200;
			y = 200;
			x01 = 110;
			y01 = 315;
			x02 = 315;
			y02 = 315;
			x03 = 520;
			y03 = 315;
			x04 = 725;
			y04 = 315;
			x11 = 110;
			y11 = 520;
			x12 = 315;
			y12 = 520;
			x13 = 520;
			y13 = 520;
			x14 = 725;
			y14 = 520;
			x21 = 110;
			y21 = 725;
			x22 = 315;
			y22 = 725;
			x23 = 520;
			y23 = 725;
			x24 = 725;
			y24 = 725;
			x31 = 110;
			y31 = 930;
			x32 = 315;
			y32 = 930;
			x33 = 520;
			y33 = 930;
			x34 = 725;
			y34 = 930;
		} else if (Main.dens == 420) {
			x = 160;
			y = 160;
			x01 = 110;
			y01 = 275;
			x02 = 275;
			y02 = 275;
			x03 = 440;
			y03 = 275;
			x04 = 605;
			y04 = 275;
			x11 = 110;
			y11 = 440;
			x12 = 275;
			y12 = 440;
			x13 = 440;
			y13 = 440;
			x14 = 605;
			y14 = 440;
			x21 = 110;
			y21 = 605;
			x22 = 275;
			y22 = 605;
			x23 = 440;
			y23 = 605;
			x24 = 605;
			y24 = 605;
			x31 = 110;
			y31 = 770;
			x32 = 275;
			y32 = 770;
			x33 = 440;
			y33 = 770;
			x34 = 605;
			y34 = 770;
		} else {
			x = 120;
			y = 120;
			x01 = 110;
			y01 = 235;
			x02 = 235;
			y02 = 235;
			x03 = 360;
			y03 = 235;
			x04 = 485;
			y04 = 235;
			x11 = 110;
			y11 = 360;
			x12 = 235;
			y12 = 360;
			x13 = 360;
			y13 = 360;
			x14 = 485;
			y14 = 360;
			x21 = 110;
			y21 = 485;
			x22 = 235;
			y22 = 485;
			x23 = 360;
			y23 = 485;
			x24 = 485;
			y24 = 485;
			x31 = 110;
			y31 = 610;
			x32 = 235;
			y32 = 610;
			x33 = 360;
			y33 = 610;
			x34 = 485;
			y34 = 610;
		}

		// Slot i sits in row i / 4 and column i % 4. Example for density 640: slot 6 is row 1,
		// column 2, so its button goes to (710, 745).
		for (int i = 0; i < 16; i++) {

			// The button number stored in slot i decides which button moves there.
			int idx = btn.get(i);
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) buttons[idx]
					.getLayoutParams();

			switch (i) {
			case 0:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x01;
				layoutParams.y = y01;
				buttons[idx].setLayoutParams(layoutParams);

				break;
			case 1:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x02;
				layoutParams.y = y02;
				buttons[idx].setLayoutParams(layoutParams);

				break;
			case 2:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x03;
				layoutParams.y = y03;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 3:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x04;
				layoutParams.y = y04;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 4:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x11;
				layoutParams.y = y11;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 5:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x12;
				layoutParams.y = y12;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 6:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x13;
				layoutParams.y = y13;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 7:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x14;
				layoutParams.y = y14;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 8:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x21;
				layoutParams.y = y21;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 9:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x22;
				layoutParams.y = y22;
				break;
			case 10:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x23;
				layoutParams.y = y23;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 11:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x24;
				layoutParams.y = y24;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 12:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x31;
				layoutParams.y = y31;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 13:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x32;
				layoutParams.y = y32;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 14:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x33;
				layoutParams.y = y33;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			case 15:

				layoutParams.height = x;
				layoutParams.width = y;
				layoutParams.x = x34;
				layoutParams.y = y34;
				buttons[idx].setLayoutParams(layoutParams);
				break;
			}
		}
	}

	public void Move(Button b) {
		bad_move = true;
		ctx = getApplicationContext();

		// The button number comes from the view id; an id not listed gives 0, the blank's number,
		// so tapped equals blank and the tap is rejected below because no case lists the blank's
		// own slot.
		int idx = CheckButtonId(b);
		int tapped = findbtn(idx);
		int blank = findbtn(0);
		// Each case lists the slots above, below, left and right of the blank that exist on the
		// 4x4 grid; any other tapped slot keeps bad_move true.
		switch (blank) {
		case 0:
			// 0; left edge; no left neighbor.
			if (tapped == 4 || tapped == 1)
				bad_move = false;
			break;
		case 1:
			if (tapped == 0 || tapped == 5 || tapped == 2)
				bad_move = false;
			break;
		case 2:
			if (tapped == 1 || tapped == 6 || tapped == 3)
				bad_move = false;
			break;
		case 3:
			// 3; right edge; no right neighbor.
			if (tapped == 2 || tapped == 7)
				bad_move = false;
			break;
		case 4:
			// 4; left edge; no left neighbor.
			if (tapped == 0 || tapped == 8 || tapped == 5)
				bad_move = false;
			break;
		case 5:
			if (tapped == 4 || tapped == 1 || tapped == 6 || tapped == 9)
				bad_move = false;
			break;
		case 6:
			if (tapped == 5 || tapped == 2 || tapped == 7 || tapped == 10)
				bad_move = false;
			break;
		case 7:
			// 7; right edge; no right neighbor.
			if (tapped == 6 || tapped == 3 || tapped == 11)
				bad_move = false;
			break;
		case 8:
			// 8; left edge, no left neighbor
			if (tapped == 4 || tapped == 9 || tapped == 12)
				bad_move = false;
			break;
		case 9:
			if (tapped == 8 || tapped == 5 || tapped == 10 || tapped == 13)
				bad_move = false;
			break;
		case 10:
			if (tapped == 9 || tapped == 6 || tapped == 11 || tapped == 14)
				bad_move = false;
			break;
		case 11:
			// 11; right edge, no right neighbor
			if (tapped == 10 || tapped == 7 || tapped == 15)
				bad_move = false;
			break;
		case 12:
			// 12; left edge, no left neighbor
			if (tapped == 8 || tapped == 13)
				bad_move = false;
			break;
		case 13:
			if (tapped == 12 || tapped == 9 || tapped == 14)
				bad_move = false;
			break;
		case 14:
			if (tapped == 13 || tapped == 10 || tapped == 15)
				bad_move = false;
			break;
		case 15:
			// 15; right edge, no right neighbor
			if (tapped == 14 || tapped == 11)
				bad_move = false;
			break;

		}

		// Worked swap: blank in slot 5 and tapped button 9 in slot 9 (directly below). After the
		// four list calls slot 5 holds 9 and slot 9 holds 0.
		if (bad_move)
			return;
		// Slots 0..15 are row-major, 4 per row. Each list entry holds the button index shown in
		// that slot, and 0 is the blank. remove(int) takes an index here, not a value, because
		// tapped and blank are primitive ints. Each remove/add pair at one index leaves every other
		// index unchanged, so blank is still valid after the first pair.
		btn.remove(tapped);
		btn.add(tapped, 0);
		btn.remove(blank);
		btn.add(blank, idx);

		// Layout must be redone after the list changes, or the buttons stay at their old slots.
		setButton();

		// The move count lives only in the Counter text, so it is parsed, incremented and written
		// back.
		String iCounter = (String) Counter.getText();
		Counter.setText(Integer.toString(Integer.parseInt(iCounter) + 1));

		for (int i = 0; i < 15; i++) {
			char TextBibleCh = puzOK[i].charAt(0);
			char cellButton = getCellText(btn.get(i));

			if (TextBibleCh != cellButton) {
				// puzzle isn't solved yet
				return;
			}
		}

		// Reached only when all 15 characters match; the elapsed time is frozen before it is read
		// into the message.
		Clock.stop();
		final Dialog dialog = new Dialog(this);
		if (Main.setcn) {
			dialog.setTitle(Main.slang[4]);
		} else {
			dialog.setTitle(Main.tlang[4]);
		}

		// The activity's own content is replaced by the result layout, so every view lookup below
		// searches the result screen, not the board.
		setContentView(R.layout.displaydialog);

		if (Main.setcn) {
			// Message text: label 6 with the clock text, a newline, then label 5 with the move
			// count.
			MSG1 = Main.slang[6] + ":" + Clock.getText() + "\n";
			MSG2 = Main.slang[5] + ":" + Counter.getText();
			MSG = MSG1 + MSG2;

		} else {
			MSG1 = Main.tlang[6] + ":" + Clock.getText() + "\n";
			MSG2 = Main.tlang[5] + ":" + Counter.getText();

			MSG = MSG1 + MSG2;
		}

		// Ten rows of four views (name, city, moves, time) make up the rank table filled by
		// GetTracks and GetUserName.
		mBibleNo = (TextView) findViewById(R.id.BibleNo);

		mName1 = (TextView) findViewById(R.id.NameText1);
		mCity1 = (TextView) findViewById(R.id.CityText1);
		mMove1 = (TextView) findViewById(R.id.TextMove1);
		mTime1 = (TextView) findViewById(R.id.TextTime1);

		mName2 = (TextView) findViewById(R.id.NameText2);
		mCity2 = (TextView) findViewById(R.id.CityText2);
		mMove2 = (TextView) findViewById(R.id.TextMove2);
		mTime2 = (TextView) findViewById(R.id.TextTime2);

		mName3 = (TextView) findViewById(R.id.NameText3);
		mCity3 = (TextView) findViewById(R.id.CityText3);
		mMove3 = (TextView) findViewById(R.id.TextMove3);
		mTime3 = (TextView) findViewById(R.id.TextTime3);

		mName4 = (TextView) findViewById(R.id.NameText4);
		mCity4 = (TextView) findViewById(R.id.CityText4);
		mMove4 = (TextView) findViewById(R.id.TextMove4);
		mTime4 = (TextView) findViewById(R.id.TextTime4);

		mName5 = (TextView) findViewById(R.id.NameText5);
		mCity5 = (TextView) findViewById(R.id.CityText5);
		mMove5 = (TextView) findViewById(R.id.TextMove5);
		mTime5 = (TextView) findViewById(R.id.TextTime5);

		mName6 = (TextView) findViewById(R.id.NameText6);
		mCity6 = (TextView) findViewById(R.id.CityText6);
		mMove6 = (TextView) findViewById(R.id.TextMove6);
		mTime6 = (TextView) findViewById(R.id.TextTime6);

		mName7 = (TextView) findViewById(R.id.NameText7);
		mCity7 = (TextView) findViewById(R.id.CityText7);
		mMove7 = (TextView) findViewById(R.id.TextMove7);
		mTime7 = (TextView) findViewById(R.id.TextTime7);

		mName8 = (TextView) findViewById(R.id.NameText8);
		mCity8 = (TextView) findViewById(R.id.CityText8);
		mMove8 = (TextView) findViewById(R.id.TextMove8);
		mTime8 = (TextView) findViewById(R.id.TextTime8);

		mName9 = (TextView) findViewById(R.id.NameText9);
		mCity9 = (TextView) findViewById(R.id.CityText9);
		mMove9 = (TextView) findViewById(R.id.TextMove9);
		mTime9 = (TextView) findViewById(R.id.TextTime9);

		mName10 = (TextView) findViewById(R.id.NameText10);
		mCity10 = (TextView) findViewById(R.id.CityText10);
		mMove10 = (TextView) findViewById(R.id.TextMove10);
		mTime10 = (TextView) findViewById(R.id.TextTime10);

		TextView msg = (TextView) findViewById(R.id.bible_verse);
		TextView verse = (TextView) findViewById(R.id.game_value);
		TextView book = (TextView) findViewById(R.id.game_bible);
		msg.setText(MSG);
		verse.setText(easy[0]);
		book.setText(easy[2]);

		// Must follow the view lookups above, because its listener writes straight into
		// mTime1..10, mMove1..10 and mBibleNo.
		GetTracks();

		// Saves the result and leaves when pressed; nothing is stored until then.
		Button MainMenu = (Button) findViewById(R.id.MainMeue);

		MainMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String Time = Clock.getText().toString();
				String Moves = Counter.getText().toString();

		        FileNo = Integer.toString(Main.gameno15);

		        try {

					// The player id comes from the first line of gamekey.txt; the second line goes
					// to info[1]. infoIndex is a field, so it keeps counting from where an earlier
					// read stopped.
					InputStream inputStream = ctx.openFileInput("gamekey.txt");

					if (inputStream != null) {

						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

						String receiveString = "";
						while ((receiveString = bufferedReader.readLine()) != null) {

							if (infoIndex == 0) {
								Main.GameMainID = receiveString;
								info[0] = receiveString;
							} else if (infoIndex == 1) {
								info[infoIndex] = receiveString;
								if (infoIndex == 2) {
									info[infoIndex] = receiveString;
								}
							}
							infoIndex++;
						}

						inputStream.close();

					}
				}

				catch (FileNotFoundException e) {
					Log.d(TAG, "File not found: " + e.toString());
				} catch (IOException e) {
					Log.d(TAG, "Can not read file: " + e.toString());
				}

				Track track = new Track(info[0],
						easy[3], easy[2], Time, Moves);

				// push() adds the record under a new unique child key of Tracks15, so earlier
				// results are kept.
				mRef.push().setValue(track);

		        // Game numbers run 1 to 34 and then start again at 1.
		        if (Main.gameno15 == 34) {
		        	Main.gameno15 = 1;
		        } else {
		        	Main.gameno15 = Main.gameno15+ 1;
		        } 
		        
		        // write(int) stores only the low 8 bits, which holds 1 to 34 as is; onCreate reads
		        // it back as the last byte of the file.
		        try {
					FileOutputStream fos = openFileOutput(Main.game15, MODE_PRIVATE);
					fos.write(Main.gameno15);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

		        dialog.dismiss();
				finish();

				return;

			}
		});

	}

	/**
	 * Returns the slot whose entry equals querykey by scanning slots 0 to length - 1. With 16
	 * entries and length 15, a value absent from slots 0 to 14 must be in slot 15, and the loop
	 * then returns num = 15, so that slot needs no check.
	 */
	public int findbtn(int querykey) {
		int num = 0;
		while (num < length) {
			if (btn.get(num) == querykey) {
				return num;
			}
			num++;
		}
		return num;
	}

	/**
	 * Whether slot order btn (button i belongs in slot i - 1, the blank last) can be slid back to
	 * that order. Each move swaps the blank with a neighbour, so the order's parity must equal the
	 * parity of the blank's distance from the last slot.
	 */
	protected static boolean solvable(ArrayList<Integer> btn) {
		int n = btn.size();
		// For 16 entries width is 4.
		int width = (int) Math.round(Math.sqrt(n));
		int blank = btn.indexOf(0);
		// Taxicab distance of the blank from the last slot. Example: blank in slot 5 (row 1,
		// column 1) gives 2 + 2 = 4.
		int parity = (width - 1 - blank / width) + (width - 1 - blank % width);
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				// Maps button 0 to 15 and button k to k - 1, so the solved order becomes 0 to 15
				// and each pair out of that order is one inversion.
				if ((btn.get(i) + n - 1) % n > (btn.get(j) + n - 1) % n) {
					parity++;
				}
			}
		}
		// Example: 1 to 15 then 0 has distance 0 and no inversions, so it is solvable; swapping 14
		// and 15 adds one inversion and makes it odd, so that order is rejected.
		return parity % 2 == 0;
	}

	/**
	 * Since Java 8 split("") yields no leading empty string, so character i is read from a1[i].
	 * For example, "ABC" splits to "A", "B", "C".
	 */
	protected static String[] fromPuzzleStringBible(String s) {
		String[] a1 = s.split("");
		// puzzle[i] ends up holding character i of s as a one-character string.
		String[] puzzle = new String[s.length()];
		int index = 0;
		for (int i = 0; i < s.length(); i++) {
			puzzle[i] = a1[index++];
		}
		return puzzle;
	}

	/**
	 * Returns the first position in puzOK whose character equals the first character of b's text,
	 * so with repeated characters the earliest position wins.
	 */
	public int findidx(Button b) {
		char tag = b.getText().charAt(0);
		for (int i = 0; i < 16; i++) {
			if (puzOK[i].charAt(0) == tag) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps each tile button's view id to its button number, the same index used in bB and stored
	 * in btn.
	 */
	public int CheckButtonId(Button b) {
		switch (b.getId()) {
		case R.id.Button00:
			return 0;
		case R.id.Button01:
			return 1;
		case R.id.Button02:
			return 2;
		case R.id.Button03:
			return 3;
		case R.id.Button04:
			return 4;
		case R.id.Button05:
			return 5;
		case R.id.Button06:
			return 6;
		case R.id.Button07:
			return 7;
		case R.id.Button08:
			return 8;
		case R.id.Button09:
			return 9;
		case R.id.Button10:
			return 10;
		case R.id.Button11:
			return 11;
		case R.id.Button12:
			return 12;
		case R.id.Button13:
			return 13;
		case R.id.Button14:
			return 14;
		case R.id.Button15:
			return 15;

		}

		return 0;
	}

	public char getCellText(int idx) {
		return bB[idx].getText().charAt(0);
	}

	public char getCellBtn(int idx) {
		return bB[idx].getText().charAt(0);
	}

	/**
	 * Asks for confirmation instead of leaving at once; super.onBackPressed is not called, so the
	 * activity closes only through Yes.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(this);

		if (Main.setcn) {
			dialog.setTitle(Main.slang[7]);
		} else {
			dialog.setTitle(Main.tlang[7]);
		}

		dialog.setContentView(R.layout.ansyesno);
		Button Yes = (Button) dialog.findViewById(R.id.YesButton);
		Button No = (Button) dialog.findViewById(R.id.NoButton);

		if (Main.setcn) {
			Yes.setText(Main.slang[3]);
		} else {
			Yes.setText(Main.tlang[3]);
		}
		// Not cancelable, so the back key and outside taps do not close the dialog; only Yes or No
		// do.
		dialog.setCancelable(false);
		dialog.show();

		// Listeners are attached after show(), which is fine because clicks are handled later on
		// the UI thread.
		Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				return;
			}
		});

		No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				return;
			}
		});
		return;
	}

	/**
	 * The result screen follows Tracks15 only while the game is open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTracksListener != null) {
			mTracks.removeEventListener(mTracksListener);
		}
	}

	private void GetTracks() {
		mReftr = new Firebase(Main.firebaseUrl);

		// Times are the Chronometer's text, "MM:SS" or "H:MM:SS", so Track.byTime puts them in
		// order of elapsed time: "1:00:00" comes after "20:00".
		mTracks = mReftr.child("Tracks15").orderByChild("time");
		// The listener is kept so onDestroy can remove it; it keeps firing on every change to
		// Tracks15 until then.
		mTracksListener = mTracks
				.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						// Both counters restart at row 1, so each change rewrites the rows from
						// the top.
						loop = 1;
						mUserloop = 1;
						for (DataSnapshot postSnapshot : Track.byTime(dataSnapshot)) {

							String gameName = (String) postSnapshot.child(
									"gameName").getValue();

							// Records for other games are skipped without using up a row.
							if (gameName.equals(Main.GameNum)) {

								String Tracktime = (String) postSnapshot.child(
										"time").getValue();

								String count = (String) postSnapshot.child(
										"count").getValue();

								// loop selects the next rank row from 1 to 10, and after row 10
								// no entry takes a row. Each data change fills the rows again
								// from row 1.
								if (loop == 1) {
									// Each row stores its record's id in UserKey1..10 before
									// GetUserName runs, since the lookup compares Users entries
									// against that key.
									UserKey1 = (String) postSnapshot
											.child("id").getValue();
									mTime1.setText(Tracktime);
									mMove1.setText(count);
									// The game label is written once, with the first row.
									mBibleNo.setText(Main.GameName);
									// Each call attaches a one-time listener on Users, and all
									// of these listeners share mUserloop.
									GetUserName();
									loop = 2;
								} else if (loop == 2) {
									UserKey2 = (String) postSnapshot
											.child("id").getValue();
									mTime2.setText(Tracktime);
									mMove2.setText(count);
									GetUserName();
									loop = 3;
								} else if (loop == 3) {
									UserKey3 = (String) postSnapshot
											.child("id").getValue();
									mTime3.setText(Tracktime);
									mMove3.setText(count);
									GetUserName();
									loop = 4;
								} else if (loop == 4) {
									UserKey4 = (String) postSnapshot
											.child("id").getValue();
									mTime4.setText(Tracktime);
									mMove4.setText(count);
									GetUserName();
									loop = 5;
								} else if (loop == 5) {
									UserKey5 = (String) postSnapshot
											.child("id").getValue();
									mTime5.setText(Tracktime);
									mMove5.setText(count);
									GetUserName();
									loop = 6;
								} else if (loop == 6) {
									UserKey6 = (String) postSnapshot
											.child("id").getValue();
									mTime6.setText(Tracktime);
									mMove6.setText(count);
									GetUserName();
									loop = 7;
								} else if (loop == 7) {
									UserKey7 = (String) postSnapshot
											.child("id").getValue();
									Log.d(TAG, gameName + UserKey7);
									mTime7.setText(Tracktime);
									mMove7.setText(count);
									GetUserName();
									loop = 8;
								} else if (loop == 8) {
									UserKey8 = (String) postSnapshot
											.child("id").getValue();
									Log.d(TAG, gameName + UserKey8);
									mTime8.setText(Tracktime);
									mMove8.setText(count);
									GetUserName();
									loop = 9;
								} else if (loop == 9) {
									UserKey9 = (String) postSnapshot
											.child("id").getValue();
									Log.d(TAG, gameName + UserKey9);
									mTime9.setText(Tracktime);
									mMove9.setText(count);
									GetUserName();
									loop = 10;
								} else if (loop == 10) {
									UserKey10 = (String) postSnapshot.child(
											"id").getValue();

									Log.d(TAG, gameName + UserKey10);
									mTime10.setText(Tracktime);
									mMove10.setText(count);
									GetUserName();
									// Setting loop to 11 means later matching records fill no row.
									loop = 11;
								}
							}

						}

					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {
					}
				});

	}

	/**
	 * Reads all of Users once and fills the name and city of the row mUserloop points at with the
	 * entry whose gameId equals that row's UserKey. Rows line up with UserKey1..10 only when the
	 * lookups complete in the order GetTracks started them.
	 */
	private void GetUserName() {
		mUser = new Firebase(Main.firebaseUrl);
		mUser.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// Row this callback was meant for, kept to detect below whether any entry matched.
				int slot = mUserloop;
				for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

					UsernameKey = (String) postSnapshot.child("gameId")
							.getValue();

					// mUserloop selects the UserKey being looked for and advances once per
					// callback. The break after a match stops the scan, so each callback fills at
					// most one row.
					if (mUserloop == 1) {
						if (UsernameKey.equals(UserKey1)) {
							Username = (String) postSnapshot.child("gameName")
									.getValue();
							Cityname = (String) postSnapshot.child("gameCity")
									.getValue();
							mName1.setText(Username);
							mCity1.setText(Cityname);
							mUserloop = 2;
						} else {
							continue;
						}

					} else if (mUserloop == 2) {
						if (UsernameKey.equals(UserKey2)) {
							Username = (String) postSnapshot.child("gameName")
									.getValue();
							Cityname = (String) postSnapshot.child("gameCity")
									.getValue();
							mName2.setText(Username);
							mCity2.setText(Cityname);
							mUserloop = 3;
						} else {
							continue;
						}

					} else if (mUserloop == 3) {
						if (UsernameKey.equals(UserKey3)) {
							Username = (String) postSnapshot.child("gameName")
									.getValue();
							Cityname = (String) postSnapshot.child("gameCity")
									.getValue();
							mName3.setText(Username);
							mCity3.setText(Cityname);
							mUserloop = 4;
						} else {
							continue;
						}
					} else if (mUserloop == 4) {
						if (UsernameKey.equals(UserKey4)) {
							Username = (String) postSnapshot.child("gameName")
									.getValue();
							Cityname = (String) postSnapshot.child("gameCity")
									.getValue();
							mName4.setText(Username);
							mCity4.setText(Cityname);
							mUserloop = 5;
						} else {
							continue;
						}
					} else if (mUserloop == 5) {
						if (UsernameKey.equals(UserKey5)) {
							Username = (String) postSnapshot.child("gameName")
									.getValue();
							Cityname = (String) postSnapshot.child("gameCity")
									.getValue();
							mName5.setText(Username);
							mCity5.setText(Cityname);
							mUserloop = 6;
						} else {
							continue;
						}
					} else if (mUserloop == 6) {
							if (UsernameKey.equals(UserKey6)) {
								Username = (String) postSnapshot.child("gameName")
										.getValue();
								Cityname = (String) postSnapshot.child("gameCity")
										.getValue();
								mName6.setText(Username);
								mCity6.setText(Cityname);
								mUserloop = 7;
							} else {
								continue;
							}
						} else if (mUserloop == 7) {
							if (UsernameKey.equals(UserKey7)) {
								Username = (String) postSnapshot.child("gameName")
										.getValue();
								Cityname = (String) postSnapshot.child("gameCity")
										.getValue();
								mName7.setText(Username);
								mCity7.setText(Cityname);
								mUserloop = 8;
							} else {
								continue;
							}
						} else if (mUserloop == 8) {
							if (UsernameKey.equals(UserKey8)) {
								Username = (String) postSnapshot.child("gameName")
										.getValue();
								Cityname = (String) postSnapshot.child("gameCity")
										.getValue();
								mName8.setText(Username);
								mCity8.setText(Cityname);
								mUserloop = 9;
							} else {
								continue;
							}
						} else if (mUserloop == 9) {
							if (UsernameKey.equals(UserKey9)) {
								Username = (String) postSnapshot.child("gameName")
										.getValue();
								Cityname = (String) postSnapshot.child("gameCity")
										.getValue();
								mName9.setText(Username);
								mCity9.setText(Cityname);
								mUserloop = 10;
							} else {
								continue;
							}
						} else if (mUserloop == 10) {
							if (UsernameKey.equals(UserKey10)) {
								Username = (String) postSnapshot.child("gameName")
										.getValue();
								Cityname = (String) postSnapshot.child("gameCity")
										.getValue();
								mName10.setText(Username);
								mCity10.setText(Cityname);
								// After row 10 the counter returns to row 1, ready for the next
								// refresh.
								mUserloop = 1;
							} else {
								continue;
							}
						} else {
							continue;
						}

					// Reached only after a match, since every mismatch hits a continue first.
					break;

				}
				// A row whose player is not in Users gets no name, and the next row follows.
				if (mUserloop == slot) {
					// Example: slot 4 with no match in Users moves on to 5; slot 10 wraps to 10 %
					// 10 + 1 = 1.
					mUserloop = slot % 10 + 1;
				}

			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {
			}
		});

	}

}
