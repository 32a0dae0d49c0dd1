/*
 * Runs the start screen. On creation it checks for a connected network, seeds private counter
 * files, loads two text assets into static arrays and shows one of four layouts chosen by setgame
 * and setcn. When the marker file named by database is missing, it shows ProfileDatabase and
 * listens on the Users node in Firebase until a record whose gameId equals GameMainID appears,
 * then writes the marker and gamekey.txt. The options menu switches language and puzzle type by
 * changing those static flags, the locale and the layout; it also resets the counter files or
 * reloads gamekey.txt. Other screens read the public static fields, such as Help reading setcn,
 * and nothing here saves them, so they start from their initial values in a new process.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The activity is its own click listener, and onClick picks the next screen from the clicked
 * view's ID.
 */
public class Main extends Activity implements View.OnClickListener {

    public static String GameNum;
    public static String GameName;
    /**
     * Set to 1 when the update menu item reads any line from gamekey.txt; nothing in this class
     * clears it.
     */
    public static int data;
    public static int cnt = 1;
    /**
     * The profile ID matched against each Users record's gameId; the update menu item also sets it
     * from the first line of gamekey.txt.
     */
    public static String GameMainID;
    /**
     * True after the simplified menu item and false after traditional; it picks the s-prefixed or
     * the t-prefixed layouts here and in Help.
     */
    public static boolean setcn;
    public File databaseFile;
    /**
     * Opened and closed inside the Firebase callback to write the marker file.
     */
    public FileOutputStream fOut;
    /**
     * Name of the marker file; its presence in the files directory tells onCreate that the profile
     * lookup already ran.
     */
    public static String database = "database";
    public static int n15 = 1;
    public static int n24 = 0;
    /**
     * Written as the first value of the game15 and game25 files when those files are missing; the
     * reset menu item sets both back to 1.
     */
    public static int gameno15 = 1;
    public static int gameno24 = 1;
    /**
     * Divisor for screensz in onCreate.
     */
    public static int numberOfButtonsAcross = 9;
    ImageView Image;
    public String strText;
    public static int daiag;
    /**
     * These display values are filled in once in onCreate and kept as statics.
     */
    public static DisplayMetrics dm;
    public static float height;
    public static float width;
    public static int dens;
    public static float screensz;
    /**
     * Each holds up to ten lines read from the traditional and simplified assets.
     */
    public static String[] tlang = new String[10];
    public static String[] slang = new String[10];
    /**
     * File names in the app's private files directory; note that game25 is seeded with gameno24.
     */
    public static String game15 = "game15";
    public static String game25 = "game25";
    /**
     * The one Firebase database every screen reads and writes; each reference adds its own path.
     */
    public static String firebaseUrl = "https://app-database.example";
    /**
     * False selects the 15 layouts and the Games screen, true selects the 24 layouts and Games24;
     * the puzzle_15 and puzzle_24 menu items set it.
     */
    public static boolean setgame;
    String msg;
    private String Username;
    private String Cityname;
    /**
     * The update menu item fills the first three entries from the lines of gamekey.txt.
     */
    private String[] info = new String[4];
    public final static String DEFAULT = "N?A";
    /**
     * Root reference kept in a field so the listener can detach itself from Users once the profile
     * is written.
     */
    private Firebase mUser;
    private static final String TAG = "CFH";

