/*
 * Shows a screen with two buttons, each opening a results screen for one game. Button15 starts
 * ResultsForGame15 and Button25 starts ResultsForGame25.
 */
package org.QuaraRo.ccmusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PostResults extends Activity implements View.OnClickListener {

    private static final String TAG = "CFH";
    Button game15, game25;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or both lookups would find no buttons.
        setContentView(R.layout.postresults);

        game15 = (Button) findViewById(R.id.Button15);
        game15.setOnClickListener(this);

        game25 = (Button) findViewById(R.id.Button25);
        game25.setOnClickListener(this);

    }

    public void onClick(View v) {
        // Only the two registered button ids reach this switch, and any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.Button15:
                Intent i = new Intent(this, ResultsForGame15.class);
                startActivity(i);
                break;
            case R.id.Button25:
                Intent ii = new Intent(this, ResultsForGame25.class);
                startActivity(ii);
                break;
        }
    }
}
