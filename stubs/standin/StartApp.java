/*
 * Stand-in for the Android launcher, the app's host here. Under Robolectric it starts the app as
 * the launcher does (FireApp, then Main), with Main's database setting pointed at the stand-in
 * DatabaseServer, and prints what the start screen shows.
 */
package standin;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.QuaraRo.ccmusa.Main;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Main.firebaseUrl = DatabaseServer.url();
        // Unlike a launcher start, the intent carries no MAIN action or LAUNCHER category; setup()
        // drives Main through create, start, resume and visible at once.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("== " + main.getTitle());
        print(main.findViewById(android.R.id.content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.findViewById(android.R.id.content));
        }
    }

    private static void print(View view) {
        if (view instanceof EditText) {
            System.out.println("[____ " + ((EditText) view).getHint() + "]");
        } else if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
