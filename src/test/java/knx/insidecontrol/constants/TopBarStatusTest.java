/*
 * Checks how connectivity status codes map to the online flag, the text resource and the colour
 * resource in TopBarStatus and TopBarItem, and how demo mode overrides that. Text resources are
 * resolved through the application context, so the assertions compare the English strings.
 */
package knx.insidecontrol.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import knx.insidecontrol.R;
import knx.insidecontrol.constants.AppConstants.TopBarStatus;
import knx.insidecontrol.model.TopBarItem;

@RunWith(RobolectricTestRunner.class)
public class TopBarStatusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheOnlineStatusCountsAsOnline() {
        assertTrue(TopBarStatus.isOnline(TopBarStatus.CONNECTIVITY_ONLINE));
        // 1 and 20 to 50 all count as not online for both helpers; only CONNECTIVITY_ONLINE does.
        for (int status : new int[]{1, 20, 30, 40, 50}) {
            assertFalse(TopBarStatus.isOnline(status));
            assertFalse(TopBarItem.isOnline(status));
        }
    }

    @Test
    public void eachStatusShowsItsColourAndText() {
        // The false argument turns demo mode off, so each code keeps its own text.
        assertEquals("Online", context.getString(TopBarStatus.getStatusText(10, false)));
        assertEquals("Offline", context.getString(TopBarStatus.getStatusText(20, false)));
        assertEquals("Connecting…", context.getString(TopBarStatus.getStatusText(30, false)));
        assertEquals("No Wi-Fi", context.getString(TopBarStatus.getStatusText(40, false)));
        assertEquals("Unknown", context.getString(TopBarStatus.getStatusText(50, false)));
        assertEquals(R.color.spruce_green, TopBarStatus.getStatusColor(10, false));
        assertEquals(R.color.fuchsia_red, TopBarStatus.getStatusColor(30, false));
        assertEquals(R.color.dark_gray, TopBarStatus.getStatusColor(50, false));
        // the top bar item paints the same way
        assertEquals(R.string.top_bar_status_connecting, TopBarItem.getStatusText(30));
        // TopBarItem paints 40 red, like 30, and 1 dark grey, like 50.
        assertEquals(R.color.fuchsia_red, TopBarItem.getStatusColor(40));
        assertEquals(R.color.dark_gray, TopBarItem.getStatusColor(1));
    }

    @Test
    public void demoModeAlwaysShowsOnlineInGreen() {
        // With demo mode on, 20, which shows Offline otherwise, gives the online text in green.
        assertEquals(R.string.top_bar_status_online, TopBarStatus.getStatusText(20, true));
        assertEquals(R.color.spruce_green, TopBarStatus.getStatusColor(20, true));
    }
}
