package knx.insidecontrol.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import knx.insidecontrol.utils.AppUtils;
import knx.insidecontrol.utils.ThemeHelper;

/**
 * Base of the app's activities: applies the skin stored in VISUAL_STYLE and looks after the
 * toolbar used as action bar and its connection status.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(getCurrentTheme());
        super.onCreate(savedInstanceState);
    }

    /**
     * The skin index, ThemeHelper.THEME_BLACK (0) or ThemeHelper.THEME_WHITE (1), as the adapters
     * take it.
     */
    public int getCurrentTheme() {
        return ThemeHelper.getSkin(this);
    }

    public void hideActionBar() {
        AppUtils.UIUtils.showHideActionBar(getSupportActionBar(), true);
    }

    void setupToolbar(Toolbar toolbar, boolean homeAsUp) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * Paints the toolbar with the status colour and writes the status text, which the top bar's
     * click listener reads back.
     */
    void setTopBarStatus(Toolbar toolbar, TextView status, @ColorRes int color, @StringRes int text) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, color));
        status.setText(text);
    }

    void setActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }
}
