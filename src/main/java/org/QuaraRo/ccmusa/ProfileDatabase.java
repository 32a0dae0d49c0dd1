/*
 * A non-cancelable dialog that collects a player's name and city and stores them under Users at
 * Main.firebaseUrl as a PlayGames value keyed by Main.GameMainID. Main.data selects the mode. At 0
 * the submit pushes a new key and then sets Main.data to 1. At 1 onCreate first reads gamekey.txt
 * to restore the key and prefill the fields, and the submit overwrites that same node. Main.data,
 * Main.GameMainID and Main.firebaseUrl are shared with other screens, and the results screens
 * later read Main.GameMainID.
 */
package org.QuaraRo.ccmusa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.client.Firebase;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Must be built with a Context that has app file storage, since onCreate opens gamekey.txt through
 * it.
 */
public class ProfileDatabase extends Dialog {

    private static final String TAG = "CFH";
    public EditText mName, mCity;
    public String Name, City;
    private String Username, Cityname;
    private Button submitButton;
    FileOutputStream fOut;
    /**
     * Slots 0 to 2 hold the first three lines of gamekey.txt. Slot 3 is never written by the loop
     * below, and a file with more lines simply leaves the extra ones unstored.
     */
    public String[] info = new String[4];
    int index;
    String msg;

    private Firebase Ref, mUser;
    private Context ctx;

    public ProfileDatabase(Context context) {
        super(context);
        this.ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiledatabase);

        // With cancel disabled, back and outside taps do nothing, so only a successful submit
        // dismisses the dialog.
        setCancelable(false);
        mName = (EditText) findViewById(R.id.NameID);
        mCity = (EditText) findViewById(R.id.CityID);

        //put cursor in edit box
        int pos = mName.length();
        // pos equals the current text length, so the cursor lands after any text already in the
        // name field.
        Editable etext = mName.getText();
        Selection.setSelection(etext, pos);

        submitButton = (Button) findViewById(R.id.SubmitID);
        submitButton.setOnClickListener(submitButtonClickListener);



        // Mode 1 means a profile already exists, so the saved key, name and city are loaded from
        // the file before the user edits them.
        if (Main.data == 1) {
            try {
                InputStream inputStream = ctx.openFileInput("gamekey.txt");

                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    String fileCon;
                    // line 0 is the game key, line 1 the name, line 2 the city
                    while ((fileCon = bufferedReader.readLine()) != null) {
                        if (index == 0) {
                            info[index] = fileCon;
                            Main.GameMainID = fileCon;
                        } else {
                            if (index == 1)
                                info[index] = fileCon;
                            else
                            if (index == 2)
                                info[index] = fileCon;
                        }
                        index++;
                    }

                    inputStream.close();
                }
            } catch (FileNotFoundException e) {
                // A missing or unreadable file is only logged. The fields then get whatever info
                // holds, and Main.GameMainID keeps its earlier value.
                Log.d(TAG, "File not found: " + e.toString());
            } catch (IOException e) {
                Log.d(TAG, "Can not read file: " + e.toString());
            }

            //put data in text view boxes
            mName.setText(info[1]);
            mCity.setText(info[2]);
         }

      }

    View.OnClickListener submitButtonClickListener = new View.OnClickListener() {
        public void onClick(final View v) {

            PlayGames game;

            // Both branches write under this Users reference, at the child named by
            // Main.GameMainID.
            Ref = new Firebase(Main.firebaseUrl + "/Users");

            if (Main.data == 0) {
                Name = mName.getText().toString();
                City = mCity.getText().toString();

                // When either field is empty, a toast is shown for each empty one, possibly both.
                // The dialog stays open with nothing written.
                if(Name.equals("")||City.equals("")) {
                    if (Name.equals(""))  {
                        Toast toast1 = Toast.makeText(ctx, "Enter Name", Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                    if (City.equals("")) {
                        Toast toast1 = Toast.makeText(ctx, "Enter City", Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();

                    }
                } else {
                  //------------------------Save Profile Data to Firebase---------------------------------
                    Main.GameMainID = Ref.push().getKey();
                    // push() creates a new unique child key on the client, and storing it in
                    // Main.GameMainID lets later screens use the same id.
                    final PlayGames games = new PlayGames(Main.GameMainID, Name, City);

                    // setValue writes the whole PlayGames object to Users/<key>, replacing
                    // anything already at that node.
                    Ref.child(Main.GameMainID).setValue(games);

                    //start game play option
                    Main.data = 1;

                    ProfileDatabase.this.dismiss();

                }
            } else {

                Name = mName.getText().toString();
                City = mCity.getText().toString();
                // The edit path has no empty-field check, so blank name or city values are written
                // over the stored ones.
                game = new PlayGames(Main.GameMainID, Name, City);
                Ref.child(Main.GameMainID).setValue(game);

                ProfileDatabase.this.dismiss();
            }
        }

    };

 }
