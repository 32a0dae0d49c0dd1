/*
 * Shows a leaderboard of up to ten rows for the current game, built from the Tracks25 entries in
 * Firebase. GetTracks listens to Tracks25 and sorts each snapshot fastest first with Track.byTime.
 * It keeps only entries whose gameName equals Main.GameNum, writes their time and count into rows
 * 1 to 10, and stores each entry's id in that row's key field. After each row it calls
 * GetUserName, which reads Users once and writes the name and city for the row that mUserloop
 * points to. The counters loop and mUserloop and the ten key fields are shared by both callbacks,
 * and rows fill strictly from 1 upward.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

public class ResultsForGame25 extends Activity {

    /**
     * Root reference built from Main.firebaseUrl in GetTracks; mTracks is the ordered query taken
     * from it.
     */
    private Firebase mReftr;
    private Firebase mUser;
    /**
     * The query and the listener object returned for it are kept together, because onDestroy must
     * pass that same listener back to the same query to detach it.
     */
    private Query mTracks;
    private ValueEventListener mTracksListener;
    public String UserKey;
    /**
     * Key of the track entry shown in each row. GetUserName compares the gameId of each Users
     * child with the key of the slot that mUserloop points to, so row N's key must be set before
     * its lookup runs.
     */
    private String UserKey1,UserKey2,UserKey3,UserKey4,UserKey5,UserKey6,UserKey7,UserKey8,UserKey9,UserKey10;
    /**
     * Hold the gameName and gameCity of the last matched Users child just before they are written
     * into a row.
     */
    public String Username,Cityname;
    /**
     * Row N uses the views whose names end in N. Name and city are written by the Users listener,
     * and move and time by the Tracks25 listener.
     */
    public TextView mName1,mName2,mName3,mName4,mName5,mName6,mName7,mName8,mName9,mName10;
    public TextView mCity1,mCity2,mCity3,mCity4,mCity5,mCity6,mCity7,mCity8,mCity9,mCity10;
    public TextView mMove1,mMove2,mMove3,mMove4,mMove5,mMove6,mMove7,mMove8,mMove9,mMove10;
    public TextView mTime1,mTime2,mTime3,mTime4,mTime5,mTime6,mTime7,mTime8,mTime9,mTime10;
    /**
     * Shows Main.GameName, but it is set only when a matching entry fills row 1, so a game with no
     * entries keeps the layout's text here.
     */
    public TextView mBibleNo;
    /**
     * This is the row slot (1 to 10) that the next matching track entry fills. Each snapshot
     * starts again at 1, and after slot 10 no entry takes a row.
     */
    public int loop=1;
    /**
     * This is the row slot whose name and city the Users listeners fill next. It advances once
     * each listener has looked for that slot's key, and wraps to 1 after slot 10.
     */
    public int mUserloop=1;
    /**
     * gameId of the Users child being checked, overwritten for each child in turn.
     */
    private String UsernameKey;

    /**
     * Tag for the Log.d lines written for rows 7 to 10 and for misses on row 1.
     */
    private static final String TAG = "CFH";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied once at creation, so a later change to Main.GameMainID does not reach this field.
        UserKey = Main.GameMainID;
        // The layout must be set before any findViewById call, or those lookups find no views.
        setContentView(R.layout.resultsforgame);

        // All 41 views are looked up before GetTracks runs, because its callbacks call setText on
        // them.
        mBibleNo = (TextView)findViewById(R.id.BibleNo);
        mName1 = (TextView)findViewById(R.id.NameText1);
        mCity1 = (TextView)findViewById(R.id.CityText1);
        mMove1 = (TextView)findViewById(R.id.TextMove1);
        mTime1 = (TextView)findViewById(R.id.TextTime1);

        mName2 = (TextView)findViewById(R.id.NameText2);
        mCity2 = (TextView)findViewById(R.id.CityText2);
        mMove2 = (TextView)findViewById(R.id.TextMove2);
        mTime2 = (TextView)findViewById(R.id.TextTime2);

        mName3 = (TextView)findViewById(R.id.NameText3);
        mCity3 = (TextView)findViewById(R.id.CityText3);
        mMove3 = (TextView)findViewById(R.id.TextMove3);
        mTime3 = (TextView)findViewById(R.id.TextTime3);

        mName4 = (TextView)findViewById(R.id.NameText4);
        mCity4 = (TextView)findViewById(R.id.CityText4);
        mMove4 = (TextView)findViewById(R.id.TextMove4);
        mTime4 = (TextView)findViewById(R.id.TextTime4);

        mName5 = (TextView)findViewById(R.id.NameText5);
        mCity5 = (TextView)findViewById(R.id.CityText5);
        mMove5 = (TextView)findViewById(R.id.TextMove5);
        mTime5 = (TextView)findViewById(R.id.TextTime5);

        mName6 = (TextView)findViewById(R.id.NameText6);
        mCity6 = (TextView)findViewById(R.id.CityText6);
        mMove6 = (TextView)findViewById(R.id.TextMove6);
        mTime6 = (TextView)findViewById(R.id.TextTime6);

         mName7 = (TextView)findViewById(R.id.NameText7);
        mCity7 = (TextView)findViewById(R.id.CityText7);
        mMove7 = (TextView)findViewById(R.id.TextMove7);
        mTime7 = (TextView)findViewById(R.id.TextTime7);

        mName8 = (TextView)findViewById(R.id.NameText8);
        mCity8 = (TextView)findViewById(R.id.CityText8);
        mMove8 = (TextView)findViewById(R.id.TextMove8);
        mTime8 = (TextView)findViewById(R.id.TextTime8);

        mName9 = (TextView)findViewById(R.id.NameText9);
        mCity9 = (TextView)findViewById(R.id.CityText9);
        mMove9 = (TextView)findViewById(R.id.TextMove9);
        mTime9 = (TextView)findViewById(R.id.TextTime9);

        mName10 = (TextView)findViewById(R.id.NameText10);
        mCity10 = (TextView)findViewById(R.id.CityText10);
        mMove10 = (TextView)findViewById(R.id.TextMove10);
        mTime10 = (TextView)findViewById(R.id.TextTime10);

        // Called last so that every row view already exists when the first snapshot arrives.
        GetTracks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The board follows Tracks25 only while it is open.
        mTracks.removeEventListener(mTracksListener);
    }

    public void GetTracks(){
        // A fresh reference is built on each call from the URL in Main.
        mReftr = new Firebase(Main.firebaseUrl);
        // Listen to the Tracks25 entries ordered by time
        mTracks = mReftr.child("Tracks25").orderByChild("time");
        // A value listener fires once with the current data, then again on every change under
        // Tracks25. Each time it receives the full list, and the rows fill again from row 1.
        mTracksListener = mTracks.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both counters are reset here, so a changed snapshot fills again from row 1 and
                // its name lookups start again at slot 1.
                loop = 1;
                mUserloop = 1;
                // Time is read as a String, which Firebase sorts as text, so the entries are put
                // in order of elapsed time.
                for (DataSnapshot postSnapshot : Track.byTime(snapshot)) {
                    // Read as a String, as are time, count and id below.
                    String gameName = (String) postSnapshot.child("gameName").getValue();
                    // Only entries of the game in Main.GameNum take a row. Since byTime already
                    // sorted them, the first match is the fastest. For example, A (game 2, 0:40),
                    // B (game 1, 0:55) and C (game 1, 1:10) with GameNum 1 put B in row 1 and C in
                    // row 2.
                    if (gameName.equals(Main.GameNum)) {
                        // Time and count are shown exactly as stored, with no formatting.
                        String time = (String) postSnapshot.child("time").getValue();
                        String count = (String) postSnapshot.child("count").getValue();
                        // loop selects which row this entry fills. Each branch moves loop to the
                        // next row, so every matching entry takes exactly one row.
                        if (loop == 1) {
                            UserKey1 = (String) postSnapshot.child("id").getValue();
                            mTime1.setText(time);
                            mMove1.setText(count);
                            mBibleNo.setText(Main.GameName);
                            // The key was stored just above, so the Users listener, which runs
                            // later, has something to match for this row.
                            GetUserName();
                            loop = 2;
                        } else if (loop == 2) {
                            UserKey2 = (String) postSnapshot.child("id").getValue();
                            mTime2.setText(time);
                            mMove2.setText(count);
                            GetUserName();
                            loop = 3;
                        }else if (loop == 3) {
                            UserKey3 = (String) postSnapshot.child("id").getValue();
                            mTime3.setText(time);
                            mMove3.setText(count);
                            GetUserName();
                            loop = 4;
                        }else if (loop == 4) {
                            UserKey4 = (String) postSnapshot.child("id").getValue();
                            mTime4.setText(time);
                            mMove4.setText(count);
                            GetUserName();
                            loop = 5;
                        }else if (loop == 5) {
                            UserKey5 = (String) postSnapshot.child("id").getValue();
                            mTime5.setText(time);
                            mMove5.setText(count);
                            GetUserName();
                            loop = 6;
                        }else if (loop == 6) {
                            UserKey6 = (String) postSnapshot.child("id").getValue();
                            mTime6.setText(time);
                            mMove6.setText(count);
                            GetUserName();
                            loop = 7;
                        }else if (loop == 7) {
                            UserKey7 = (String) postSnapshot.child("id").getValue();
                            // Rows 7 to 10 also log the game name joined to the stored key.
                            Log.d(TAG, gameName + UserKey7);
                            mTime7.setText(time);
                            mMove7.setText(count);
                            GetUserName();
                            loop = 8;
                        }else if (loop == 8) {
                            UserKey8 = (String) postSnapshot.child("id").getValue();
                            Log.d(TAG, gameName + UserKey8);
                            mTime8.setText(time);
                            mMove8.setText(count);
                            GetUserName();
                            loop = 9;
                        }else if (loop == 9) {
                            UserKey9 = (String) postSnapshot.child("id").getValue();
                            Log.d(TAG, gameName + UserKey9);
                            mTime9.setText(time);
                            mMove9.setText(count);
                            GetUserName();
                            loop = 10;
                        }else if (loop == 10) {
                            UserKey10 = (String) postSnapshot.child("id").getValue();
                            Log.d(TAG, gameName + UserKey10);
                            mTime10.setText(time);
                            mMove10.setText(count);
                            GetUserName();
                            // The board ends at ten rows; slower entries take none.
                            loop = 11;
                        }
                    }
                }
            }

            @Override public void onCancelled(FirebaseError firebaseError) { }
        });
    }

    /**
     * Each call attaches a one-time listener on Users. All of them share mUserloop, so whichever
     * listener runs fills the lowest slot not yet filled, and rows fill strictly in slot order.
     */
    public void GetUserName(){
        // Each lookup gets its own reference, but every lookup writes to the same shared fields.
        mUser= new Firebase(Main.firebaseUrl);
        // Fill in the name and city of the next listed player from the Users entries
        mUser.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Records the slot this call started on, so the check after the loop can tell
                // whether a match moved mUserloop.
                int slot = mUserloop;
                // Users children are scanned in the order Firebase returns them, until the first
                // match for the current slot.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    // The gameId of a Users child is what a track entry's id refers to.
                    UsernameKey = (String) postSnapshot.child("gameId").getValue();
                    // Only the key of the current slot is compared. A match writes that row, moves
                    // mUserloop on and breaks, so each call fills at most one row.
                    if (mUserloop == 1) {
                        if (UsernameKey.equals(UserKey1)) {
                            Username = (String) postSnapshot.child("gameName").getValue();
                            Cityname = (String) postSnapshot.child("gameCity").getValue();
                            mName1.setText(Username);
                            mCity1.setText(Cityname);
                            mUserloop = 2;
                            break;
                        } else {
                            // Only slot 1 logs misses, once for every Users child that does not
                            // match.
                            Log.d(TAG, "1 Not Found Key = " + UserKey1);
                        }
                    } else if (mUserloop == 2) {
                        if (UsernameKey.equals(UserKey2)) {
                            Username = (String) postSnapshot.child("gameName").getValue();
                            Cityname = (String) postSnapshot.child("gameCity").getValue();
                            mName2.setText(Username);
                            mCity2.setText(Cityname);
                            mUserloop = 3;
                            break;
                        }
                    }else if (mUserloop == 3) {
                        if (UsernameKey.equals(UserKey3)) {
                            Username = (String) postSnapshot.child("gameName").getValue();
                            Cityname = (String) postSnapshot.child("gameCity").getValue();
                            mName3.setText(Username);
                            mCity3.setText(Cityname);
                            mUserloop = 4;
                            break;
                        }
                    }else if (mUserloop == 4) {
                        if (UsernameKey.equals(UserKey4)) {
                            Username = (String) postSnapshot.child("gameName").getValue();
                            Cityname = (String) postSnapshot.child("gameCity").getValue();
                            mName4.setText(Username);
                            mCity4.setText(Cityname);
                            mUserloop = 5;
                            break;
                        }
                    }else if (mUserloop == 5) {
                        if (UsernameKey.equals(UserKey5)) {
                        Username = (String) postSnapshot.child("gameName").getValue();
                        Cityname = (String) postSnapshot.child("gameCity").getValue();
                        mName5.setText(Username);
                        mCity5.setText(Cityname);
                        mUserloop = 6;
                        break;
                    }
                    }else if (mUserloop == 6) {
                        if (UsernameKey.equals(UserKey6)) {
                        Username = (String) postSnapshot.child("gameName").getValue();
                        Cityname = (String) postSnapshot.child("gameCity").getValue();
                        mName6.setText(Username);
                        mCity6.setText(Cityname);
                        mUserloop = 7;
                        break;
                    }
                    }else if (mUserloop == 7) {
                    if (UsernameKey.equals(UserKey7)) {
                        Username = (String) postSnapshot.child("gameName").getValue();
                        Cityname = (String) postSnapshot.child("gameCity").getValue();
                        mName7.setText(Username);
                        mCity7.setText(Cityname);
                        mUserloop = 8;
                        break;
                    }
                    }else if (mUserloop == 8) {
                    if (UsernameKey.equals(UserKey8)) {
                        Username = (String) postSnapshot.child("gameName").getValue();
                        Cityname = (String) postSnapshot.child("gameCity").getValue();
                        mName8.setText(Username);
                        mCity8.setText(Cityname);
                        mUserloop = 9;
                        break;
                    }
                    }else if (mUserloop == 9) {
                        if (UsernameKey.equals(UserKey9)) {
                             Username = (String) postSnapshot.child("gameName").getValue();
                             Cityname = (String) postSnapshot.child("gameCity").getValue();
                             mName9.setText(Username);
                             mCity9.setText(Cityname);
                             mUserloop = 10;
                        break;
                         }
                    }else if (mUserloop == 10) {
                        if (UsernameKey.equals(UserKey10)) {
                            Username = (String) postSnapshot.child("gameName").getValue();
                            Cityname = (String) postSnapshot.child("gameCity").getValue();
                            mName10.setText(Username);
                            mCity10.setText(Cityname);
                             // After slot 10 the counter wraps to 1, ready for the lookups of the
                             // next snapshot.
                             mUserloop=1;
                             break;
                            }
                    }
                }
                // A row whose player is not in Users gets no name, and the next row follows.
                if (mUserloop == slot) {
                    // Moves to the next slot when no Users child matched: slot 3 becomes 3 % 10 +
                    // 1 = 4, and slot 10 becomes 10 % 10 + 1 = 1, the same wrap that a match on
                    // row 10 makes.
                    mUserloop = slot % 10 + 1;
                }
            }

            @Override public void onCancelled(FirebaseError firebaseError) { }
        });
    }

}
