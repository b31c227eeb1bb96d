/*
 * Works with the app's InSideControl folder in external storage and with files handed over as
 * URIs. On API levels above Q the folder lives in the app-specific external files directory, and
 * otherwise in the shared external storage root. checkForFiles and removeExistingFiles scan that
 * folder for names whose last dot-separated piece is knx. copyFileToSDCard writes an incoming text
 * file into the folder, and resolveInFolder stops a name from pointing outside it. checkForFiles
 * stores the path it finds under the "filepath" key through PreferenceUtil.
 */
package knx.insidecontrol.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import knx.insidecontrol.utils.debug.Print;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static final String[] EXTERNAL_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Returns null when nothing exists at the path; BitmapFactory.decodeFile also returns null
     * when the file is not a decodable image.
     */
    public static Bitmap getBitmapFromMediaPath(String mediaPath) {

        File file = new File(mediaPath);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return null;
    }


    /**
     * Converts the given string <code>str</code> to the title case.
     *
     * @param str A string to be converted to the title case.
     * @return A title case <code>String</code>.
     */
    public static String toTitleCase(String str) {

        final StringBuilder ret = new StringBuilder();
        final char[] letters = str.toCharArray();
        boolean capitalize = true;
        for (char c : letters) {

            // Only Unicode space separators restart capitalization, so a tab does not. Letters
            // after the first are left untouched, so "hello mcDONALD" becomes "Hello McDONALD".
            if (Character.isSpaceChar(c)) {
                capitalize = true;
            } else if (capitalize) {
                c = Character.toTitleCase(c);
                capitalize = false;
            }
            ret.append(c);
        }
        return ret.toString();
    }

    /**
     * Returns true when no knx file is present, which includes unavailable storage or a missing
     * folder, and false when one is found. It always saves a path under "filepath", which is an
     * empty string unless a knx file was found.
     */
    public static boolean checkForFiles(Context context) {
        boolean mExternalStorageAvailable, mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();
        String currentPath = "";
        boolean shouldFileDownloaded = true;

        // A read-only mount still allows the scan below but not the creation of the folder.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable) {
            File knxfolder;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                knxfolder = new File(context.getExternalFilesDir(null) + "/InSideControl");
            } else {
                knxfolder = new File(Environment.getExternalStorageDirectory() + "/InSideControl");
            }

            // When the folder exists, it is only read here; the else branch handles a missing
            // folder by creating it.
            if (knxfolder.isDirectory() && knxfolder.exists() && !knxfolder.isFile()) {
                File[] list = knxfolder.listFiles();
                String existFilepath = "";
                boolean foundFilepath = false;

                for (int index = 0; index < knxfolder.listFiles().length; index++) {

                    // "plan.knx" splits into ["plan", "knx"] and matches. A name with no dot is
                    // its own last piece, so a file named just "knx" also matches.
                    String[] fileSanityCheck = list[index].getName().split("\\."); //only KNX files

                    if (fileSanityCheck[fileSanityCheck.length - 1].equals("knx")) {
                        // Only the first match in listFiles order is kept; File.listFiles gives no
                        // ordering guarantee, so with several knx files the chosen one can vary.
                        if (foundFilepath == false) {

                            //adding the first found KNX file
                            existFilepath = list[index].getAbsolutePath();
                            foundFilepath = true;
                        }
                    }
                }

                if (foundFilepath) {
                    shouldFileDownloaded = false;
                } else {
                    shouldFileDownloaded = true;
                }

                currentPath = existFilepath;

            } else {
                // Creates the folder with a placeholder text file only on a writable mount. The
                // method still returns true, because the fresh folder has no knx file.
                if (mExternalStorageWriteable) {

                    File knxfolderfile;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        knxfolderfile = new File(context.getExternalFilesDir(null) + "/InSideControl");
                    } else {
                        knxfolderfile = new File(Environment.getExternalStorageDirectory() + "/InSideControl");
                    }
                    // mkdir creates only the last path level and its boolean result is ignored; a
                    // failure shows up as the createNewFile IOException below, which is only
                    // printed.
                    knxfolderfile.mkdir();
                    File inputfile;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        inputfile = new File(context.getExternalFilesDir(null) + "/InSideControl/PutYourDotKNXFileHere.txt");
                    } else {
                        inputfile = new File(Environment.getExternalStorageDirectory() + "/InSideControl/PutYourDotKNXFileHere.txt");
                    }
                    try {
                        inputfile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //saving filepath to prefernces
        PreferenceUtil.getInstance(context).setString("filepath", currentPath);
        return shouldFileDownloaded;
    }

    /**
     * Remove all existing files
     */
    public static void removeExistingFiles(Context context) {
        // Any mounted state counts as available here, including read-only, so deletion is still
        // tried; each delete result is ignored.
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }

        if (mExternalStorageAvailable) {
            File knxfolder;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                knxfolder = new File(context.getExternalFilesDir(null) + "/InSideControl");
            } else {
                knxfolder = new File(Environment.getExternalStorageDirectory() + "/InSideControl");
            }

            if (knxfolder.isDirectory() && knxfolder.exists() && !knxfolder.isFile()) {
                File[] list = knxfolder.listFiles();

                for (int index = 0; index < knxfolder.listFiles().length; index++) {

                    String[] fileSanityCheck = list[index].getName().split("\\."); //only KNX files

                    // Every matching file is deleted, not just the first, using the same
                    // last-piece test as checkForFiles.
                    if (fileSanityCheck[fileSanityCheck.length - 1].equals("knx")) {
                        //Removing existing file path
                        String absoluteFilePath = list[index].getAbsolutePath();

                        File existFile = new File(absoluteFilePath);
                        existFile.delete();
                    }
                }
            }
        }


    }

    /**
     * Asks the provider for the "_display_name" column and reads the first column of the first
     * row. It returns null only when that column index is negative.
     */
    private static String getContentName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{"_display_name"}, null, null, null)) {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex(cursor.getColumnNames()[0]);
            if (nameIndex >= 0) {
                return cursor.getString(nameIndex);
            } else {
                return null;
            }
        }
    }

    /**
     * String.valueOf turns a null name into the literal "null". The canonical-path check needs the
     * trailing separator so that a sibling such as "InSideControlX" does not pass as a prefix
     * match. A name like "../a.knx" resolves outside the folder and throws IOException.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File file = new File(folder, String.valueOf(name));
        String folderPath = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(folderPath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Handles only "content" and "file" URIs, and any other scheme or a null URI does nothing.
     * Both branches read the source as text with the default charset and write it as UTF-8. Every
     * IOException, including a missing target folder, is printed and not passed to the caller.
     */
    public static void copyFileToSDCard(Context con, Uri uri) {

        if (uri != null) {

            String scheme = uri.getScheme();

            if ("content".equals(scheme)) {

                // This queries the display name a second time just for logging; the target file
                // below queries it again.
                Print.debug(TAG, "GET FILE NAME: " + getContentName(con.getContentResolver(), uri));
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getContentResolver().openInputStream(uri)))) {
                    File file;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        file = resolveInFolder(new File(con.getExternalFilesDir(null) + "/InSideControl"), getContentName(con.getContentResolver(), uri));
                    } else {
                        file = resolveInFolder(new File(Environment.getExternalStorageDirectory() + "/InSideControl"), getContentName(con.getContentResolver(), uri));
                    }
                    Print.debug(TAG, "[[ NEWFILE: " + file);
                    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {

                        // Writing a separator only when another line follows means each line
                        // ending becomes the platform separator and no trailing line break is
                        // written. For example, "a\r\nb\n" comes out as "a\nb".
                        String line = reader.readLine();
                        while (line != null) {
                            writer.write(line);
                            line = reader.readLine();
                            if (line != null)
                                writer.newLine();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if ("file".equals(scheme)) {
                // Opens the file URI through the ContentResolver as well, and names the target
                // after the URI's last path segment instead of a provider display name.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getContentResolver().openInputStream(uri)))) {
                    File file;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        file = resolveInFolder(new File(con.getExternalFilesDir(null) + "/InSideControl"), uri.getLastPathSegment());
                    } else {
                        file = resolveInFolder(new File(Environment.getExternalStorageDirectory() + "/InSideControl"), uri.getLastPathSegment());
                    }
                    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"))) {
                        String line = reader.readLine();
                        while (line != null) {
                            writer.write(line);
                            line = reader.readLine();
                            if (line != null)
                                writer.newLine();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
