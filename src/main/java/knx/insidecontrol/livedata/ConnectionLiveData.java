/*
 * Publishes the device's current connection type and local IPv4 address as a ConnectionModel.
 * While the LiveData has active observers, a receiver listens for connectivity and Wi-Fi state
 * broadcasts. Each broadcast rebuilds the model from scratch and posts it. The receiver is
 * unregistered once no observer is active. onActive and onInactive must stay paired, because
 * unregistering a receiver that is not registered throws.
 */
package knx.insidecontrol.livedata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.lifecycle.LiveData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.model.ConnectionModel;

public class ConnectionLiveData extends LiveData<ConnectionModel> {
    private Context context;
    private static String TAG = ConnectionLiveData.class.getSimpleName();

    public ConnectionLiveData(Context context) {
        this.context = context;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Both actions feed the same receiver, so one network change may cause more than one
        // recomputation, each posting a complete model.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }


    @Override
    protected void onInactive() {
        super.onInactive();
        context.unregisterReceiver(networkReceiver);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String localIPAddress = "0.0.0.0";
            // The type stays CONNECTIVITY_NOINTERNET when there is no active network or when its
            // transport is none of Wi-Fi, cellular or VPN, for example Ethernet.
            int connectionType = AppConstants.Connectivity.CONNECTIVITY_NOINTERNET;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // API 23 and later read the NetworkCapabilities of the active network; older releases
            // fall back to the deprecated NetworkInfo type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                    if (networkCapabilities != null) {
                        // The checks run in this order, so a network that reports both Wi-Fi and
                        // VPN transports is classed as Wi-Fi.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_WIFI;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_MOBILE;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_VPN;
                        }
                    }
                }
            } else {
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_WIFI;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_MOBILE;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                            connectionType = AppConstants.Connectivity.CONNECTIVITY_VPN;
                        }
                    }
                }
            }


            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                int ipAddress = wifiInf.getIpAddress();

                String IP =  String.format("%d.%d.%d.%d",
                        (ipAddress & 0xff),
                        (ipAddress >> 8 & 0xff),
                        (ipAddress >> 16 & 0xff),
                        (ipAddress >> 24 & 0xff));

                localIPAddress = connectionType != AppConstants.Connectivity.CONNECTIVITY_MOBILE ? IP : "0.0.0.0";
            }

            // postValue hands the model to the main thread; if several arrive before it runs,
            // observers see only the latest one.
            postValue(new ConnectionModel(connectionType, localIPAddress));
        }
    };


    /***this function returns the IP address of the device on the
     * wifi network. ***/
    private String getLocalIpAddress(WifiManager wifiManager) {
        int ip = wifiManager.getConnectionInfo().getIpAddress();

        String ipString = "";

        try {
            // LITTLE_ENDIAN puts the int's lowest byte first, matching the octet order of the
            // formatting in onReceive; on UnknownHostException the empty string is returned.
            byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ip).array();
            ipString = InetAddress.getByAddress(b).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ipString;
    }
}
