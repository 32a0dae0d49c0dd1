/*
 * Drives the profile dialog. On a first run Main asks for a name and a city, refuses either one
 * empty with a toast, then stores the profile in gamekey.txt, the Main.database file and Users;
 * once it is stored, later starts ask no more. The menu's update item reopens the dialog filled in
 * and rewrites the same Users entry.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.DatabaseServer;

public class ProfileTest extends AppTest {

    private static ProfileDatabase submit(String name, String city) {
        // Fills in the dialog opened last and submits it; the dialog is returned so that a test
        // can see whether it closed.
        ProfileDatabase dialog = (ProfileDatabase) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.NameID)).setText(name);
        ((EditText) dialog.findViewById(R.id.CityID)).setText(city);
        dialog.findViewById(R.id.SubmitID).performClick();
        return dialog;
    }

    @Test
    public void firstRunAsksForNameAndCityAndStoresTheProfile() throws Exception {
        Main main = start();
        assertTrue(submit("", "Oslo").isShowing());
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(submit("Ann", "").isShowing());
        assertEquals("Enter City", ShadowToast.getTextOfLatestToast());

        assertFalse(submit("Ann", "Oslo").isShowing());
        File key = new File(main.getFilesDir(), "gamekey.txt");
        // Waits because the files may appear only after callbacks run on the looper.
        await(() -> key.exists() && new File(main.getFilesDir(), Main.database).exists());
        String id = Main.GameMainID;
        assertEquals(id + "\nAnn\nOslo", new String(Files.readAllBytes(key.toPath()), "UTF-8"));
        await(() -> DatabaseServer.get("Users/" + id) != null);
        assertEquals(Map.of("gameId", id, "gameName", "Ann", "gameCity", "Oslo"), DatabaseServer.get("Users/" + id));

        // Clearing the recorded dialogs lets the check show that the second start opened none.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateEditsTheStoredProfileUnderTheSameKey() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        shadowOf(main).clickMenuItem(R.id.update);
        ProfileDatabase dialog = (ProfileDatabase) ShadowDialog.getLatestDialog();
        assertEquals("Ann", dialog.mName.getText().toString());
        assertEquals("Oslo", dialog.mCity.getText().toString());
        // Only the city changes; the key stays p1.
        submit("Ann", "Bergen");
        assertFalse(dialog.isShowing());
        await(() -> Map.of("gameId", "p1", "gameName", "Ann", "gameCity", "Bergen").equals(DatabaseServer.get("Users/p1")));
    }
}
