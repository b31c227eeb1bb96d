/*
 * Decides where the app starts, based on storage access and on a config file in external storage.
 * Each resume warns on rooted devices and then runs initAppFileConfiguration, which checks the
 * read and write permissions and scans the InSideControl folder for a .knx file. If a file is
 * found, its path is handed to ProcessKNXFile and stored as "filepath", and MainActivity opens.
 * With no file, the demo screen is shown, or MainActivity opens directly when the DEMOMODE
 * preference is set. Permission answers arrive in onRequestPermissionsResult, which reruns the
 * flow and sets isPermissionAnswered so that the next onResume does not run it a second time.
 */
package knx.insidecontrol.view.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import knx.insidecontrol.R;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProcessKNXFile;
import knx.insidecontrol.utils.RootUtil;
import knx.insidecontrol.utils.ThemeHelper;
import knx.insidecontrol.utils.debug.Print;
import knx.insidecontrol.view.BaseActivity;
import knx.insidecontrol.view.MainActivity;

public class DemoInitActivity extends BaseActivity {

    private static final String TAG = DemoInitActivity.class.getSimpleName();

    /**
     * These four fields are bound by ButterKnife only inside initActivity, after the demo layout
     * is set. On every other route they stay null, so they must not be touched before that point.
     */
    @BindView(R.id.cl_background)
    ConstraintLayout clBackground;
    @BindView(R.id.logo_house)
    ImageView ivLogo;
    @BindView(R.id.demo_text)
    TextView tvDemoText;
    @BindView(R.id.demo_button)
    TextView btnDemo;

