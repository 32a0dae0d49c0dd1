/*
 * Shows the about layout and nothing else; Back is left to Activity's own handling, which finishes
 * the screen.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: the app's name and what the game is. Back returns to the start screen.
 */
public class About extends Activity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
