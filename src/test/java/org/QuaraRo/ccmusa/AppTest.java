/*
 * Base of the app's Robolectric tests. Before each test it points Main at the DatabaseServer url,
 * resets Main's static settings as on a fresh install and empties the database. Helpers then build
 * what a test needs: a registered player's files and Users record, user and track entries, and a
 * known board order put into a game's btn list through reflection. Database callbacks come through
 * the main looper, so tests call await to run it until a condition holds. start and next drive
 * activities the way the launcher and clicks do.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.DatabaseServer;

/**
 * Runs the app as the launcher does, on an empty stand-in database, with Main's settings as on a
 * fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        // Main's fields are static and outlive each test, so every one a test may change is reset
        // here.
        Main.firebaseUrl = DatabaseServer.url();
        Main.setcn = false;
        Main.setgame = false;
        Main.gameno15 = 1;
        Main.gameno24 = 1;
        Main.data = 0;
        Main.GameMainID = null;
        DatabaseServer.clear();
        // the reply to a later write comes after the clearing, so the client has seen it by then
        final boolean[] synced = new boolean[1];
        new Firebase(Main.firebaseUrl).child("sync").setValue(null, new Firebase.CompletionListener() {
            public void onComplete(FirebaseError error, Firebase ref) {
                synced[0] = true;
            }
        });
        // The completion listener is called on the main looper, which await keeps running.
        await(() -> synced[0]);
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A player that has already registered: the files Main writes and the Users record. */
    static void registered(String id, String name, String city) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Main.database only has to exist with a byte in it. gamekey.txt holds id, name and city
        // on three lines, the form ProfileTest expects Main to write.
        FileOutputStream marker = context.openFileOutput(Main.database, Context.MODE_PRIVATE);
        marker.write(1);
        marker.close();
        FileOutputStream key = context.openFileOutput("gamekey.txt", Context.MODE_PRIVATE);
        key.write((id + "\n" + name + "\n" + city).getBytes());
        key.close();
        user(id, name, city);
    }

    static void user(String id, String name, String city) {
        new Firebase(Main.firebaseUrl).child("Users").child(id).setValue(new PlayGames(id, name, city));
    }

    static void track(String board, String key, String id, String game, String time, String count) {
        // The caller names the key in place of a generated one. trackBible is left empty, because
        // the boards show only time, count, name and city.
        new Firebase(Main.firebaseUrl).child(board).child(key).setValue(new Track(id, game, "", time, count));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The text of a leaderboard row's view, such as TextTime3. */
    static String row(Activity board, String view, int row) {
        return text(board, board.getResources().getIdentifier(view + row, "id", board.getPackageName()));
    }

    static Main start() {
        // setup() takes the activity through create, start and resume, so the returned Main is on
        // screen.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Starts the activity that the last click asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each next needs its own click before it.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The board's order: slot i shows button order.get(i), 0 being the blank. */
    @SuppressWarnings("unchecked")
    static ArrayList<Integer> order(Activity game) throws Exception {
        // getDeclaredField on the runtime class finds the private btn of either Games or Games24,
        // and the list returned is the activity's own.
        Field field = game.getClass().getDeclaredField("btn");
        field.setAccessible(true);
        return (ArrayList<Integer>) field.get(game);
    }

    /** Lays the board out in a known order: slot i shows button order[i], 0 being the blank. */
    static void arrange(Activity game, Integer... order) throws Exception {
        ArrayList<Integer> btn = order(game);
        // Changing the list in place keeps the activity's reference valid. setButton is public, so
        // getMethod finds it and moves the views; the move count is not reset.
        btn.clear();
        btn.addAll(Arrays.asList(order));
        game.getClass().getMethod("setButton").invoke(game);
    }
}
