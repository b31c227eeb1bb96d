package knx.insidecontrol.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;

import knx.insidecontrol.utils.debug.Print;

/**
 * A UDP socket on all local addresses with one receive thread. Datagrams reach the listeners one
 * at a time on that thread. The "state" property tells when the socket is bound (STARTED) and when
 * it is closed (STOPPED).
 */
public class UdpServer {

    private static final String TAG = UdpServer.class.getSimpleName();

    public enum State {STARTING, STARTED, STOPPED}

    public interface Listener {
        void packetReceived(Event e);
    }

    public static class Event {

        private final DatagramPacket packet;

        Event(DatagramPacket packet) {
            this.packet = packet;
        }

        public DatagramPacket getPacket() {
            return packet;
        }
    }

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.STOPPED;
    private boolean running = false;
    private int port = 0;
    private volatile DatagramSocket socket;

    /**
     * Opens the socket on its own thread once a port is set, so STARTED may come after this
     * returns.
     */
    public synchronized void start() {
        running = true;
        if (port > 0) {
            open();
        }
    }

    /**
     * Sets the port, and moves a running server to it.
     */
    public synchronized void setPort(int port) {
        this.port = port;
        if (running) {
            close();
            open();
        }
    }

    /**
     * Closes the socket without waiting for the receive thread, so a listener may call it.
     */
    public synchronized void stop() {
        running = false;
        close();
    }

    public void send(DatagramPacket packet) throws IOException {
        DatagramSocket current = socket;
        if (current == null) {
            throw new IOException("UDP server not started");
        }
        current.send(packet);
    }

    public void addUdpServerListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeUdpServerListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * A listener added while the server is already STARTED hears that state at once.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
        if (state == State.STARTED) {
            listener.propertyChange(new PropertyChangeEvent(this, "state", null, state));
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    private synchronized void setState(DatagramSocket owner, State newState) {
        if (owner == socket) {
            State oldState = state;
            state = newState;
            propertyChangeSupport.firePropertyChange("state", oldState, newState);
        }
    }

    private void open() {
        try {
            final int bindPort = port;
            final DatagramSocket newSocket = new DatagramSocket(null);
            newSocket.setReuseAddress(true);
            socket = newSocket;
            state = State.STARTING;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(newSocket, bindPort);
                }
            }, TAG + ":" + port).start();
        } catch (IOException e) {
            Print.e(TAG, "Cannot open UDP socket: " + e);
        }
    }

    private void close() {
        DatagramSocket current = socket;
        if (current != null) {
            setState(current, State.STOPPED);
            socket = null;
            current.close();
        }
    }

    private void receive(DatagramSocket owner, int bindPort) {
        try {
            owner.bind(new InetSocketAddress(bindPort));
            setState(owner, State.STARTED);
            byte[] buffer = new byte[1024];
            while (owner == socket) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                owner.receive(packet);
                for (Listener listener : listeners) {
                    listener.packetReceived(new Event(packet));
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (owner == socket) {
                    Print.e(TAG, "UDP server on port " + bindPort + " failed: " + e);
                    close();
                }
            }
        }
    }
}
