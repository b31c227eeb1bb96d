/*
 * Groups the app's shared constants: preference keys and their defaults, folder and file names,
 * connectivity codes, dialog type codes and top-bar status codes. TopBarStatus also maps a status,
 * with an optional manual override, to a colour resource, a string resource or a log label. Every
 * other member is a constant value.
 */
package knx.insidecontrol.constants;

import java.util.Arrays;

import knx.insidecontrol.R;

public class AppConstants {

    public class UIConfig {
        public static final String INSIDECONTROL_FOLDER = "/InSideControl";

        public static final int SPLASHSCREEN_DELAY = 3000;
    }


    public class PreferencesKeys {
        /**
         * The lowercase PREF_KEY_ values and the uppercase PREF_ values below are different
         * strings, so a value written under one key is not found under the other.
         */
        public static final String PREF_KEY_DISCOVER = "autocheck";
        public static final String PREF_KEY_IPADDRESS = "ip";
        public static final String PREF_KEY_IPADDRESS_REMOTE = "ipremote";
        public static final String PREF_KEY_PORT = "port";
        public static final String PREF_KEY_PORT_REMOTE = "portremote";
        public static final String PREF_KEY_AUTOCONNECTION = "autoconnection";
        public static final String PREF_KEY_LICENSE_STATUS = "licensestatus";
        public static final String PREF_KEY_SKINSPREF = "skinspref";
        public static final String PREF_KEY_ALARMCHECK = "alarmcheck";
        public static final String PREF_KEY_AUTOLOCK = "autolock";
        public static final String PREF_KEY_SECURITY_PASSCODE = "security_change";
        public static final String PREF_KEY_SECURITY_SWITCH = "security_onoff";
        public static final String PREF_KEY_ABOUT = "information";
        public static final String PREF_KEY_DEMOMODE = "demomode";

        public static final String PREF_IPADDRESS = "AUTO_IP";
        public static final String PREF_IPADDRESS_REMOTE = "REMOTE_IP";
        public static final String PREF_PORT = "AUTO_PORT";
        public static final String PREF_PORT_REMOTE = "REMOTE_PORT";
        public static final String PREF_AUTOCONNECTION = "AUTOCONNECTION";
        public static final String PREF_ACTIVATION = "ACTIVATION";
        public static final String PREF_AUTODISCOVER = "AUTO_CHECK";
        public static final String PREF_DEMOMODE = "DEMOMODE";
        public static final String PREF_REMOTECONNECTION = "TRY_MOBILEDATA";

        public static final String PREF_INTEGRATOR_NAME = "INTEGRATOR_NAME";
        public static final String PREF_INTEGRATOR_WEBSITE = "INTEGRATOR_WEBSITE";
        public static final String PREF_INTEGRATOR_EMAIL = "INTEGRATOR_EMAIL";

        public static final String PREF_GENERAL_SECURITY = "PASSCODE_ACTIVE";
        public static final String PREF_GENERAL_SECURITY_PASSCODE = "PASSCODE";

        public static final String PREF_VISUAL_SKIN = "VISUAL_STYLE";
        public static final String PREF_VISUAL_ALARMS_NOTIFICATIONS = "ALARM_CHECK";
        public static final String PREF_VISUAL_AUTOLOCK = "AUTO_LOCK";

        public static final String PREF_COLOR_FAV1 = "COLOR1";
        public static final String PREF_COLOR_FAV2 = "COLOR2";
        public static final String PREF_COLOR_FAV3 = "COLOR3";
        public static final String PREF_COLOR_FAV4 = "COLOR4";
        public static final String PREF_FILEPATH = "filepath";
        public static final String PREF_MACADDRESS = "MAC";

        public static final String PREF_LAST_CONNECTION_WASREMOTE = "LASTCONNECTION_WASREMOTE";

        public static final boolean PREF_AUTOCONNECTION_DEFAULT = true;
        public static final boolean PREF_AUTODISCOVER_DEFAULT = true;
        /**
         * IP and port defaults are the string "None", so ports are handled as strings under these
         * keys.
         */
        public static final String PREF_IPADDRESS_DEFAULT = "None";
        public static final String PREF_PORT_DEFAULT = "None";
        public static final String PREF_IPADDRESS_REMOTE_DEFAULT = "None";
        public static final String PREF_PORT_REMOTE_DEFAULT = "None";
        public static final boolean PREF_DEMOMODE_DEFAULT = false;
        public static final boolean PREF_REMOTECONNECTION_DEFAULT = false;
        public static final boolean PREF_LAST_CONNECTION_WASREMOTE_DEFAULT = false;
        public static final String PREF_FILEPATH_DEFAULT = "";

        public static final String PREF_INTEGRATOR_DEFAULT = "";
        /**
         * This default is "NONE" in capitals, unlike the "None" defaults above; String.equals is
         * case-sensitive.
         */
        public static final String PREF_GENERAL_SECURITY_PASSCODE_DEFAULT = "NONE";
        public static final boolean PREF_GENERAL_SECURITY_DEFAULT = false;

        public static final boolean PREF_VISUAL_AUTOLOCK_DEFAULT = false;
        public static final boolean PREF_VISUAL_ALARMS_NOTIFICATIONS_DEFAULT = false;
        /**
         * The default skin value 1 equals PREF_SKIN_WHITE.
         */
        public static final int PREF_SKIN_DEFAULT = 1;
        public static final int PREF_SKIN_BLACK = 0;
        public static final int PREF_SKIN_WHITE = 1;