    /**
     * The buttons are wired last because findViewById only finds them after setContentView has
     * loaded a layout.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        dm = new DisplayMetrics();
        // getMetrics fills dm in place with the current display size and density.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both operands of the division below are int, so a width of 1000 gives 1000 / 9 = 111,
        // which is then widened to 111.0.
        int widthPixels = dm.widthPixels;
        dens = dm.densityDpi;
        // whole-pixel width of one of the nine buttons across
        screensz = widthPixels / numberOfButtonsAcross;

        ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without wifi, or without a mobile radio, such as a wifi-only tablet, has no
        // NetworkInfo of that type.
        Boolean isWifiConn = wifiNetwork != null && wifiNetwork.isConnected();

        NetworkInfo mobileNetwork = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // With neither network connected, a long centred toast shows the network string and
        // finish() is called; finish() does not return, so the rest of onCreate still runs after
        // it.
        if ((mobileNetwork == null || !mobileNetwork.isConnected()) && (!isWifiConn)) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }

        Context context = getApplicationContext();
        // The trailing slash is appended, and new File(path, name) joins the directory and name
        // below.
        String path = context.getFilesDir().getPath() + "/";
        databaseFile = new File(path, database);
        // The marker is only written after a matching Users record arrives, so until then each
        // launch shows ProfileDatabase and adds a listener again.
        if (!databaseFile.exists()) {

            ProfileDatabase pdb = new ProfileDatabase(this);
            pdb.show();

            mUser = new Firebase(firebaseUrl);
            // A value listener fires again on each change under Users, until the player's record
            // is found and the two files are written.
            mUser.child("Users").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Walks every child of Users and stops at the first whose gameId equals
                    // GameMainID.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String gameid = (String) ds.child("gameId").getValue();
                        if (gameid.equals(GameMainID)) {
                            Username = (String) ds.child("gameName").getValue();
                            Cityname = (String) ds.child("gameCity").getValue();
                            // Three lines, ID then name then city, in the order the update menu
                            // item reads them back into info.
                            strText = GameMainID + "\n" + Username + "\n" + Cityname;
                            try {
                                Log.d(TAG, "Create File");
                                // MODE_PRIVATE replaces any earlier file, and write(1) stores the
                                // single byte 1. The marker is written before gamekey.txt, so if
                                // the gamekey.txt write fails and is only logged, the marker still
                                // stops the prompt on later launches.
                                fOut = openFileOutput(database, MODE_PRIVATE);
                                fOut.write(1);
                                fOut.close();

                                //write the string to the file//
                                try {
                                    FileOutputStream fos = openFileOutput(
                                            "gamekey.txt", Context.MODE_PRIVATE);
                                    fos.write(strText.getBytes());
                                    fos.close();
                                } catch (IOException e) {
                                    Log.e("Exception", "File write failed: " + e.toString());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the marker cannot be written, the loop moves on to the next
                                // child and the listener stays attached, so a later change under
                                // Users tries again.
                                continue;
                            }
                            // Detaches only after both writes were attempted; the break then ends
                            // the walk over the children.
                            mUser.child("Users").removeEventListener(this);
                            break;
                        }
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }

        Log.d(TAG, "path = " + path);
        //check if exist//
        if (!new File(path, game15).exists()) {
            try {
                //create file and write default game number//
                FileOutputStream stream = openFileOutput(game15, MODE_PRIVATE);
                // write(int) keeps only the low eight bits, so gameno15 of 1 becomes the byte 1; a
                // value of 257 would also be stored as 1.
                stream.write(gameno15);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!new File(path, game25).exists()) {
            try {
                FileOutputStream stream = openFileOutput(game25, MODE_PRIVATE);
                // The game25 file is seeded from gameno24.
                stream.write(gameno24);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        BufferedReader in = null;
        try {
            AssetManager am = getAssets();
            // The assets are read line by line through a 50-character buffer.
            InputStream is = am.open("traditional");
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 50);
            String line = null;
            int tlang_cnt = 0;
            while ((line = in.readLine()) != null) {
                // Only the first line loses its first character; all later lines are stored whole.
                if (tlang_cnt == 0) {
                    tlang[tlang_cnt] = line.substring(1);
                    tlang_cnt++;
                } else {
                    // tlang has ten slots, so the asset may hold at most ten lines; an eleventh
                    // throws ArrayIndexOutOfBoundsException, which the IOException catch does not
                    // handle.
                    tlang[tlang_cnt++] = line;
                }
            }
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        in = null;

        try {
            AssetManager str = getAssets();
            // This asset is decoded with the Unicode charset rather than UTF-8, and every line is
            // stored as read.
            InputStream is = str.open("simplified");
            in = new BufferedReader(new InputStreamReader(is, "Unicode"), 50);

            String line = null;
            int slang_cnt = 0;
            while ((line = in.readLine()) != null) {
                // The same ten-line limit applies to slang.
                slang[slang_cnt++] = line;
            }
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // Four layouts: setgame false with setcn false gives maint15, setcn true gives mains15;
        // setgame true gives maint24 or mains24 in the same way.
        if (!setgame) {
            if (!setcn) {
                setContentView(R.layout.maint15);
            } else {
                setContentView(R.layout.mains15);
            }
        } else {
            if (!setcn) {
                setContentView(R.layout.maint24);
            } else {
                setContentView(R.layout.mains24);
            }
        }
        // All four layouts must contain these five button IDs, since each result is used without a
        // null check.
        Button PlayButton = (Button) findViewById(R.id.PlayButton);
        PlayButton.setOnClickListener(this);
        Button ResultsButton = (Button) findViewById(R.id.ResultsButton);
        ResultsButton.setOnClickListener(this);
        Button HelpButton = (Button) findViewById(R.id.HelpButton);
        HelpButton.setOnClickListener(this);
        Button AboutButton = (Button) findViewById(R.id.AboutButton);
        AboutButton.setOnClickListener(this);
        Button ExitButton = (Button) findViewById(R.id.ExitButton);
        ExitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.PlayButton:
                // Play opens Games for the 15 puzzle and Games24 when setgame is true.
                if (!setgame) {
                    startActivity(new Intent(this, Games.class));
                } else {
                    startActivity(new Intent(this, Games24.class));
                }
                break;
            case R.id.ResultsButton:
                startActivity(new Intent(this, PostResults.class));
                break;
            case R.id.HelpButton:
                startActivity(new Intent(this, Help.class));
                break;
            case R.id.AboutButton:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.ExitButton:
                // Exit finishes only this activity; screens it started earlier may already be
                // closed or still in the back stack.
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        // Returning the superclass result lets the system show the menu inflated above.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Context context = getApplicationContext();
        // The path is rebuilt on each call; only the reset case uses the two File objects.
        String path = context.getFilesDir().getPath() + "/";
        File game15File = new File(path, game15);
        File game25File = new File(path, game25);

        switch (item.getItemId()) {

            case R.id.simplified:
                if (!setcn) {
                    setcn = true;
                }
                //Change to chinese//
                Locale localec = new Locale("cn");
                Locale.setDefault(localec);
                Configuration configc = new Configuration();
                configc.locale = localec;
                getBaseContext().getResources().updateConfiguration(configc,
                        getBaseContext().getResources().getDisplayMetrics());
                // Replacing the content view creates new buttons, which is why each listener is
                // set again below.
                if (!setgame) {
                    setContentView(R.layout.mains15);
                } else {
                    setContentView(R.layout.mains24);
                }
                // Without these calls the new buttons would have no click listener.
                findViewById(R.id.PlayButton).setOnClickListener(this);
                View post = findViewById(R.id.ResultsButton);
                Log.d(TAG,"Post = "+post);
                post.setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;

            case R.id.traditional:
                // Sets setcn to false whatever its earlier value was.
                setcn = false;
                //Back to default locale//
                Locale locale = new Locale("");
                Locale.setDefault(locale);
                Configuration config1 = new Configuration();
                config1.locale = locale;
                getBaseContext().getResources().updateConfiguration(config1,
                        getBaseContext().getResources().getDisplayMetrics());
                if (!setgame) {
                    // The t-prefixed layouts pair with setcn false, as in onCreate.
                    setContentView(R.layout.maint15);
                } else {
                    setContentView(R.layout.maint24);
                }
                findViewById(R.id.PlayButton).setOnClickListener(this);
                findViewById(R.id.ResultsButton).setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;

            case R.id.reset:
                // Only the two counter files are removed, and the numbers in memory go back to
                // game 1. The profile marker and gamekey.txt stay, so no profile prompt follows.
                gameno15 = 1;
                gameno24 = 1;
                // Only deletion happens here; the files are seeded again with 1 the next time
                // onCreate runs.
                if (game15File.exists()) {
                    game15File.delete();
                }
                if (game25File.exists()) {
                    game25File.delete();
                }
                findViewById(R.id.PlayButton).setOnClickListener(this);
                findViewById(R.id.ResultsButton).setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;


            case R.id.update:
                //read datafile information//
                try {
                    // A missing gamekey.txt throws FileNotFoundException, which is logged, and the
                    // case still goes on to show ProfileDatabase.
                    InputStream inputStream = context.openFileInput("gamekey.txt");

                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        // This local cnt hides the static cnt field and counts the lines read.
                        int cnt = 0;
                        String receiveString = "";

                        while ((receiveString = bufferedReader.readLine()) != null) {

                            if (cnt == 0) {
                                info[cnt] = receiveString;
                                GameMainID = receiveString;
                            } else if (cnt == 1) {
                                info[cnt] = receiveString;
                            } else if (cnt == 2) {
                                info[cnt] = receiveString;
                            }
                            // Set on every line read, so data is 1 after any non-empty file.
                            data = 1;
                            cnt++;
                        }
                        inputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "File not found: " + e.toString());
                } catch (IOException e) {
                    Log.d(TAG, "Can not read file: " + e.toString());
                }
                // Shows ProfileDatabase, with GameMainID already loaded when the file was read.
                ProfileDatabase pd = new ProfileDatabase(this);
                pd.show();
                findViewById(R.id.PlayButton).setOnClickListener(this);
                findViewById(R.id.ResultsButton).setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;

            case R.id.puzzle_15:
                // Both branches set setgame to false, so puzzle_15 always gives the 15 layout
                // family. The language branch only re-applies the current locale.
                if (!setgame) {
                    setgame = false;
                    if (!setcn) {
                        //Back to default locale//
                        Locale localset15 = new Locale("");
                        Locale.setDefault(localset15);
                        Configuration config = new Configuration();
                        config.locale = localset15;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.maint15);
                        } else {
                            setContentView(R.layout.maint24);
                        }
                    } else {
                        Locale localset15 = new Locale("cn");
                        Locale.setDefault(localset15);
                        Configuration config = new Configuration();
                        config.locale = localset15;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.mains15);
                        } else {
                            setContentView(R.layout.mains24);
                        }
                    }
                } else {
                    setgame = false;
                    if (!setcn) {
                        //Back to default locale//
                        Locale localset15 = new Locale("");
                        Locale.setDefault(localset15);
                        Configuration config = new Configuration();
                        config.locale = localset15;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.maint15);
                        } else {
                            setContentView(R.layout.maint24);
                        }
                    } else {
                        Locale localset15 = new Locale("cn");
                        Locale.setDefault(localset15);
                        Configuration config = new Configuration();
                        config.locale = localset15;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.mains15);
                        } else {
                            setContentView(R.layout.mains24);
                        }
                    }
                }
                findViewById(R.id.PlayButton).setOnClickListener(this);
                // post is the variable declared in the simplified case; a switch body is one
                // scope, so it is reused here and assigned before use.
                post = findViewById(R.id.ResultsButton);
                Log.d(TAG,"Post = "+post);
                post.setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;

            // As puzzle_15, but both branches set setgame to true for the 24 layout family.
            case R.id.puzzle_24:
                if (!setgame) {
                    setgame = true;
                    if (!setcn) {
                        //Back to default locale//
                        Locale localset24 = new Locale("");
                        Locale.setDefault(localset24);
                        Configuration config = new Configuration();
                        config.locale = localset24;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.maint15);
                        } else {
                            setContentView(R.layout.maint24);
                        }
                    } else {
                        Locale localset24 = new Locale("cn");
                        Locale.setDefault(localset24);
                        Configuration config = new Configuration();
                        config.locale = localset24;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        if (!setgame) {
                            setContentView(R.layout.mains15);
                        } else {
                            setContentView(R.layout.mains24);
                        }
                    }
                } else {
                    setgame = true;
                    if (!setcn) {
                        //Back to default locale//
                        Locale localset24 = new Locale("");
                        Locale.setDefault(localset24);
                        Configuration config = new Configuration();
                        config.locale = localset24;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());
                        if (!setgame) {
                            setContentView(R.layout.maint15);
                        } else {
                            setContentView(R.layout.maint24);
                        }
                    } else {
                        Locale localset24 = new Locale("cn");
                        Locale.setDefault(localset24);
                        Configuration config = new Configuration();
                        config.locale = localset24;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());
                        if (!setgame) {
                            setContentView(R.layout.mains15);
                        } else {
                            setContentView(R.layout.mains24);
                        }
                    }
                }
                findViewById(R.id.PlayButton).setOnClickListener(this);
                post = findViewById(R.id.ResultsButton);
                Log.d(TAG,"Post = "+post);
                post.setOnClickListener(this);
                findViewById(R.id.HelpButton).setOnClickListener(this);
                findViewById(R.id.AboutButton).setOnClickListener(this);
                findViewById(R.id.ExitButton).setOnClickListener(this);
                return true;

            default:
                // Returning false leaves any other menu item to the default handling.
                return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void toastMessage(String message) {
        // Long toast with this activity as context.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
