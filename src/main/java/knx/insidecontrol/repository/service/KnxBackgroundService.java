/*
 * Keeps one KNX state machine in static fields so that the static binder class can reach it.
 * onStartCommand creates and configures the machine. Bound clients then use the binder to connect,
 * disconnect, queue read or write requests and register a single callback. Events from the machine
 * come back through a private listener, which records the link state, stores whether the last link
 * was remote and forwards each event to the registered callback. The machine must exist before the
 * binder's connect and server-address calls are used.
 */
package knx.insidecontrol.repository.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.utils.AppUtils;
import knx.insidecontrol.utils.FormatUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.debug.Print;

/**
 * Bound service that runs the KNX finite state machine in the background.
 */
public class KnxBackgroundService extends Service {

    /**
     * Callback a bound client registers through the binder; only one is held at a time, and a
     * later registration replaces the earlier one.
     */
    public interface KnxServiceInterface {

        void onConnectionUpdate(boolean isUp);

        void onDataUpdate(SystemData updateData);

        void onServiceMessage(Integer messageType);

    }

    private final static String TAG = KnxBackgroundService.class.getSimpleName();


    /**
     * Static so the binder, a static nested class, and the machine listener share it; while it is
     * null, events are dropped.
     */
    private static KnxServiceInterface listener;
    private static KnxNetFiniteStateMachine knxFSM; // Finite State Machine object

    public static boolean mKnxSystemStatus = false;  // Variable to know in which state the knx system is

    private IBinder binder = new CommunicationServiceBinder(); // Service binder


    /**
     * Static, so it reaches the service state only through the static fields, not through an outer
     * instance.
     */
    public static class CommunicationServiceBinder extends Binder {

        public void setInterface(KnxServiceInterface ksi) {
            listener = ksi;
        }

        public void connectKnxSystem(String macAddress, boolean licenseActive, boolean secondaryConnectionActive,
                                     boolean autoDiscoverActive, String autoDiscoverIp, String autoDiscoverPort,
                                     String thirdIp, String thirdPort, int connectivity) {
            connectToKnx(macAddress, licenseActive, secondaryConnectionActive, autoDiscoverActive, autoDiscoverIp,
                    autoDiscoverPort, thirdIp, thirdPort, connectivity);
        }

        public void disconnectKnxSystem() {
            disconnectKnx();
        }


        /**
         * Does nothing if onStartCommand has not yet created the machine.
         */
        public void sendReadWriteRequest(int priority, String readOrWrite, int dtpType,
                                         int[] value, KnxAddress knxAddress) {
            if (knxFSM != null) {
                knxFSM.addToTxQueue(priority, readOrWrite, dtpType, value, knxAddress);
            }
        }

        public void setServerIpAddress(String ipAddress) {
            knxFSM.setLocalIpAddress(ipAddress);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Print.debug(TAG, "--- On start command");
        // Each start command builds a new machine, replacing any earlier one in the static field.
        knxFSM = new KnxNetFiniteStateMachine();  // Initialize the finite state machine
        knxFSM.setListener(fsmListner);  // We set the state machine listener to a local listener of the service
        // so the service connects to the UI
        // Auto-discovery searches at the KNX multicast address unless a setting names another.
        knxFSM.setKnxBroadcastAddress(PreferenceUtil.getInstance(getApplicationContext())
                .getString("DISCOVERY_ADDRESS", knxFSM.getKnxBroadcastAddress()));
        // If the system kills the process, the service is not recreated unless new start intents
        // arrive, so the machine is rebuilt only by a later start.
        return START_NOT_STICKY;
    }


    // connectivity: 1 = wifi, 3 = vpn, anything else is treated as mobile
    private static void connectToKnx(String macAddress, boolean licenseActive, boolean secondaryConnectionActive,
                                     boolean autoDiscoverActive, String autoDiscoverIp, String autoDiscoverPort,
                                     String thirdIp, String thirdPort, int connectivity) {
        // Both manual branches pass the same arguments except the last flag, which is true only
        // when connectivity is neither WiFi nor VPN.
        if (!autoDiscoverActive) {
            if ((connectivity == AppConstants.Connectivity.CONNECTIVITY_WIFI) || (connectivity == AppConstants.Connectivity.CONNECTIVITY_VPN)) {
                // An invalid third port falls back to 0, so "abc" yields 0; the main port is
                // parsed unchecked, and a non-numeric value throws NumberFormatException.
                String thirdPortAux = "0";
                if (FormatUtils.validatePort(thirdPort)) {
                    thirdPortAux = thirdPort;
                }
                knxFSM.connectToServer(autoDiscoverIp, Integer.parseInt(autoDiscoverPort), thirdIp, Integer.parseInt(thirdPortAux),
                        false, secondaryConnectionActive, 45,
                        true, licenseActive, macAddress, false);
            } else {
                String thirdPortAux = "0";
                if (FormatUtils.validatePort(thirdPort)) {
                    thirdPortAux = thirdPort;
                }
                knxFSM.connectToServer(autoDiscoverIp, Integer.parseInt(autoDiscoverPort), thirdIp, Integer.parseInt(thirdPortAux),
                        false, secondaryConnectionActive, 45,
                        true, licenseActive, macAddress, true);
            }
        } else {
            // Discovery passes empty addresses and the broadcast port for both servers, with the
            // first flag set and the secondary connection off.
            knxFSM.connectToServer("", AppConstants.PreferencesKeys.KNXNET_BROADCAST_PORT, "", AppConstants.PreferencesKeys.KNXNET_BROADCAST_PORT, true,
                    false, 45, false, licenseActive, macAddress, false);
        }
    }

    /**
     * Disconnects only while the machine exists and is in a state other than the null or stopped
     * state.
     */
    private static Runnable disconnectRunnable = () -> {
        if (knxFSM != null && knxFSM.getStateMachineState() != null) {
            if (!knxFSM.getStateMachineState().equals(KnxNetFiniteStateMachine.NULL_STATE)
                    && !knxFSM.getStateMachineState().equals(KnxNetFiniteStateMachine.STOPPED_STATE)) {
                knxFSM.setDisconnectSystem(true);
                knxFSM.disconnectSystem();
            }
        }
    };

    private static void disconnectKnx() {
        AppUtils.ThreadUtils.performOnBackgroundThread(disconnectRunnable);
    }

    /**
     * Bridges machine events to the registered callback, checking for null each time because a
     * client may not have registered one.
     */
    private KnxNetFiniteStateMachineListener fsmListner = new KnxNetFiniteStateMachineListener() {
        @Override
        public void onKnxConnectionChange(boolean isUp, boolean remoteConn) {
            mKnxSystemStatus = isUp;
            if (listener != null) {
                listener.onConnectionUpdate(isUp);
            }
            // The remote flag is stored only when the link comes up, so a disconnect keeps the
            // value from the last successful connection.
            if (mKnxSystemStatus) {
                PreferenceUtil.getInstance(getApplicationContext()).setBoolean("LASTCONNECTION_WASREMOTE", remoteConn);
            }
        }

        @Override
        public void onKnxUpdate(SystemData systemData) {
            // Null data is dropped before it reaches the callback.
            if (systemData != null) {
                if (listener != null) {
                    listener.onDataUpdate(systemData);
                }
            }
        }

        @Override
        public void onSystemMessage(int type) {
            if (listener != null) {
                listener.onServiceMessage(type);
            }
        }
    };

}
