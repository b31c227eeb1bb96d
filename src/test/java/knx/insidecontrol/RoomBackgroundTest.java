/*
 * Each test launches a two-room project, so every reconnection of the room screen raises the
 * licence message that dismissLicenceMessage clears. A picture is told apart by its width: picture
 * writes a PNG of a chosen width, and background reads that width back from the screen, with 0
 * meaning no picture. The camera and gallery paths both start from the menu. Each takes the app's
 * last outgoing intent from phone.outside, writes the file where that intent leads and answers it
 * through returnFrom.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import knx.insidecontrol.view.MainActivity;

/**
 * Room background pictures on a tablet, from the app's start: taken with the camera or picked
 * from the gallery through the menu, shown behind the room screen while its room is selected,
 * and removed for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RoomBackgroundTest {

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
        // As on a phone, the public Pictures folder lies in the shared storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Launches a project with the rooms Hall and Kitchen; its licence is not the gateway's. */
    private void launchTwoRooms() throws Exception {
        phone.putProject("{MAC_ADDRESS=AABBCCDDEEFF}{PROJECT_NAME=Flat}{BUILDER_VERSION=2.0}{MIN_APP_VERSION=2.0}"
                + "{INTEGRATOR_NAME=}{INTEGRATOR_EMAIL=}{INTEGRATOR_WEB=}{NUM_OF_ROOMS=2}{ROOMS="
                + "[ROOM_NAME=Hall][ROOM_ICON=livingroom][NUM_OF_DEVICES=1][DEVICES=<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>/>]/]"
                + "[ROOM_NAME=Kitchen][ROOM_ICON=kitchen][NUM_OF_DEVICES=1][DEVICES=<DEVICE_NAME=Spots><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:3>/>]/]}/}");
        phone.launch();
        // Waits for the main screen first, because the licence message comes later, from the
        // gateway connection.
        assertTrue(phone.await(() -> phone.activity() instanceof MainActivity, 10));
        dismissLicenceMessage();
    }

    /** Each connection to the gateway, at every start of the room screen, ends in this message. */
    private void dismissLicenceMessage() {
        // phone.texts() is the failure message, so a timeout lists the texts on screen instead of
        // a bare false.
        assertTrue(phone.texts(), phone.await(() -> phone.find("The gateway's MAC address does not match the project's licence.") != null, 10));
        phone.tap("OK");
    }

    /** Writes a PNG of the given width. */
    private void picture(File file, int width) throws Exception {
        // The folder may not exist yet, for example the public Pictures folder, and
        // FileOutputStream fails on a missing folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the width matters. The height stays at 2 pixels, and quality 100 has no effect
            // because PNG is lossless.
            Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The width of the picture behind the screen, 0 when none shows. */
    private int background() {
        ImageView view = phone.activity().findViewById(R.id.iv_background_image);
        // Any drawable that is not a BitmapDrawable, null included, counts as no picture, so a
        // cleared view reads 0.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private boolean menuOffers(String title) {
        Menu menu = ((Toolbar) phone.activity().findViewById(R.id.toolbar)).getMenu();
        // Hidden items still sit in the menu, so only visible ones count, and an empty menu gives
        // false.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle()))
                return true;
        return false;
    }

    /** Picks a picture of the given width in the gallery, as the phone's gallery app returns it. */
    private void pickFromGallery(int width) throws Exception {
        phone.menu("Room background");
        phone.tap("PHOTOS");
        // The last intent the app sent is the gallery request; the assertion makes sure the button
        // opened a pick and not the camera.
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues media = new ContentValues();
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        // Inserting a row into the collection the pick points at gives a content Uri, and its DATA
        // column gives the file path. The PNG is written there, so the picture exists on disk as a
        // gallery's would.
        Uri picked = phone.app.getContentResolver().insert(pick.getData(), media);
        try (Cursor row = phone.app.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            picture(new File(row.getString(0)), width);
        }
        returnFrom(pick, new Intent().setData(picked));
    }

    private void returnFrom(Intent request, Intent result) {
        phone.answer(request, Activity.RESULT_OK, result);
        // The answer brings the room screen back, which connects again, so the licence message
        // follows every result.
        dismissLicenceMessage();
    }

    @Test
    public void aPhotoFromTheCameraShowsBehindItsRoomOnlyAndNotInTheSettings() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        // The DEFAULT category is needed because implicit activity intents match only filters that
        // declare it; without it no camera would be found.
        shadowOf(phone.app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(phone.app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        launchTwoRooms();

        phone.menu("Room background");
        phone.tap("CAMERA");
        Intent shoot = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("knx.insidecontrol.provider", output.getAuthority());
        // A camera writes to EXTRA_OUTPUT instead of returning the picture. The PNG of width 3
        // therefore goes into the public Pictures folder under the Uri's last segment, and the
        // result carries no data.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), 3);
        returnFrom(shoot, null);
        assertEquals(3, background());

        // The camera picture of width 3 disappears when Kitchen is selected, comes back with Hall
        // and is not shown on the settings screen.
        phone.tap("Kitchen");
        assertEquals(0, background());
        phone.tap("Hall");
        assertEquals(3, background());
        phone.menu("Settings");
        assertEquals(0, background());
    }

    @Test
    public void aPictureFromTheGalleryShowsBehindTheRoom() throws Exception {
        launchTwoRooms();
        pickFromGallery(5);
        assertEquals(5, background());
    }

    @Test
    public void theRemoveEntryRemovesTheRoomsPictureForGood() throws Exception {
        launchTwoRooms();
        assertFalse(menuOffers("Remove the background"));
        pickFromGallery(5);
        assertTrue(menuOffers("Remove the background"));
        phone.menu("Remove the background");
        assertEquals(0, background());

        // The second launch shows that the removal was stored and not only cleared from the view.
        launchTwoRooms();
        assertEquals(0, background());
        assertFalse(menuOffers("Remove the background"));
    }
}