    /**
     * Request codes that onRequestPermissionsResult switches on. Each code has its own "asked"
     * preference key, so the combined, write-only and read-only prompts are tracked separately.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int REQUEST_WRITE_READ_STORAGE = 123;
    private static final int REQUEST_READ_STORAGE = 158;

    // Set by a permission answer, which reruns the flow itself; the resume that follows it skips it.
    private boolean isPermissionAnswered = false;

    /**
     * No layout is set here. The content view is set only by initActivity, when there is no config
     * file and demo mode is off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A permission answer has already rerun the flow. Clearing the flag here skips exactly one
        // resume.
        if (isPermissionAnswered) {
            isPermissionAnswered = false;
            return;
        }

        // This runs on every other resume, so coming back from the app settings screen repeats the
        // whole check. The rooted-device dialog does not stop initAppFileConfiguration below; the
        // activity only finishes when OK is pressed.
        if(RootUtil.isDeviceRooted()) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.rooted_device_title);
            alert.setMessage(getResources().getString(R.string.rooted_device_string));
            // Because the dialog cannot be cancelled, a back press cannot dismiss it.
            alert.setCancelable(false);
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(android.R.string.ok),
                    (dialog, id) -> {
                        dialog.dismiss();

                        finish();
                    });
            alert.show();
        }

        // Passing false means that a null result, from a pending permission prompt or from
        // unusable storage, adds no snackbar of its own here.
        initAppFileConfiguration(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is set first, so the onResume that follows the system permission dialog returns
        // at once.
        isPermissionAnswered = true;

        switch (requestCode) {
            case REQUEST_WRITE_READ_STORAGE:
                // Received permission result for storage permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Storage permissions have been granted
                    initAppFileConfiguration(true);
                } else {
                    // Storage permissions were NOT granted.
                    initFileSystem();
                }
                // Once this flag is true, a later pass with no rationale shows the settings dialog
                // instead of another system prompt.
                PreferenceUtil.getInstance(this).setBoolean("write_read_storage_asked", true);
                break;
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initAppFileConfiguration(true);
                } else {
                    initFileSystem();
                }
                // Same bookkeeping as the combined case, for the write-only prompt.
                PreferenceUtil.getInstance(this).setBoolean("write_storage_asked", true);
                break;
            case REQUEST_READ_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initAppFileConfiguration(true);
                } else {
                    initFileSystem();
                }
                // Same bookkeeping, for the read-only prompt.
                PreferenceUtil.getInstance(this).setBoolean("read_storage_asked", true);
                break;
            default:
                // Unknown codes still leave isPermissionAnswered set, so the next resume is
                // skipped.
                break;
        }
    }

    // Configures static UI controls like button listeners.
    // Should be called after the layout has been set and bound.
    private void configureUI() {
        // ThemeHelper supplies the resource ids for the logo, text colour and background, so the
        // demo screen follows the current theme.
        ivLogo.setImageDrawable(getResources().getDrawable(ThemeHelper.getDemoInitFragmentLogo(this)));
        tvDemoText.setTextColor(getResources().getColor(ThemeHelper.getTextColor(this)));
        clBackground.setBackgroundColor(getResources().getColor(ThemeHelper.getBackgroundColor(this)));

        btnDemo.setOnClickListener(v -> {
            // Storing DEMOMODE=true means later launches that find no config file go straight to
            // MainActivity instead of this screen.
            PreferenceUtil.getInstance(DemoInitActivity.this).setBoolean("DEMOMODE", true);

            initMainActivity();
        });

        // Above Android 10, createAppFolder looks in the app's own external files directory. On
        // those devices a dialog with the file_missing text is shown along with the demo screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(HtmlCompat.fromHtml(getString(R.string.file_missing), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setNeutralButton(android.R.string.ok, null)
                    .create();

            dialog.show();

            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Routes on initFileSystem's three kinds of result: null, the empty string, or a path. For
     * example, "" with DEMOMODE false shows the demo screen, "" with DEMOMODE true opens
     * MainActivity, and "/…/InSideControl/home.knx" is stored as "filepath" before MainActivity
     * opens.
     */
    private void initAppFileConfiguration(boolean isAutoSnackbarEnabled) {
        String defaultFilePath = initFileSystem();

        boolean isDemoModePrefEnabled = PreferenceUtil.getInstance(this).getBoolean("DEMOMODE", false);

        if(defaultFilePath != null) {
            if (defaultFilePath.equals("") && !isDemoModePrefEnabled) {
                initActivity();
            } else if (defaultFilePath.equals("") && isDemoModePrefEnabled) {
                initMainActivity();
            } else if (!defaultFilePath.equals("")) { //if there is a Config File
                PreferenceUtil.getInstance(this).setString("filepath", defaultFilePath);

                initMainActivity();
            }
        } else if (isAutoSnackbarEnabled) {
            Snackbar.make(findViewById(android.R.id.content), R.string.storage_message, Snackbar.LENGTH_LONG).show();
        }

        // Delete Logs folder if there is any
        File logs = new File(Environment.getExternalStorageDirectory() + "/InSideControl/Logs");

        // logs.txt is deleted first, and the folder is removed only if that succeeds. File.delete
        // fails on a non-empty directory, so any other file keeps the folder. This cleanup runs
        // after every route above, including right after startActivity and finish.
        if (logs.exists()) {
            File logsFile = new File(Environment.getExternalStorageDirectory() + "/InSideControl/Logs", "logs.txt");

            if (logsFile.exists()) {
                if (logsFile.delete()) {
                    logs.delete();
                }
            }
        }
    }

    // Checks if the file system is capable of writing the appFolder and if the config file exists
    // Returns null if not capable of writing folder
    // Returns an empty String if there is no configFile
    // Returns the filePath of the first config file
    private String initFileSystem() {
        // The empty default is returned only from the all-granted branch. Each branch that starts
        // a permission request falls through to return null.
        String defaultFilePath = "";

        // Check for read/write permissions
        if (!hasReadStoragePermission() && !hasWriteStoragePermission()) {
            Print.debug(TAG, "[[ Case 1");

            requestReadAndWriteStoragePermission();
        } else if (hasReadStoragePermission() && !hasWriteStoragePermission()) {
            Print.debug(TAG, "[[ Case 2");

            requestWriteStoragePermission();
        } else if (!hasReadStoragePermission() && hasWriteStoragePermission()) {
            Print.debug(TAG, "[[ Case 3");

            requestReadStoragePermission();
        } else {
            Print.debug(TAG, "[[ Case 4");

            // Create the InSideControl folder / search for config files
            defaultFilePath = createAppFolder();

            // A null from createAppFolder means storage is unmounted, or listing an existing
            // folder failed.
            if (defaultFilePath != null) {
                if (defaultFilePath.equals("")) {
                    return defaultFilePath;
                } else {
                    // Read automatically first file in case it exists
                    ProcessKNXFile.readFile(getApplicationContext(), defaultFilePath);

                    return defaultFilePath;
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content), R.string.storage_message, Snackbar.LENGTH_LONG).show();
            }
        }