        /**
         * These are packed ARGB ints equal to Android's Color.RED (0xFFFF0000), Color.GREEN
         * (0xFF00FF00), Color.BLUE (0xFF0000FF) and Color.WHITE (0xFFFFFFFF).
         */
        public static final int PREF_COLOR_FAV1_DEFAULT = -65536;
        public static final int PREF_COLOR_FAV2_DEFAULT = -16711936;
        public static final int PREF_COLOR_FAV3_DEFAULT = -16776961;
        public static final int PREF_COLOR_FAV4_DEFAULT = -1;

        public static final String KNXNET_BROADCAST_IP = "224.0.23.12";
        public static final int KNXNET_BROADCAST_PORT = 3671;

        public static final String PREF_MACADDRESS_DEFAULT = "SN";
    }

    public class FileDirectory {
        /**
         * Unlike UIConfig.INSIDECONTROL_FOLDER, this name has no leading slash.
         */
        public static final String APP_FOLDER = "InSideControl";
        /**
         * The extension is stored without its dot.
         */
        public static final String APP_EXTENSION = "knx";
        public static final String APP_FILE_INSERT = "PutYourDotKNXFileHere.txt";
    }

    public class Connectivity {
        /**
         * These codes overlap TopBarStatus in name only: CONNECTIVITY_NOINTERNET is 0 here and 40
         * there.
         */
        public static final int CONNECTIVITY_NOUPDATE = -1;
        public static final int CONNECTIVITY_NOINTERNET = 0;
        public static final int CONNECTIVITY_WIFI = 1;
        public static final int CONNECTIVITY_MOBILE = 2;
        public static final int CONNECTIVITY_VPN = 3;
    }

    public static class TopBarStatus {
        public static final int CONNECTIVITY_UNKOWN = 1;
        public static final int CONNECTIVITY_ONLINE = 10;
        public static final int CONNECTIVITY_OFFLINE = 20;
        public static final int CONNECTIVITY_CONNECTING = 30;
        public static final int CONNECTIVITY_NOINTERNET = 40;
        public static final int CONNECTIVITY_SETTINGSERROR = 50;

        /**
         * Lists every declared status except CONNECTIVITY_ONLINE.
         */
        public static final Integer[] CONNECTIVITY_OFFLINE_STATUS = {CONNECTIVITY_UNKOWN, CONNECTIVITY_OFFLINE, CONNECTIVITY_NOINTERNET, CONNECTIVITY_CONNECTING, CONNECTIVITY_SETTINGSERROR};

        public static boolean isOnline(int status) {
            // The array is Integer[], so asList gives a List<Integer> and contains compares the
            // boxed status; an int[] would give a one-element List<int[]> that never matches. Any
            // undeclared value, such as 99, counts as online.
            return !Arrays.asList(CONNECTIVITY_OFFLINE_STATUS).contains(status);
        }

        /**
         * manual forces green whatever the status. Unknown, settings-error and any other value
         * stay dark gray: (50, false) gives dark_gray and (20, true) gives spruce_green.
         */
        public static int getStatusColor(int status, boolean manual) {
            int statusColor = R.color.dark_gray;
            if (manual || status == CONNECTIVITY_ONLINE) {
                statusColor = R.color.spruce_green;
            } else if (status == CONNECTIVITY_OFFLINE ||
                    status == CONNECTIVITY_CONNECTING ||
                    status == CONNECTIVITY_NOINTERNET) {
                statusColor = R.color.fuchsia_red;
            }
            return statusColor;
        }

        /**
         * The no-internet status maps to the "no wifi" string; unknown, settings-error and
         * undeclared values keep the unknown string.
         */
        public static int getStatusText(int status, boolean manual) {
            int statusText = R.string.top_bar_status_unknown;
            if (manual || status == CONNECTIVITY_ONLINE) {
                statusText = R.string.top_bar_status_online;
            } else if (status == CONNECTIVITY_OFFLINE) {
                statusText = R.string.top_bar_status_offline;
            } else if (status == CONNECTIVITY_CONNECTING) {
                statusText = R.string.top_bar_status_connecting;
            } else if (status == CONNECTIVITY_NOINTERNET) {
                statusText = R.string.top_bar_status_nowifi;
            }

            return statusText;
        }

        /**
         * No manual flag here, and settings-error, like any unmatched value, logs as "Unkown".
         */
        public static String getStatusTextForLogs(int status) {
            String statusText = "Unkown";
            if (status == CONNECTIVITY_ONLINE) {
                statusText = "Online";
            } else if (status == CONNECTIVITY_OFFLINE) {
                statusText = "Offline";
            } else if (status == CONNECTIVITY_CONNECTING) {
                statusText = "Connecting";
            } else if (status == CONNECTIVITY_NOINTERNET) {
                statusText = "No Wifi";
            }

            return statusText;
        }
    }

    /**
     * The codes are distinct but not declared in numeric order: settings error is 10 and
     * connection lost is 20.
     */
    public static class DialogTypes {
        public static final int DIALOG_CONNECTION_LOST = 20;
        public static final int DIALOG_CONNECTION_SETTINGS_ERROR = 10;
        public static final int DIALOG_CONNECTION_MAC_ERROR = 30;
        public static final int DIALOG_CONNECTION_HWID_ERROR = 40;
        public static final int DIALOG_CONNECTION_BUSY = 50;
    }
}
