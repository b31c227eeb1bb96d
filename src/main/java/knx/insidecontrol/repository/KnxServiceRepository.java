/*
 * Starts and binds the background KNX service, forwards connection and request calls to its
 * binder, and republishes the service's callbacks as LiveData for observers. A connect request
 * made before the binding completes is kept as a Runnable and run from onServiceConnected.
 * Disconnect, read/write and IP calls are instead dropped silently while unbound. Callbacks reach
 * this object because onServiceConnected registers it on the binder, and each callback posts to
 * its own LiveData.
 */
package knx.insidecontrol.repository;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import javax.inject.Singleton;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.repository.service.KnxBackgroundService;

@Singleton
public class KnxServiceRepository implements KnxBackgroundService.KnxServiceInterface {

    private static final String TAG = KnxServiceRepository.class.getSimpleName();

    /**
     * Set only in onServiceConnected and never cleared afterwards, so the forwarding methods also
     * check serviceIsBound.
     */
    private KnxBackgroundService.CommunicationServiceBinder binder;

    private boolean serviceIsBound = false;

    /**
     * Holds at most one waiting connect; a second call before binding replaces the first.
     */
    private Runnable pendingConnection;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            binder = (KnxBackgroundService.CommunicationServiceBinder) serviceBinder;
            // Registering this repository before running a pending connect means callbacks caused
            // by that connect already arrive here.
            binder.setInterface(KnxServiceRepository.this);
            serviceIsBound = true;
            // A connection asked for before the service was bound is made now.
            if (pendingConnection != null) {
                pendingConnection.run();
                // Cleared after running so the same connect is not repeated on a later
                // reconnection of the service.
                pendingConnection = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceIsBound = false;
        }

    };

    public void startService(Context context) {

        Intent intent = new Intent(context, KnxBackgroundService.class);

        // Starting as well as binding keeps the service running when it is later unbound, until
        // stopService stops it.
        context.startService(intent);

        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public void stopService(Context context) {

        // Unbinding a connection that is not bound makes unbindService throw, so the flag guards
        // it.
        if(serviceIsBound) {
            context.unbindService(serviceConnection);
            serviceIsBound = false;
        }

        Intent intent = new Intent(context, KnxBackgroundService.class);

        context.stopService(intent);

    }

    public void connectKnxSystem(String macAddress, boolean licenseActive, boolean secondaryConnectionActive,
                                 boolean autoDiscoverActive, String autoDiscoverIp, String autoDiscoverPort, String thirdIp,
                                 String thirdPort, int connectivity) {

        // A call made before onServiceConnected waits for it.
        pendingConnection = () -> binder.connectKnxSystem(macAddress, licenseActive, secondaryConnectionActive, autoDiscoverActive, autoDiscoverIp,
                autoDiscoverPort, thirdIp, thirdPort, connectivity);
        // If already bound the connect runs now and nothing stays pending; otherwise the Runnable
        // waits for onServiceConnected.
        if(binder != null && serviceIsBound) {
            pendingConnection.run();
            pendingConnection = null;
        }
    }

    public void disconnectKnxSystem() {
        // Unlike connectKnxSystem, this and the later forwarding calls are not queued when the
        // service is unbound.
        if (binder != null && serviceIsBound) {
            binder.disconnectKnxSystem();
        }
    }

    public void sendReadWriteRequest(int priority, String readOrWrite, int dtpType, int[] value, KnxAddress knxAddress) {

        if(binder != null && serviceIsBound) {

            binder.sendReadWriteRequest(priority, readOrWrite, dtpType, value, knxAddress);
        }
    }

    public void setIpAddress(String ipAddress) {

        if(binder != null && serviceIsBound) {

            binder.setServerIpAddress(ipAddress);
        }
    }

    // -------------------- LiveData Management --------------------

    private MutableLiveData<Integer> connectivityObservable = new MutableLiveData<>();

    public LiveData<Integer> getConnectivityObservable() {
        return connectivityObservable;
    }

    @Override
    public void onConnectionUpdate(boolean connectionState) {
        if(connectivityObservable != null) {
            // 10 = connected, 20 = disconnected
            if(connectionState) {
                // postValue is used because the service may call this from a background thread; if
                // several posts arrive before the main thread runs, observers see only the last.
                connectivityObservable.postValue(AppConstants.TopBarStatus.CONNECTIVITY_ONLINE);
            } else {
                connectivityObservable.postValue(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE);
            }
        }
    }

    private MutableLiveData<SystemData> dataUpdateObservable = new MutableLiveData<>();

    public LiveData<SystemData> getDataUpdateObservable() {
        return dataUpdateObservable;
    }

    @Override
    public void onDataUpdate(SystemData systemData) {
        if(dataUpdateObservable != null) {
            // Each update replaces the previous value, so a late observer receives only the most
            // recent SystemData.
            dataUpdateObservable.postValue(systemData);
        }
    }

    private MutableLiveData<Integer> serviceMessageObservable = new MutableLiveData<>();

    public LiveData<Integer> getServiceMessages() {
        return serviceMessageObservable;
    }

    @Override
    public void onServiceMessage(Integer messageType) {
        if(serviceMessageObservable != null) {
            // Message types are passed through unchanged as integers for observers to interpret.
            serviceMessageObservable.postValue(messageType);
        }
    }

}