        return null;
    }

    /**
     * Returns null when storage is unmounted, or when listing an existing folder returns null.
     * Returns "" when the folder did not exist (whether or not mkdirs worked) or holds no .knx
     * entry. Otherwise it returns the absolute path of the first .knx entry found.
     */
    private String createAppFolder() {
        // Get the external storage state
        String storageState = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        // A read-only mount still counts as available, so an existing folder can be scanned even
        // when nothing can be written.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Can't access external storage
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // Returns null if the file system is not available
        // as the state of the media is not mounted.
        if (!mExternalStorageAvailable && !mExternalStorageWriteable) {
            return null;
        }

        // Create the folder
        File appFolder;

        // Above Android 10 the folder lives in the app-specific external files directory.
        // Otherwise it sits at the top of shared external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Print.debug(TAG, "[ This is Android 11 or above");

            appFolder = new File(getExternalFilesDir(null) +  "/InSideControl");
        } else {
            Print.debug(TAG, "[ This is Android 10 or below");

            appFolder = new File(Environment.getExternalStorageDirectory() + "/InSideControl");
        }

        Print.debug(TAG, "[[ Folder to be created: " + appFolder + "||" + appFolder.isDirectory() + "||" + appFolder.exists() + "@@" + appFolder.isFile());

        // The folder already exists as a directory, so its entries are scanned for a config file.
        if (appFolder.isDirectory() && appFolder.exists() && !appFolder.isFile()) {
            // Search for KNX File
            String defaultFilePath = "";

            File[] fileArray = appFolder.listFiles();
            Print.debug(TAG, "[[ Files: " + fileArray + "||" + (fileArray != null ? fileArray.length : 0));

            if (fileArray != null) {
                for (int i = 0; i < fileArray.length; i++) {
                    String filename = fileArray[i].getName();
                    Print.debug(TAG, "[[ Filename: " + filename);

                    // The split is on a literal dot, and the last token is compared
                    // case-sensitively. For example, "home.knx" gives ["home","knx"] and matches,
                    // "home.KNX" does not match, and a name with no dot such as "knx" gives
                    // ["knx"] and also matches. Directories are not filtered out.
                    String[] tokenizedBufferName = filename.split("\\.");

                    if (tokenizedBufferName[tokenizedBufferName.length - 1].equals("knx")) {
                        defaultFilePath = fileArray[i].getAbsolutePath();
                        // listFiles gives no guaranteed order, so with several .knx files the one
                        // picked can vary.
                        break; // Only the first .knx file of the InSideControl folder is selected as Config File
                    }
                }
                Print.debug(TAG, "[[ Filepath: " + defaultFilePath);

                return defaultFilePath;
            }

        } else if (mExternalStorageAvailable) {
            File appFolderToCreate;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Print.debug(TAG, "[ This is Android 11 or above");

                appFolderToCreate = new File(getExternalFilesDir(null) +  "/InSideControl");
            } else {
                Print.debug(TAG, "[ This is Android 10 or below");

                appFolderToCreate = new File(Environment.getExternalStorageDirectory() + "/InSideControl");
            }

            Print.debug(TAG, "[[ Folder to be created case 2: " + appFolder);

            // mkdirs returns false when the path exists as a file or cannot be created. Either
            // way, the method still returns "" below.
            if (appFolderToCreate.mkdirs()) {

                Print.debug(TAG, "[[ Created mkdirs");

                File example;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Print.debug(TAG, "[ This is Android 11 or above");

                    // A placeholder text file is created in the new folder. An IOException here is
                    // only logged.
                    example = new File(getExternalFilesDir(null) + "/InSideControl/PutYourDotKNXFileHere.txt");
                } else {
                    Print.debug(TAG, "[ This is Android 10 or below");

                    example = new File(Environment.getExternalStorageDirectory() + "/InSideControl/PutYourDotKNXFileHere.txt");
                }

                try {
                    boolean isCreated = example.createNewFile();
                    Print.debug(TAG, "[[ FOLDER CREATED??? " + isCreated);
                } catch (IOException e) {
                    Print.debug(TAG, "[[ EXCEPTION: " + e.getLocalizedMessage());

                    e.printStackTrace();
                }
            } else {
                Print.debug(TAG, "[[ Dis not create folder");
            }

            // "" makes the caller show the demo screen, or MainActivity in demo mode, rather than
            // the storage message.
            return "";
        }

        // Reached only when listFiles on the existing folder returned null.
        return null;
    }

    /**
     * Check if the storage permission has been granted
     * @return true if permission granted, false for ungranted
     */
    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if the storage permission has been granted
     * @return true if permission granted, false for ungranted
     */
    private boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the dynamic permissions for reading and writing storage.
     */
    private void requestReadAndWriteStoragePermission() {

        /*
         * Check if a rationale for the storage permissions should be shown
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message, android.R.string.ok, R.string.permission_option,
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request the storage permissions

                            ActivityCompat.requestPermissions(DemoInitActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_READ_STORAGE);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // Declining closes this activity, which ends start-up.
                            finish();
                        }
                    });

        } else if (!PreferenceUtil.getInstance(this).getBoolean("write_read_storage_asked", false)) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_READ_STORAGE);
        } else {
            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message_denied, R.string.permission_option_settings,
                    R.string.permission_option, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Open the app settings so the permissions can be granted manually
                            DemoInitActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:knx.insidecontrol")));
                        } else {
                            // In this dialog, any button other than the positive one finishes the
                            // activity.
                            finish();
                        }
                    });
        }
    }

    /**
     * Requests the dynamic permission for writing storage.
     */
    private void requestWriteStoragePermission() {
        /*
         * Check if a rationale for the storage permission should be shown
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // The same three-way choice as the combined request (rationale dialog, first system
            // prompt, settings dialog), but for WRITE alone, with REQUEST_WRITE_STORAGE and
            // "write_storage_asked".
            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message, android.R.string.ok, R.string.permission_option,
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request the storage permission

                            ActivityCompat.requestPermissions(DemoInitActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            finish();
                        }
                    });

        } else if (!PreferenceUtil.getInstance(this).getBoolean("write_storage_asked", false)) {

            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message_denied, R.string.permission_option_settings,
                    R.string.permission_option, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Open the app settings so the permission can be granted manually
                            DemoInitActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:knx.insidecontrol")));
                        } else {
                            finish();
                        }
                    });
        }
    }

    /**
     * Requests the dynamic permission for reading storage.
     */
    private void requestReadStoragePermission() {
        /*
         * Check if a rationale for the storage permission should be shown
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // The same three-way choice again, for READ alone, with REQUEST_READ_STORAGE and
            // "read_storage_asked".
            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message, android.R.string.ok, R.string.permission_option,
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request the storage permission

                            ActivityCompat.requestPermissions(DemoInitActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            finish();
                        }
                    });

        } else if (!PreferenceUtil.getInstance(this).getBoolean("read_storage_asked", false)) {

            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        } else {
            DialogHelper.showOkCancelDialog(this, R.string.permissions_title,
                    R.string.permission_message_denied, R.string.permission_option_settings,
                    R.string.permission_option, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Open the app settings so the permission can be granted manually
                            DemoInitActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:knx.insidecontrol")));
                        } else {
                            finish();
                        }
                    });
        }
    }

    /**
     * The order matters: the layout must be set before ButterKnife.bind can find the views, and
     * configureUI must come after bind because it uses the bound fields.
     */
    private void initActivity() {
        setContentView(R.layout.fragment_demo);

        // The isTablet resource chooses the orientation lock: landscape on tablets, portrait
        // otherwise.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);

        configureUI();
    }

    private void initMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this activity, so Back from MainActivity does not return to it.
        finish();
    }
}
