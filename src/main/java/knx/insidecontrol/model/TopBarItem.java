/*
 * Models the top bar's title, connectivity status code, colour and knxConnected flag, and offers
 * static helpers that map a status code to a colour resource, a string resource, a log label and
 * an online check. getTopBarStatusFromConenctivity turns an internet flag and a network status
 * into one of these codes, which the other helpers then translate.
 */
package knx.insidecontrol.model;

import java.util.Arrays;

import knx.insidecontrol.R;
import knx.insidecontrol.constants.AppConstants;

public class TopBarItem {

    /**
     * The codes are compared only for equality, never by order, so their numeric spacing carries
     * no meaning.
     */
    public static final int CONNECTIVITY_UNKOWN = 1;
    public static final int CONNECTIVITY_ONLINE = 10;
    public static final int CONNECTIVITY_OFFLINE = 20;
    public static final int CONNECTIVITY_NOINTERNET = 40;
    public static final int CONNECTIVITY_CONNECTING = 30;
    public static final int CONNECTIVITY_SETTINGSERROR = 50;

    /**
     * CONNECTIVITY_ONLINE is the only declared code missing here, which is what makes isOnline
     * true for it.
     */
    public static final Integer[] CONNECTIVITY_OFFLINE_STATUS = {CONNECTIVITY_UNKOWN, CONNECTIVITY_OFFLINE, CONNECTIVITY_NOINTERNET, CONNECTIVITY_CONNECTING, CONNECTIVITY_SETTINGSERROR};

    //Any status outside the offline list counts as online.
    public static boolean isOnline(int status){
        // contains() autoboxes status and compares by equals. Example: isOnline(10) is true,
        // isOnline(30) is false and an undeclared code such as 99 is true.
        return !Arrays.asList(CONNECTIVITY_OFFLINE_STATUS).contains(status);
    }

    private String title;
    private int status;
    private int color;
    private boolean knxConnected;

    public TopBarItem(String title, int status, int color, boolean knxConnected) {
        this.title = title;
        this.status = status;
        this.color = color;
        this.knxConnected = knxConnected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isKnxConnected() {
        return knxConnected;
    }

    public void setKnxConnected(boolean knxConnected) {
        this.knxConnected = knxConnected;
    }

    @Override
    public String toString(){
        return "Title: "+getTitle()+"|| Status: "+getStatus();
    }

    /**
     * CONNECTIVITY_UNKOWN, CONNECTIVITY_SETTINGSERROR and any undeclared code reach the default
     * branch and keep dark gray.
     */
    public static int getStatusColor(int status){
        int color = R.color.dark_gray;
        switch (status){
            case CONNECTIVITY_CONNECTING:
            case CONNECTIVITY_OFFLINE:
            case CONNECTIVITY_NOINTERNET:
                color = R.color.fuchsia_red;
                break;
            case CONNECTIVITY_ONLINE:
                color = R.color.spruce_green;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Returns a string resource id rather than text; unknown, settings-error and undeclared codes
     * all map to the unknown string.
     */
    public static int getStatusText(int status){
        int text = R.string.top_bar_status_unknown;
        switch (status){
            case CONNECTIVITY_CONNECTING:
                text = R.string.top_bar_status_connecting;
                break;
            case CONNECTIVITY_OFFLINE:
                text = R.string.top_bar_status_offline;
                break;
            case CONNECTIVITY_NOINTERNET:
                text = R.string.top_bar_status_nowifi;
                break;
            case CONNECTIVITY_ONLINE:
                text = R.string.top_bar_status_online;
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Gives fixed labels for log output instead of localised resources; codes outside the four
     * cases give "Unkown".
     */
    public static String getStatusTextForLogs(int status){
        String text = "Unkown";
        switch (status){
            case CONNECTIVITY_CONNECTING:
                text = "Connecting";
                break;
            case CONNECTIVITY_OFFLINE:
                text = "Offline";
                break;
            case CONNECTIVITY_NOINTERNET:
                text = "No Wifi";
                break;
            case CONNECTIVITY_ONLINE:
                text = "Online";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * With hasInternet true the result is CONNECTIVITY_ONLINE whatever networkStatus is. Otherwise
     * only a networkStatus equal to the constant from AppConstants.Connectivity gives this class's
     * CONNECTIVITY_NOINTERNET (40); every other value gives CONNECTIVITY_OFFLINE (20).
     */
    public static int getTopBarStatusFromConenctivity(boolean hasInternet, int networkStatus) {
        if(hasInternet){
            return CONNECTIVITY_ONLINE;
        }else{
            //network type 0 means the device has no network connection at all
            if(networkStatus == AppConstants.Connectivity.CONNECTIVITY_NOINTERNET){
                return CONNECTIVITY_NOINTERNET;
            }else{
                return CONNECTIVITY_OFFLINE;
            }
        }
    }
}
