/*
 * Shows the splash layout and asks the user to confirm importing the file whose Uri came with the
 * launching Intent. On confirm, it may first clear existing files, then copies the new file, turns
 * the "DEMOMODE" preference off, starts DemoInitActivity in a new task and finishes. On cancel it
 * only finishes. setUpActivity runs before the dialog so the branded screen sits behind it.
 */
package knx.insidecontrol.view.importfile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import knx.insidecontrol.R;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.FileUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ThemeHelper;
import knx.insidecontrol.view.demo.DemoInitActivity;

/**
 * Activity to import files
 */
public class ImportFileActivity extends AppCompatActivity {

    private static final String TAG = ImportFileActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUpActivity();
        this.getDataFromIntent();
    }

    private void getDataFromIntent() {
        // The Uri is read now but used only inside the dialog callback, after the user has
        // answered.
        Uri file = this.getIntent().getData();
        DialogHelper.showOkCancelDialog(this, R.string.fileimport_title, R.string.fileimport_message, R.string.fileimport_ko, R.string.fileimport_ok, new DialogHelper.CustomDialogInterface() {
            @Override
            public void onPositiveButtonClick(String value) {
                // Existing files are removed only when FileUtils.checkForFiles returns false.
                if (!FileUtils.checkForFiles(ImportFileActivity.this)) {
                    FileUtils.removeExistingFiles(ImportFileActivity.this);
                }
                //Copy the new file to the SD card
                FileUtils.copyFileToSDCard(ImportFileActivity.this, file);

                //Launch application
                PreferenceUtil.getInstance(ImportFileActivity.this).setBoolean("DEMOMODE", false);
                Intent intent = new Intent(ImportFileActivity.this, DemoInitActivity.class);
                // setFlags replaces any flags on the Intent, so NEW_TASK is the only flag the next
                // activity starts with.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing keeps the import screen from staying behind the launched activity.
                finish();
            }

            @Override
            public void onNegativeButtonClick() {
                finish();
            }
        });
    }

    /**
     * Method to setup the activity layout
     */
    private void setUpActivity() {

        // requestWindowFeature must come before setContentView below, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The isTablet resource locks tablets to landscape and everything else to portrait.
        if (this.getResources().getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.fragment_splash);

        final ImageView brand = findViewById(R.id.iv_logo);
        // ThemeHelper supplies resource ids, which are resolved here into the logo drawable and
        // the background color.
        brand.setImageDrawable(this.getResources().getDrawable(ThemeHelper.getSplashScreenLogo(this), null));
        brand.getRootView().setBackgroundColor(this.getResources().getColor(ThemeHelper.getBackgroundColor(this), null));
    }

}
