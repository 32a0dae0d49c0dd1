/*
 * Shows a top-ten board for the game named by Main.GameNum, built from Tracks15 entries and Users
 * profiles. A live listener on Tracks15 fills the time and move count of rows 1 to 10 in delivery
 * order. For each filled row it also starts a one-shot read of Users, and that read later writes
 * the row's name and city. The counter loop marks the next row for track data, and mUserloop marks
 * the next row waiting for a name. UserKey1 to UserKey10 carry each row's entry id from the first
 * step to the second. The listener is added in onCreate and removed in onDestroy.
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

public class ResultsForGame15 extends Activity {

    private static final String TAG = "CFH";
    public TextView mBibleNo;
    /**
     * Each row N, from 1 to 10, has four views: name, city, move count and time.
     */
    public TextView mName1, mCity1, mMove1, mTime1, mName2, mCity2, mMove2, mTime2, mName3, mCity3, mMove3, mTime3;
    public TextView mName4, mCity4, mMove4, mTime4, mName5, mCity5, mMove5, mTime5, mName6, mCity6, mMove6, mTime6;
    public TextView mName7, mCity7, mMove7, mTime7, mName8, mCity8, mMove8, mTime8, mName9, mCity9, mMove9, mTime9;
    public TextView mName10, mCity10, mMove10, mTime10;
    public String UserKey;
    /**
     * UserKeyN holds the id of the Tracks15 entry shown in row N. It is matched against each
     * user's gameId to find that row's name.
     */
    private String UserKey1, UserKey2, UserKey3, UserKey4, UserKey5, UserKey6, UserKey7, UserKey8, UserKey9, UserKey10;
    private String UsernameKey;
    public String Username, Cityname;
    /**
     * loop runs from 1 to 10, and 11 means the board is full. mUserloop cycles from 1 to 10 and
     * back to 1.
     */
    public int loop = 1, mUserloop = 1;

    private Firebase mReftr;
    private Firebase mUser;
    private Query mTracks;
    /**
     * The listener is kept so onDestroy can detach exactly the one added in GetTracks.
     */
    private ValueEventListener mTracksListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       UserKey = Main.GameMainID;

        // The layout must be inflated before the lookups below, and every row view must be bound
        // before GetTracks, because its callbacks write to them.
        setContentView(R.layout.resultsforgame);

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


        GetTracks();

    }

    @Override
    protected void onDestroy() {
        // mTracks and mTracksListener are set by GetTracks during onCreate, so they exist by the
        // time onDestroy runs.
        super.onDestroy();
        // The board follows Tracks15 only while it is open.
        mTracks.removeEventListener(mTracksListener);
    }

    /**
     * Reads Tracks15 ordered by time and keeps only entries whose gameName equals Main.GameNum.
     * Rows fill in that order, so row 1 gets the fastest match.
     */
    public void GetTracks() {

        Log.d(TAG, "GetTracks ");

        // The reference is rooted at Main.firebaseUrl, so Tracks15 here and Users in GetUserName
        // are both top-level children.
        mReftr = new Firebase(Main.firebaseUrl);
        // This listener fires with the current data and again on every later change, and each
        // delivery fills the rows again from row 1.
        mTracks = mReftr.child("Tracks15").orderByChild("time");
        mTracksListener = mTracks.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both counters are reset on each delivery, so a changed Tracks15 fills the board
                // again from row 1 and its name lookups also start at row 1.
                loop = 1;
                mUserloop = 1;
                // Rows fill in the order Track.byTime returns the children, so row N shows the Nth
                // matching entry in that order.
                for (DataSnapshot child : Track.byTime(snapshot)) {
                    String gameName = (String) child.child("gameName").getValue();
                    // Entries for other games are skipped and do not use up a row.
                    if (gameName.equals(Main.GameNum)) {
                        // Time and count are read as strings and shown as stored, with no
                        // formatting.
                        String time = (String) child.child("time").getValue();
                        String count = (String) child.child("count").getValue();

                        // For example, with three matching entries, rows 1 to 3 are filled and
                        // loop ends at 4. Rows 4 to 10 keep whatever text they had from the layout
                        // or an earlier delivery.
                        if (loop == 1) {
                            UserKey1 = (String) child.child("id").getValue();
                            mTime1.setText(time);
                            mMove1.setText(count);
                            // The title is set only when row 1 is filled, so if no entry matches
                            // the game, mBibleNo is left as the layout set it.
                            mBibleNo.setText(Main.GameName);
                            // Each call adds a one-time Users listener. The name for this row
                            // arrives later, not during this loop.
                            GetUserName();
                            loop = 2;
                         } else if (loop == 2) {
                            // Each branch follows the same steps: store the id for the name
                            // lookup, show time and count, start the lookup, then move loop to the
                            // next row.
                            UserKey2 = (String) child.child("id").getValue();
                            mTime2.setText(time);
                            mMove2.setText(count);
                            GetUserName();
                            loop = 3;
                        } else if (loop == 3) {
                            UserKey3 = (String) child.child("id").getValue();
                            mTime3.setText(time);
                            mMove3.setText(count);
                            GetUserName();
                            loop = 4;
                        } else if (loop == 4) {
                            UserKey4 = (String) child.child("id").getValue();
                            mTime4.setText(time);
                            mMove4.setText(count);
                            GetUserName();
                            loop = 5;
                        } else if (loop == 5) {
                            UserKey5 = (String) child.child("id").getValue();
                            mTime5.setText(time);
                            mMove5.setText(count);
                            GetUserName();
                            loop = 6;
                        } else if (loop == 6) {
                            UserKey6 = (String) child.child("id").getValue();
                            mTime6.setText(time);
                            mMove6.setText(count);
                            // Rows 6 to 10 also log their entry id to the CFH tag.
                            Log.d(TAG, " UserKey6 =" + UserKey6);
                            GetUserName();
                            loop = 7;
                        } else if (loop == 7) {
                            UserKey7 = (String) child.child("id").getValue();
                            Log.d(TAG, gameName + UserKey7);
                            mTime7.setText(time);
                            mMove7.setText(count);
                            GetUserName();
                            loop = 8;
                        } else if (loop == 8) {
                            UserKey8 = (String) child.child("id").getValue();
                            Log.d(TAG, gameName + UserKey8);
                            mTime8.setText(time);
                            mMove8.setText(count);
                            GetUserName();
                            loop = 9;
                        } else if (loop == 9) {
                            UserKey9 = (String) child.child("id").getValue();
                            Log.d(TAG, gameName + UserKey9);
                            mTime9.setText(time);
                            mMove9.setText(count);
                            GetUserName();
                            loop = 10;
                        } else if (loop == 10) {
                            UserKey10 = (String) child.child("id").getValue();
                            Log.d(TAG, gameName + UserKey10);
                            mTime10.setText(time);
                            mMove10.setText(count);
                            GetUserName();
                            // The board ends at ten rows; slower entries take none.
                            loop = 11;
                        }
                    }//end of if
                }//end of for loop
            }

            // A cancelled read is ignored, and the rows keep the values from the last delivery.
            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        }); // end of value event listener for Tracks15

    }


    /**
     * Loads all Users once and fills the name and city of the row chosen by mUserloop, then moves
     * to the next row. mUserloop advances apart from loop. Row N is paired with UserKeyN because
     * the deliveries come in the same order the rows were filled.
     */
    public void GetUserName() {

         // A new root reference is made for each call, and each call adds its own listener.
         mUser = new Firebase(Main.firebaseUrl);
        // A single-value listener fires once with the whole Users node and then detaches, so each
        // row lookup reads every user.
        mUser.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // slot records which row this delivery serves, so the check after the loop can
                // tell whether a match moved mUserloop.
                int slot = mUserloop;
                // stop at the first user matching the current row's key
                for (DataSnapshot child : snapshot.getChildren()) {
                    UsernameKey = (String) child.child("gameId").getValue();
                    // Only the branch for the current mUserloop is tested against each user, so a
                    // user matching some other row's key is passed over here.
                    if (mUserloop == 1) {
                        if (UsernameKey.equals(UserKey1)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName1.setText(Username);
                            mCity1.setText(Cityname);
                            // break stops at the first user whose gameId matches, and mUserloop
                            // then points at the next row for the next delivery.
                            mUserloop = 2;
                            break;
                         }
                    } else if (mUserloop == 2) {
                        if (UsernameKey.equals(UserKey2)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName2.setText(Username);
                            mCity2.setText(Cityname);
                            mUserloop = 3;
                            break;
                            }
                    } else if (mUserloop == 3) {
                        if (UsernameKey.equals(UserKey3)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName3.setText(Username);
                            mCity3.setText(Cityname);
                            mUserloop = 4;
                            break;
                                }
                    } else if (mUserloop == 4) {
                        if (UsernameKey.equals(UserKey4)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName4.setText(Username);
                            mCity4.setText(Cityname);
                            mUserloop = 5;
                            break;
                            }
                    } else if (mUserloop == 5) {
                        if (UsernameKey.equals(UserKey5)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName5.setText(Username);
                            mCity5.setText(Cityname);
                            mUserloop = 6;
                            // The log shows mUserloop after it has moved to 6.
                            Log.d(TAG, "5 name " + Username + " City " + Cityname + " mUserloop = " + mUserloop);
                            break;
                        }
                    } else if (mUserloop == 6) {
                        if (UsernameKey.equals(UserKey6)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName6.setText(Username);
                            mCity6.setText(Cityname);
                            Log.d(TAG, "6 name " + Username + "City " + Cityname);
                            mUserloop = 7;
                            break;
                        }
                    } else if (mUserloop == 7) {
                        if (UsernameKey.equals(UserKey7)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName7.setText(Username);
                            mCity7.setText(Cityname);
                            mUserloop = 8;
                            break;
                            }
                    } else if (mUserloop == 8) {
                        if (UsernameKey.equals(UserKey8)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName8.setText(Username);
                            mCity8.setText(Cityname);
                            mUserloop = 9;
                            break;
                            }
                    } else if (mUserloop == 9) {
                        if (UsernameKey.equals(UserKey9)) {
                            Username = (String) child.child("gameName").getValue();
                            Cityname = (String) child.child("gameCity").getValue();
                            mName9.setText(Username);
                            mCity9.setText(Cityname);
                            mUserloop = 10;
                            break;
                            }
                    } else
                           if (mUserloop == 10)
                          {
                              // Row 10 is the last row, so a match here wraps mUserloop back to 1
                              // rather than moving to 11.
                              if (UsernameKey.equals(UserKey10))
                              {
                                  Username = (String) child.child("gameName").getValue();
                                  Cityname = (String) child.child("gameCity").getValue();
                                  mName10.setText(Username);
                                  mCity10.setText(Cityname);
                                  mUserloop = 1;
                                  break;
                              }
                    }
                }
                // A row whose player is not in Users gets no name, and the next row follows.
                if (mUserloop == slot) {
                    // For example, if no user matches for row 4, mUserloop becomes 4 % 10 + 1 = 5.
                    // For row 10 it becomes 10 % 10 + 1 = 1.
                    mUserloop = slot % 10 + 1;
                }
        }

        // A failed read leaves mUserloop unchanged, so the next delivered read still targets this
        // row.
        @Override
        public void onCancelled(FirebaseError firebaseError){

        }

    });
}

}
