/*
 * Shows a dialog of the registered media options. Picking an item runs the MediaAction mapped to
 * that option, which starts another activity with the option's ordinal as its request code. The
 * host activity must forward that result to onActivityResult, which maps the code back to an
 * Option and gives a file path or Uri to that option's listener. Camera results use the path
 * MediaCameraPicker stored in preferences under MEDIA_PATH; other results resolve the returned Uri
 * through the content resolver. Expected order: create, addOption for each choice,
 * setOnMediaCreatedListener, show, then forward onActivityResult.
 */
package knx.insidecontrol.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import knx.insidecontrol.utils.FileUtils;
import knx.insidecontrol.utils.PreferenceUtil;

/**
 * Lets the user choose how to obtain media and passes the result to the registered listener
 */
public class MediaCreator {
    /**
     * Preference key shared with MediaCameraPicker, which writes the photo path that the CAMERA
     * branch of onActivityResult reads.
     */
    public static final String MEDIA_PATH = "mediaPath";
    public static final String MEDIA_DATE_FORMATTER = "yyyyMMdd_HHmmss";

    /**
     * onActivityResult calls get(option) with no null check, so a listener must be set for every
     * option whose result can come back.
     */
    private HashMap<Option, OnMediaCreated> onResult;
    private Activity activity;
    /**
     * Holds options in the order added until getChoices sorts them, and the dialog's click index
     * is read against this list.
     */
    private ArrayList<Option> options = new ArrayList<>(Option.values().length);

    private HashMap<Option, MediaAction> actions;

    private MediaCreator(Activity pActivity) {
        this.activity = pActivity;
        onResult = new HashMap<>();
        actions = new HashMap<>();
        actions.put(Option.CAMERA, new MediaCameraPicker(activity));
        actions.put(Option.PHOTOS, new MediaGalleryPhotoPicker(activity));
    }

    public static MediaCreator create(Activity pActivity) {
        return new MediaCreator(pActivity);
    }

    /**
     * Request codes are enum ordinals: CAMERA 0, PHOTOS 1, VIDEOS 2, PHOTO_VIEWER 3; getOption is
     * the inverse, so reordering Option changes every code.
     */
    public static int getResultCode(Option pOption) {
        return pOption.ordinal();
    }

    /**
     * Throws IllegalArgumentException when the same option is added twice or the option has no
     * action to perform.
     */
    public MediaCreator addOption(Option option) {
        if (options.contains(option)) {
            throw new IllegalArgumentException("Already specified " + option.name());
        }
        if (!actions.containsKey(option)) {
            throw new IllegalArgumentException("No action for " + option.name());
        }
        options.add(option);
        return this;
    }

    public MediaCreator setOnMediaCreatedListener(Option option, OnMediaCreated listener) {
        onResult.put(option, listener);
        return this;
    }

    public void show(String title) {
        createDialog(title, null).show();
    }

    public void show(String title, CharSequence[] choices) {
        createDialog(title, choices).show();
    }

    /**
     * Caller-supplied labels are returned as they are and options is left unsorted, so label i
     * must describe the i-th added option.
     */
    private CharSequence[] getChoices(CharSequence[] choices) {
        if (choices != null) {
            return choices;
        }
        // Sorting by enum order keeps labels and click indices aligned; adding PHOTOS then CAMERA
        // gives [CAMERA, PHOTOS], and item 0 runs CAMERA.
        Collections.sort(options);
        final int size = options.size();
        final CharSequence[] selections = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            selections[i] = FileUtils.toTitleCase(options.get(i).name());
        }
        return selections;
    }

    private AlertDialog.Builder createDialog(String title, CharSequence[] choices) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);
        builder.setItems(getChoices(choices), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The clicked index is taken straight from the options list, which relies on the
                // label order from getChoices.
                final Option option = options.get(item);
                performAction(option);
                dialog.dismiss();
            }

        });

        builder.setNegativeButton(activity.getString(android.R.string.cancel),
                null).create();
        builder.create();
        return builder;
    }

    /**
     * Returns "" when the resolver gives no cursor and null when the cursor has no rows; the
     * caller treats both as empty.
     */
    private String getPath(Uri uri, boolean needCursor) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        ContentResolver cr = activity.getContentResolver();
        Cursor metaCursor = cr.query(uri, projection, null, null, null);
        if (metaCursor == null) {
            // No media file
            return "";
        }
        String path = null;
        if (metaCursor.moveToFirst()) {
            final int pathColumn = metaCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            path = metaCursor.getString(pathColumn);
        }
        metaCursor.close();
        return path;
    }

    public void onActivityResult(final int requestCode, final Intent data) {
        final Option option = getOption(requestCode);
        // This method gets no result code, so a CAMERA request code always delivers the stored
        // path (default "") and requests a media scan for it.
        if (option == Option.CAMERA) {
            final String path = PreferenceUtil.getInstance(activity).getString(MEDIA_PATH, "");
            onResult.get(option).onMediaCreated(path);
            galleryAddPic(path);
        } else if (data != null && data.getData() != null) {

            // The Uri string is kept for the provider-prefix check used when no file path can be
            // resolved.
            final String dataStr = data.getData().toString();
            final String path = getPath(data.getData(), option != Option.VIDEOS);
            if (!TextUtils.isEmpty(path)) {
                onResult.get(option).onMediaCreated(path);
            } else {
                // Without a file path, only Uris with this photos-provider prefix are delivered,
                // as a Uri and only after a stream opens; any other Uri gives no callback.
                if (dataStr.startsWith("content://com.google.android.apps.photos.content")) {
                    try {
                        final InputStream istream = activity.getContentResolver().openInputStream(data.getData());
                        if (istream != null) {
                            onResult.get(option).onMediaCreated(data.getData());

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Add the file to android's gallery
     */
    private void galleryAddPic(final String pFilePath) {
        // Asks the media scanner to index the file so it appears in gallery apps.
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final File f = new File(pFilePath);
        final Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Only CAMERA and PHOTOS have entries in actions, and addOption takes no other option.
     */
    private void performAction(Option option) {
        actions.get(option).create();
    }

    /**
     * A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public Option getOption(int position) {
        return Option.values()[position];
    }

    /**
     * Implemented by clients that wants to handle the result
     */
    public interface OnMediaCreated {
        /**
         * Receives a file-system path resolved from the result.
         */
        void onMediaCreated(final String pPath);

        /**
         * Receives the raw content Uri when no file path could be resolved.
         */
        void onMediaCreated(final Uri pPath);

    }

    /**
     * Represents the specific action
     */
    public interface MediaAction {
        void create();
    }

    /**
     * Available MediaCreation options
     */
    public enum Option {
        /**
         * Declaration order fixes the request codes and the dialog order; VIDEOS and PHOTO_VIEWER
         * have no action, so addOption rejects them.
         */
        CAMERA, PHOTOS, VIDEOS, PHOTO_VIEWER
    }
}
