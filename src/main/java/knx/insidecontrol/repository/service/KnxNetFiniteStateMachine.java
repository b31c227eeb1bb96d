/*
 * Runs a KNX client connection over UDP as a small state machine. It opens a local UDP server,
 * sends the search, description or connection request that the preferences select, and tracks the
 * gateway channel and a periodic connection-state heartbeat. It moves between the NULL, INIT,
 * RECEIVE and STOPPED states on events added by packet handlers and timeout tasks. Incoming
 * datagrams are split: control replies go straight to processPacket, and other frames are parsed
 * by addToRxQueue into cEMIFrame objects. Two 100 ms CountDownTimer loops drain the tx and rx
 * queues onto AsyncTask workers, with at most one unacknowledged tunneling request in flight.
 * Fields such as waitingMessage, pendingFrame, the channel and enableReception are shared by the
 * UDP callback, the timer threads and those workers.
 */
package knx.insidecontrol.repository.service;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.knxstack.protocol.ControlEndpointFrames;
import knx.insidecontrol.knxstack.protocol.DataEndpointFrames;
import knx.insidecontrol.knxstack.protocol.MessageCode;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.knxstack.protocol.cEMIFrame;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.utils.FiniteStateMachine;
import knx.insidecontrol.utils.UdpServer;

public class KnxNetFiniteStateMachine {

    /**
     * Static, so the value stored by setStatusRequestTimeout during connectToServer is shared by
     * every instance. It is the number of one-second ticks the status-request task waits before it
     * sends a connection-state request.
     */
    public static int KNXNET_STATUS_REQUEST_TIMEOUT = 8;
    private static final int CONN_MACNOTCONFIG = 3;

    private String FSM_CONTROL_NAME = "KnxNet IP Control Finite State Machine";

    // TIMEOUT KNXNET/IP PROTOCOL PARAMS
    private int KNXNET_STANDARD_TIMEOUT = 10; // (s)
    public static String DISCONNECT_STATE = "DISCONNECT";

    /**
     * These queues are built in initPriorityQueues and ordered by their comparators. txQueue holds
     * outgoing requests from addToTxQueue and rxQueue holds frames parsed by addToRxQueue; the
     * polling loops drain each one element per 100 ms tick.
     */
    private PriorityBlockingQueue<cEMIFrame> txQueue;
    private PriorityBlockingQueue<cEMIFrame> rxQueue;
    private PriorityBlockingQueue<SystemData> dataQueue;

    private String KNXNET_LOCAL_IPADDRESS;
    private boolean KNXNET_IS_REMOTE;

    //IP GATEWAY SERVER
    private String KNXNET_IP_ADDRESS;
    private String KNXNET_IP_SECONDARY_ADDRESS;
    private int KNXNET_PORT;
    private int KNXNET_SECONDARY_PORT;
    private boolean KNXNET_ISCONNECTED;

    // GATEWAY SERVER TIMEOUT MESSAGES
    private int KNXNET_DISCONNECT_TIMEOUT = 1;
    private int KNXNET_TUNN_REQ_TIMEOUT = 1;

    // SYSTEM PREFERENCES
    private boolean PREF_ENABLE_RECONNECTION;
    private boolean PREF_ENABLE_AUTODISCOVER = false;
    private boolean PREF_ACTIVATION = false;
    private String PREF_MACADDRESS = "";
    private boolean KNXNET_ENABLE_SECONDARY_CONNECTION;

    //SYSTEM MESSAGES CONTROL
    private int waitingMessage = 0;
    /**
     * Set when the session must end instead of reconnecting. disconnectSystem and the
     * DISCONNECT_RESPONSE branch of processPacket read it to choose STOPPED over NULL, and
     * resetSystem clears it.
     */
    private boolean DISCONNECT_SYSTEM = false;
    private String NO_IP = "NONE";
    /**
     * Retry counts for unanswered status and search requests. The timeout task resends until a
     * count passes 3, and only the two reset methods set them back to 0.
     */
    private int TIMEOUT_STATUS_REQUEST_TRY = 0;
    private int TIMEOUT_SEARCH_REQUEST_TRY = 0;
    /**
     * Counts data-ack expiries for pendingFrame. TimeoutDataFramesControl disconnects once this
     * passes 2, and an ack with a matching sequence counter resets it to 0.
     */
    private int CEMI_FRAME_RETRY = 0;

    //KNX SERVER VARIABLES
    private String KNXNET_BROADCAST_ADDRESS = "224.0.23.12";
    /**
     * Channel id taken from byte 6 of a successful CONNECTION_RESPONSE. It is 0 until then and
     * after every reset, and connection-state replies for any other channel are ignored.
     */
    private byte KNXNET_COMMUNICATION_CHANNEL;
    /**
     * Sequence number stamped on each outgoing tunneling request in processTxFrame and advanced
     * after each send. Both reset paths return it to 0.
     */
    private byte KNXNET_TX_SEQUENCECOUNTER;

    /**
     * The one tunneling request waiting for its ack. While it is non-null the tx loop takes
     * nothing new. It is cleared by an ack with the same sequence counter or by initConnection.
     */
    private cEMIFrame pendingFrame;
    private boolean systemWasOnline;
    /**
     * Marks that the secondary endpoint was already tried, or that a MAC check failed. While it is
     * set, NullState stops instead of swapping endpoints again.
     */
    private boolean triebBothConnectionParams;
    // THREADS
    private Thread rxThread;
    private RxPollingThread rxPollingThread;
    private UdpServer controlServer;
    private UdpServer.Listener controlServerListener;
    private PropertyChangeListener controlServerPropertyChangeListener;

    // TIMERS
    private Timer dataFrameTimeoutControlTimer;
    /**
     * Unlike the other two timers, this one is cancelled and nulled by
     * stopTimeoutControlFramesControl. initTimeoutControlFramesControl therefore builds a new one
     * before scheduling, since a cancelled java.util.Timer accepts no new tasks.
     */
    private Timer controlFrameTimeoutControlTimer;
    private Timer statusRequestFrameTimeoutTimer;

    /**
     * Holds four named states, each registered with one of the Runnable state classes below.
     * Transitions are requested by adding event names.
     */
    private FiniteStateMachine stateMachine;

    //FSM STATES
    static String NULL_STATE = "NULL";
    private static String INIT_STATE = "INIT";
    private static String RECEIVE_IDLE = "RECEIVE";
    static String STOPPED_STATE = "STOPPED";

    //  FSM EVENTS
    private String RECEIVE_NULL = "RECEIVE_TO_NULL";
    private String NULL_INIT = "NULL_TO_INIT";
    private String INIT_RECEIVE = "INIT_TO_RECEIVE";
    private String RECEIVE_STOPPED = "RECEIVED_TO_STOPPED";
    private String STOPPED_NULL = "STOPPED_TO_NULL";
    private String NULL_STOPPED = "NULL_TO_STOPPED";
    private String RECEIVE_DISCONNECT = "RECEIVE_TO_DISCONNECT";
    private String DISCONNECT_STOPPED = "DISCONNECT_TO_STOPPED";

    private TimeoutControlFramesControl timeoutControlFramesControl;
    private TimeoutStatusRequestControl timeoutStatusRequestControl;
    private TimeoutDataFramesControl timeoutDataFramesControl;

    private boolean FSM_CREATED = false;

    /**
     * Result codes of checkMacAddress. 0 means activation is on and the MAC matches, 1 means
     * activation is on and it differs, 2 means activation is off, and 3 means the stored MAC
     * string is "SN". processPacket handles 99 the same way as 3.
     */
    private static final int CONN_ACT_MACKO = 1;
    private static final int CONN_NOACT = 2;
    private static final int CONN_NULL = 99;
    private static final int CONN_ACT_MACOK = 0;
    private static final int KNXNET_CEMI_FRAME_MAX_RETRY = 3;

    private static final String TAG = KnxNetFiniteStateMachine.class.getSimpleName();

    /**
     * Master switch for reception. stopControlServer clears it, after which the UDP listener
     * ignores packets and every send is skipped. The polling loops and the data and control
     * timeout tasks also cancel themselves on their next run. initControlServer sets it again.
     */
    private boolean enableReception = true;

    /**
     * Polls txQueue. A CountDownTimer whose total and interval are both 100 ms finishes once per
     * 100 ms, and onFinish calls start() to loop, so at most ten frames per second leave the
     * queue.
     */
    private CountDownTimer txCountDownTimer = new CountDownTimer(100, 100) {

        public void onTick(long millisUntilFinished) {
            // not used
        }

        public void onFinish() {
            if (enableReception) {
                if (!txQueue.isEmpty()) {
                    // Only one tunneling request may be outstanding. Frames wait in the queue
                    // until the ack for pendingFrame arrives, and none is taken while the tunnel
                    // is down.
                    if (pendingFrame == null) {
                        if (isConnected()) {
                            final cEMIFrame frame = txQueue.poll();
                            // The send runs on AsyncTask's executor, so the socket send and the
                            // InetAddress lookup in sendFrame stay off the timer callback thread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (frame != null) {
                                        processTxFrame(frame);
                                    }

                                }
                            });
                        }
                    }
                }
                // Calling start() again keeps the loop alive. Once enableReception is false, the
                // else branch cancels instead, and the loop stays off until initPollingThreads
                // starts it.
                start();
            } else {
                cancel();
            }
        }
    };

    /**
     * Drains rxQueue at the same 100 ms cadence: one frame per tick, and only while connected.
     * Frames that arrive before the tunnel is up wait in the queue.
     */
    private CountDownTimer rxCountDownTimer = new CountDownTimer(100, 100) {

        public void onTick(long millisUntilFinished) {
            // not used
        }

        public void onFinish() {
            if (enableReception) {
                if (!rxQueue.isEmpty()) {
                    if (isConnected()) {
                        final cEMIFrame frame = rxQueue.poll();
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                processRxFrame(frame);
                            }
                        });
                    }
                }
                start();
            } else {
                cancel();
            }
        }
    };

    // LISTENER
    private KnxNetFiniteStateMachineListener listener;

    // CONSTRUCTOR
    KnxNetFiniteStateMachine() {
        // Builds the state machine, the three timeout Timers and the queues. No UDP server exists
        // until InitState runs initControlServer.
        FSM_CREATED = true;
        initControlStateMachine();
        initTimers();
        initPriorityQueues();
    }

    public boolean isFsmCreated() {
        return FSM_CREATED;
    }

    public void setFsmCreated(boolean FSM_CREATED) {
        this.FSM_CREATED = FSM_CREATED;
    }


    /**
     * The listener receives connection changes, value updates and numbered system messages, and
     * every call site checks it for null. systemWasOnline is set only when a listener is present,
     * so NullState's reconnect branch depends on having one.
     */
    public void setListener(KnxNetFiniteStateMachineListener remoteServiceListener) {
        listener = remoteServiceListener;
    }

    // CONNECTION CONTROL
    public void connectToServer(String ip
            , int port
            , String secondary_ip
            , int secondary_port
            , boolean discoverServer
            , boolean enableSecondaryConnection
            , int timeout
            , boolean reconnect
            , boolean activation
            , String mac
            , boolean isRemoteConnection) {
        // The reconnect preference and connection parameters are stored before the state change,
        // so InitState and the first request read the new values.
        setReconnect(reconnect);
        setConnectionParams(ip
                , port
                , secondary_ip
                , secondary_port
                , timeout
                , discoverServer
                , enableSecondaryConnection
                , activation
                , mac
                , isRemoteConnection);
        // The machine is moved with setState rather than an event. Among the registered
        // transitions, only NULL leads into INIT.
        stateMachine.setState(INIT_STATE);
        stateMachine.setDebugMode(true);

    }

    /**
     * Stores every parameter and clears the per-attempt flags. For a remote connection the two
     * endpoints are swapped so the secondary pair is tried first: ip A:p1 with secondary B:p2
     * becomes primary B:p2 and secondary A:p1.
     */
    private void setConnectionParams(String ip
            , int port
            , String secondary_ip
            , int secondary_port
            , int timeout
            , boolean discoverServer
            , boolean enableSecondaryConnection
            , boolean activation
            , String mac
            , boolean isRemoteConnection) {
        setKnxNetIpAddress(ip);
        setKnxNetPort(port);
        setKnxNetSecondaryIpAddress(secondary_ip);
        setKnxNetSecondaryPort(secondary_port);
        setStatusRequestTimeout(timeout);
        setKnxNetDiscovery(discoverServer);
        setActivation(activation);
        setMacAddress(mac);
        enableSecondaryConnection(enableSecondaryConnection);
        setIsRemoteConnection(isRemoteConnection);
        // Both flags start false for a fresh attempt. NullState may then fall back to the
        // secondary endpoint once, and it will not auto-reconnect until a tunnel has been
        // established.
        setTriedBothConnectionParams(false);
        setSystemWasOnline(false);
        if (isRemoteConnection) {
            setKnxNetIpAddress(secondary_ip);
            setKnxNetPort(secondary_port);
            setKnxNetSecondaryIpAddress(ip);
            setKnxNetSecondaryPort(port);
        }

    }


    // FINITE STATE MACHINE
    private void initControlStateMachine() {
        // Each Transition names an event, a source state and a target state; for example,
        // RECEIVE_NULL moves RECEIVE to NULL. NULL can go to INIT or STOPPED, and STOPPED only
        // back to NULL.
        stateMachine = new FiniteStateMachine(FSM_CONTROL_NAME);
        stateMachine.addState(NULL_STATE, null, null, new NullState());
        stateMachine.addState(INIT_STATE, null, null, new InitState());
        stateMachine.addState(RECEIVE_IDLE, null, null, new ReceptionState());
        stateMachine.addState(STOPPED_STATE, null, null, new StoppedState());
        // CONTROL FSM TRANSITIONS
        stateMachine.addTransition(new FiniteStateMachine.Transition(RECEIVE_NULL, RECEIVE_IDLE, NULL_STATE));
        stateMachine.addTransition(new FiniteStateMachine.Transition(INIT_RECEIVE, INIT_STATE, RECEIVE_IDLE));
        stateMachine.addTransition(new FiniteStateMachine.Transition(NULL_INIT, NULL_STATE, INIT_STATE));
        stateMachine.addTransition(new FiniteStateMachine.Transition(RECEIVE_STOPPED, RECEIVE_IDLE, STOPPED_STATE));
        stateMachine.addTransition(new FiniteStateMachine.Transition(STOPPED_NULL, STOPPED_STATE, NULL_STATE));
        stateMachine.addTransition(new FiniteStateMachine.Transition(NULL_STOPPED, NULL_STATE, STOPPED_STATE));
    }

    // QUEUES AND BUFFERS
    private void initPriorityQueues() {
        // 750 is only the initial capacity. PriorityBlockingQueue is unbounded and grows, so put
        // never blocks.
        int CAPACITY = 750;
        txQueue = new PriorityBlockingQueue<cEMIFrame>(CAPACITY, cEMIFrame.cEMIFrameComparator);
        rxQueue = new PriorityBlockingQueue<cEMIFrame>(CAPACITY, cEMIFrame.cEMIFrameComparator);
        dataQueue = new PriorityBlockingQueue<SystemData>(CAPACITY, SystemData.dataSystemComparator);
    }

    // POLLING THREADS
    private void initPollingThreads() {
        // Both loops start together from InitState. They check isConnected on every tick, so they
        // idle until the tunnel is up.
        txCountDownTimer.start();
        rxCountDownTimer.start();
    }

    /**
     * Turns enableReception back on before creating the UdpServer, then attaches the packet
     * listener. Packets shorter than 3 bytes are dropped, and byte 2 decides between processPacket
     * and addToRxQueue.
     */
    private void initControlServer() {
        enableReception = true;
        controlServer = new UdpServer();
        controlServer.start();
        controlServer.setPort(9988);

        controlServerListener = new UdpServer.Listener() {
            @Override
            public void packetReceived(UdpServer.Event e) {
                if (enableReception) {
                    DatagramPacket dp = e.getPacket();
                    if (dp.getLength() >= 3) {
                        // Copies only the received bytes, because the packet's buffer may be
                        // longer than the datagram. Every later byte offset is relative to this
                        // copy.
                        byte[] data = Arrays.copyOfRange(dp.getData(), dp.getOffset(), dp.getOffset() + dp.getLength());
                        // control endpoint frames are handled directly, the rest goes through the rx queue
                        if (data[2] == MessageCode.CORE_SERVICE_CODE) {
                            // processPacket runs on the UDP callback thread, so control replies
                            // are handled at once instead of waiting for an rx tick.
                            processPacket(data);
                        } else {
                            addToRxQueue(data);
                        }
                    }

                }
            }
        };
        controlServer.addUdpServerListener(controlServerListener);

    }

    /**
     * Clearing enableReception first makes any callback still running ignore its packet and stops
     * the timer loops. The null check makes a second call do nothing.
     */
    private void stopControlServer() {
        if (controlServer != null) {
            enableReception = false;
            controlServer.removeUdpServerListener(controlServerListener);
            controlServer.stop();
            controlServer = null;
        }
    }

    /**
     * Cancels both polling loops, and only resetSystem calls it. partialResetForReconnect instead
     * leaves the loops to stop themselves through enableReception.
     */
    private void stopPollingTimers() {
        txCountDownTimer.cancel();
        rxCountDownTimer.cancel();
    }

    // INITIALIZE CONNECTION
    private void initConnection() {
        //   clearQueues
        if (txQueue != null) txQueue.clear();
        // Clearing the queues and pendingFrame ensures nothing from the previous session is sent
        // or waited on over the new channel.
        if (rxQueue != null) rxQueue.clear();
        if (dataQueue != null) dataQueue.clear();
        pendingFrame = null;
        // Discovery takes precedence over activation; activation passes code 3 to sendFrame, and
        // with neither set a connection request goes out directly.
        if (getKnxNetDiscovery()) {
            // search request
            sendFrame(MessageCode.SEARCH_REQUEST, getCommunicationChannel());
        } else if (getActivation()) {
            // connectiontype description request
            sendFrame(3, getCommunicationChannel());
        } else {
            // connection request
            sendFrame(MessageCode.CONNECTION_REQUEST, getCommunicationChannel());
        }
        // The INIT to RECEIVE event is queued right after the first send. processPacket then
        // handles the replies while the machine sits in RECEIVE.
        stateMachine.addEvent(INIT_RECEIVE);
    }

    /**
     * Full teardown used by StoppedState. It zeroes the channel, counters and flags, closes the
     * UDP server, and cancels the polling loops and all three timeout tasks, ready for a new
     * connectToServer.
     */
    private void resetSystem() {
        setCommunicationChannel((byte) 0x00);
        setDisconnectSystem(false);
        setSystemWasOnline(false);
        setTriedBothConnectionParams(false);
        setStatusRequestRetry(0);
        setSearchRequestRetry(0);
        setCemiFrameRetry(0);
        setIsConnected(false);
        setSequenceCounter((byte) 0x00);
        stopControlServer();
        stopPollingTimers();
        stopTimeoutControlFramesControl();
        stopTimeoutStatusRequestControl();
        stopTimeoutDataFramesControl();
    }

    /**
     * Lighter reset used by NullState before it returns to INIT. It keeps DISCONNECT_SYSTEM,
     * systemWasOnline and triebBothConnectionParams so later reconnect and fallback decisions
     * still see them. The polling loops stop themselves once enableReception is false, and
     * InitState restarts them.
     */
    private void partialResetForReconnect() {
        setCommunicationChannel((byte) 0x00);
        setStatusRequestRetry(0);
        setSearchRequestRetry(0);
        setCemiFrameRetry(0);
        setIsConnected(false);
        setSequenceCounter((byte) 0x00);
        stopControlServer();
        stopTimeoutControlFramesControl();
        stopTimeoutStatusRequestControl();
        stopTimeoutDataFramesControl();
    }


    /**
     * Handles control replies on the UDP callback thread; byte 2 is the service family and byte 3
     * the service. Each branch first checks the minimum length it indexes. Packets shorter than 4
     * bytes, or with services not listed, are ignored.
     */
    private void processPacket(byte[] packet) {
        if (packet != null && packet.length >= 4) {
            // Search response: the gateway address is read from bytes 8 to 11 and its port from
            // bytes 12 and 13, and they are used only while a search is outstanding.
            if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.SEARCH_RESPONSE) && packet.length >= 38) {   // Response to Search Request
                byte[] ipaddress = new byte[4];
                ipaddress[0] = packet[8];
                ipaddress[1] = packet[9];
                ipaddress[2] = packet[10];
                ipaddress[3] = packet[11];
                byte[] puerto = new byte[2];
                puerto[0] = packet[12];
                puerto[1] = packet[13];
                byte macByte0 = packet[32];
                byte macByte1 = packet[33];
                byte macByte2 = packet[34];
                byte macByte3 = packet[35];
                byte macByte4 = packet[36];
                byte macByte5 = packet[37];

                if (waitingMessage == MessageCode.SEARCH_RESPONSE) { //going from search request
                    setKnxNetIpAddress((ipaddress[0] & 0xFF) + "." + (ipaddress[1] & 0xFF) + "." + (ipaddress[2] & 0xFF) + "." + (ipaddress[3] & 0xFF));
                    // The port is big-endian: bytes 0x0E and 0x57 give 14 × 256 + 87 = 3671.
                    // Masking with 0xFF keeps bytes above 0x7F from turning negative.
                    setKnxNetPort(((puerto[0] & 0xFF) << 8) + (puerto[1] & 0xFF));
                    if (getActivation()) {
                        sendFrame(11, getCommunicationChannel());
                    } else {
                        sendFrame(5, getCommunicationChannel());
                    }
                }
                waitingMessage = MessageCode.NONE;
            } else if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.DESCRIPTION_RESPONSE) && packet.length >= 30) {
                // Description response: bytes 24 to 29 are compared with the configured MAC. The
                // result either stops with system message 30 or sends frame code 5 or 11.
                int result = checkMacAddress(packet[24], packet[25], packet[26], packet[27], packet[28], packet[29]);

                switch (result) {
                    case CONN_MACNOTCONFIG:
                    case CONN_NULL:
                        // send warning
                        if (listener != null) listener.onSystemMessage(30);
                        stateMachine.addEvent(RECEIVE_STOPPED);
                        setTriedBothConnectionParams(true);

                        break;
                    case CONN_ACT_MACKO:
                        //send warning
                        if (listener != null) listener.onSystemMessage(30);
                        stateMachine.addEvent(RECEIVE_STOPPED);
                        setTriedBothConnectionParams(true);
                        break;
                    case CONN_NOACT:
                        sendFrame(5, getCommunicationChannel());
                        break;
                    case CONN_ACT_MACOK:
                        {
                        sendFrame(11, getCommunicationChannel());
                        break;
                    }
                }
            } else if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.CONNECTION_RESPONSE) && packet.length >= 8) {
                // Byte 7 is the status. On success, byte 6 becomes the channel for all later
                // frames and byte 17 gives the connection type. Device management continues with a
                // configuration request; a tunnel marks the link up and starts the heartbeat
                // countdown.
                if (packet[7] == MessageCode.E_NO_ERROR) {
                    setCommunicationChannel(packet[6]);
                    stopTimeoutControlFramesControl();
                    if (packet.length >= 18 && packet[17] == MessageCode.DEVICE_MGMT_CONNECTION) {
                        sendFrame(MessageCode.DEVICE_CONFIG_REQUEST, getCommunicationChannel());
                    } else if (packet.length >= 18 && packet[17] == MessageCode.TUNNEL_CONNECTION) {
                        setIsConnected(true);
                        initTimeoutStatusRequestControl(getStatusRequestTimeout());
                        if (listener != null) {
                            // systemWasOnline is set inside the listener check, so without a
                            // listener NullState never takes its reconnect branch.
                            systemWasOnline = true;
                            listener.onKnxConnectionChange(true, isRemoteConnection());
                        }
                    }
                } else if (packet[7] == MessageCode.E_CONNECTION_TYPE) {
                    // A connection-type error stops the machine. Option and no-more-connections
                    // errors go to NULL instead, where NullState chooses between reconnecting,
                    // trying the secondary endpoint and stopping.
                    if (listener != null)
                        listener.onSystemMessage(40);
                    stateMachine.addEvent(RECEIVE_STOPPED);
                } else if (packet[7] == MessageCode.E_CONNECTION_OPTION) {
                    stateMachine.addEvent(RECEIVE_NULL);
                } else if (packet[7] == MessageCode.E_NO_MORE_CONNECTIONS) {
                    if (listener != null)
                        listener.onSystemMessage(AppConstants.DialogTypes.DIALOG_CONNECTION_BUSY);
                    stateMachine.addEvent(RECEIVE_NULL);
                }
            } else if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.CONNECTION_STATE_RESPONSE) && packet.length >= 8) {
                // Replies for another channel are ignored. For ours, status 0 restarts the
                // heartbeat cycle, and each listed error sends the machine to NULL.
                if (packet[6] == getCommunicationChannel()) {
                    if (packet[7] == MessageCode.E_NO_ERROR) {   //codigo de retorno
                        if (waitingMessage == MessageCode.CONNECTION_STATE_RESPONSE) {
                            stopTimeoutStatusRequestControl();
                            stopTimeoutControlFramesControl();
                            // The order matters. Stopping the status task also resets
                            // waitingMessage, then the reply timeout is cancelled, and finally a
                            // new countdown is armed, for example 8 one-second ticks before the
                            // next request.
                            initTimeoutStatusRequestControl(getStatusRequestTimeout());
                        }
                    } else if (packet[7] == MessageCode.E_CONNECTION_ID) {
                        stateMachine.addEvent(RECEIVE_NULL);
                    } else if (packet[7] == MessageCode.E_DATA_CONNECTION) {
                        stateMachine.addEvent(RECEIVE_NULL);
                    } else if (packet[7] == MessageCode.E_KNX_CONNECTION) {
                        stateMachine.addEvent(RECEIVE_NULL);
                    }
                }
            } else if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.DISCONNECT_REQUEST) && packet.length >= 7) {
                // A disconnect request for our channel is answered and ends the session. For any
                // other channel, the response carries that packet's channel id.
                if (packet[6] == getCommunicationChannel()) {
                    sendFrame(MessageCode.DISCONNECT_RESPONSE, getCommunicationChannel());
                    stateMachine.addEvent(RECEIVE_NULL);
                } else {
                    sendFrame(MessageCode.DISCONNECT_RESPONSE, packet[6]);
                }
            } else if ((packet[2] == MessageCode.CORE_SERVICE_CODE) && (packet[3] == MessageCode.DISCONNECT_RESPONSE)) {
                // After this disconnect response, the disconnect flag decides between opening the
                // tunnel with a connection request and stopping. The flag may have been set by the
                // hardware-ID check in addToRxQueue.
                if (waitingMessage == MessageCode.MANAGEMENT_DISCONNECTION_RESPONSE) {
                    waitingMessage = MessageCode.NONE;
                    if (!getDisconnectSystem()) {
                        sendFrame(MessageCode.CONNECTION_REQUEST, getCommunicationChannel());
                    } else {
                        stopFiniteStateMachine();
                    }

                } else {
                    // Any other disconnect response ends the session: STOPPED when a disconnect
                    // was requested, otherwise NULL so NullState can decide whether to reconnect.
                    if (getDisconnectSystem()) {
                        stateMachine.addEvent(RECEIVE_STOPPED);
                    } else {
                        stateMachine.addEvent(RECEIVE_NULL);
                    }
                }
            }
        }
    }

    /**
     * Cancels both control timeouts before requesting STOPPED, so neither can fire afterwards and
     * push the machine to NULL.
     */
    private void stopFiniteStateMachine() {
        stopTimeoutStatusRequestControl();
        stopTimeoutControlFramesControl();
        stateMachine.addEvent(RECEIVE_STOPPED);
    }

    /**
     * Sends a disconnect request, and sendFrame arms the standard reply timeout. Without the
     * disconnect flag, that timeout is replaced by the shorter disconnect timeout, 1 s by default.
     * With the flag, the machine goes straight to STOPPED without waiting.
     */
    void disconnectSystem() {
        sendFrame(MessageCode.DISCONNECT_REQUEST, getCommunicationChannel());
        if (!getDisconnectSystem()) {
            initTimeoutControlFramesControl(getDisconnectTimeout());
        } else {
            stopTimeoutStatusRequestControl();
            stopTimeoutControlFramesControl();
            stateMachine.addEvent(RECEIVE_STOPPED);
        }
        // Assigned last because stopTimeoutStatusRequestControl above resets waitingMessage to
        // NONE.
        waitingMessage = MessageCode.DISCONNECT_RESPONSE;
    }

    /**
     * Parses the stored MAC as 12 hex digits with no separators, two digits per byte; for example,
     * "E8" gives (14 << 4) + 8 = 232. A shorter string throws StringIndexOutOfBoundsException, and
     * a non-hex digit throws NumberFormatException.
     */
    private int checkMacAddress(byte macAddr0, byte macAddr1, byte macAddr2, byte macAddr3, byte macAddr4, byte macAddr5) {
        String mac = getMacAddress();
        // The literal "SN" returns 3 before any parsing. With activation off, the MAC is parsed
        // but never compared, and the result is 2.
        if (!mac.equals("SN")) {
            int mac0 = ((Integer.parseInt(mac.substring(0, 1), 16) << 4) + Integer.parseInt(mac.substring(1, 2), 16));
            int mac1 = ((Integer.parseInt(mac.substring(2, 3), 16) << 4) + Integer.parseInt(mac.substring(3, 4), 16));
            int mac2 = ((Integer.parseInt(mac.substring(4, 5), 16) << 4) + Integer.parseInt(mac.substring(5, 6), 16));
            int mac3 = ((Integer.parseInt(mac.substring(6, 7), 16) << 4) + Integer.parseInt(mac.substring(7, 8), 16));
            int mac4 = ((Integer.parseInt(mac.substring(8, 9), 16) << 4) + Integer.parseInt(mac.substring(9, 10), 16));
            int mac5 = ((Integer.parseInt(mac.substring(10, 11), 16) << 4) + Integer.parseInt(mac.substring(11, 12), 16));
            if (getActivation()) {
                // Received bytes are masked with 0xFF so that values above 0x7F compare correctly
                // with the parsed values from 0 to 255.
                if (((macAddr0 & 0xFF) == mac0) &&
                        ((macAddr1 & 0xFF) == mac1) &&
                        ((macAddr2 & 0xFF) == mac2) &&
                        ((macAddr3 & 0xFF) == mac3) &&
                        ((macAddr4 & 0xFF) == mac4) &&
                        ((macAddr5 & 0xFF) == mac5)) {
                    return 0;
                } else {
                    if ((macAddr0 == mac0) &&
                            (macAddr1 == mac1) &&
                            (macAddr2 == mac2) &&
                            (macAddr3 == mac3) &&
                            (macAddr4 == mac4) &&
                            (macAddr5 == mac5)) {
                        return 99;
                    }
                    return 1;
                }
            }
            return 2;
        }
        return 3;
    }

    // frame codes: 1 search, 3 description, 5 connect, 7 connection state, 9 disconnect,
    // 10 disconnect response, 11 management connect, 16 device configuration, 17 configuration ack
    private void sendFrame(int frame, byte commChannel) {
        // Establish timeout
        int timeout = -1;
        // Cancelling any earlier reply timeout first means at most one control reply is awaited.
        // The switch then records the expected reply in waitingMessage and picks the timeout; -1,
        // as for a disconnect response, arms none.
        stopTimeoutControlFramesControl();

        switch (frame) {
            case MessageCode.SEARCH_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.SEARCH_RESPONSE;
                break;
            case MessageCode.DESCRIPTION_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.DESCRIPTION_RESPONSE;
                break;
            case MessageCode.CONNECTION_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.CONNECTION_RESPONSE;
                break;
            case MessageCode.CONNECTION_STATE_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.CONNECTION_STATE_RESPONSE;
                break;
            case MessageCode.DISCONNECT_RESPONSE:
                timeout = -1;
                break;
            case MessageCode.DISCONNECT_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.DISCONNECT_RESPONSE;
                break;
            case MessageCode.MANAGEMENT_CONNECTION_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.CONNECTION_RESPONSE;
                break;
            case MessageCode.DEVICE_CONFIG_REQUEST:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.DEVICE_MANAGEMENT_CONFIRMATION;
                break;
            case MessageCode.DEVICE_CONFIG_ACK:
                timeout = getStandardTimeout();
                waitingMessage = MessageCode.NONE;
                break;
        }
        if (timeout != -1) {
            initTimeoutControlFramesControl(timeout);
        }
        // If the address lookup or the send throws IOException, nothing is sent, but the reply
        // timeout armed above still runs. Retries and failure handling then proceed as if the
        // reply had been lost.
        try {
            InetAddress addr = InetAddress.getByName(getKnxNetIpAddress());
            InetAddress addr2 = InetAddress.getByName(getKnxNetIpAddress());
            InetAddress broadcastAddress = InetAddress.getByName(getKnxBroadcastAddress());
            byte[] msg = null;
            DatagramPacket sending_packet;
            // Builds the frame bytes. The device configuration request and ack are sent inside
            // their cases, search requests go to the broadcast address below, and every other
            // frame goes to the gateway address and port.
            switch (frame) {
                case MessageCode.SEARCH_REQUEST:
                    msg = ControlEndpointFrames.sendSearchRequest((InetAddress.getByName(getLocalIpAddress())));
                    waitingMessage = MessageCode.SEARCH_RESPONSE;
                    break;
                case MessageCode.DESCRIPTION_REQUEST:
                    msg = ControlEndpointFrames.sendDescriptionRequest(isRemoteConnection(), (InetAddress.getByName(getLocalIpAddress())));
                    waitingMessage = MessageCode.DESCRIPTION_RESPONSE;
                    break;
                case MessageCode.CONNECTION_REQUEST:
                    msg = ControlEndpointFrames.sendConnectionRequest(isRemoteConnection(), (InetAddress.getByName(getLocalIpAddress())));
                    waitingMessage = MessageCode.CONNECTION_RESPONSE;
                    break;
                case MessageCode.CONNECTION_STATE_REQUEST:
                    msg = ControlEndpointFrames.sendConnectionStateRequest(isRemoteConnection(), (InetAddress.getByName(getLocalIpAddress())), getCommunicationChannel());
                    waitingMessage = MessageCode.CONNECTION_STATE_RESPONSE;
                    break;
                case MessageCode.DISCONNECT_RESPONSE:
                    msg = ControlEndpointFrames.sendDisconnectResponse(commChannel, (byte) 0);
                    break;
                case MessageCode.DISCONNECT_REQUEST:
                    msg = ControlEndpointFrames.sendDisconnectRequest(isRemoteConnection(), (InetAddress.getByName(getLocalIpAddress())), getCommunicationChannel());
                    waitingMessage = MessageCode.DISCONNECT_RESPONSE;
                    break;
                case MessageCode.MANAGEMENT_CONNECTION_REQUEST:
                    msg = ControlEndpointFrames.sendManagementConnectionRequest(isRemoteConnection(), (InetAddress.getByName(getLocalIpAddress())));
                    waitingMessage = MessageCode.CONNECTION_RESPONSE;
                    break;
                case MessageCode.DEVICE_CONFIG_REQUEST:
                    msg = DataEndpointFrames.sendDeviceConfigurationRequest(getCommunicationChannel(), getSequenceCounter());
                    waitingMessage = MessageCode.DEVICE_MANAGEMENT_CONFIRMATION;
                    sending_packet = new DatagramPacket(msg, msg.length, addr, getKnxNetPort());
                    if (controlServer != null && enableReception) {
                        controlServer.send(sending_packet);
                    }
                    break;
                case MessageCode.DEVICE_CONFIG_ACK:
                    msg = DataEndpointFrames.sendConfigurationAcknowledge(getSequenceCounter(), getCommunicationChannel());
                    waitingMessage = MessageCode.NONE;
                    sending_packet = new DatagramPacket(msg, msg.length, addr, getKnxNetPort());
                    if (controlServer != null && enableReception) {
                        controlServer.send(sending_packet);
                    }
                    break;
            }

            if ((frame != MessageCode.DEVICE_CONFIG_REQUEST) && (frame != MessageCode.SEARCH_REQUEST) && (frame != MessageCode.DEVICE_CONFIG_ACK)) {
                sending_packet = new DatagramPacket(msg, msg.length, addr2, getKnxNetPort());
                if (controlServer != null && enableReception) {
                    controlServer.send(sending_packet);
                }
            } else {
                // search requests go to the broadcast address
                if (frame == MessageCode.SEARCH_REQUEST) {
                    sending_packet = new DatagramPacket(msg, msg.length, broadcastAddress, getKnxNetPort());
                    if (controlServer != null && enableReception) {
                        controlServer.send(sending_packet);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resends a stored request with the sequence counter and channel recorded on it, so a retry
     * repeats the same sequence number. It then restarts the data-ack countdown.
     */
    private void sendFrame(cEMIFrame frame) {
        byte[] tunnelingRequest = DataEndpointFrames.sendTunnelingRequest(frame.getReadOrWrite(),
                frame.getDtpType(),
                frame.getKnxAddress().getBytes()[0],
                frame.getKnxAddress().getBytes()[1],
                frame.getValue(),
                frame.getSeqcounter(),
                frame.getCommChannel());
        sendFrame(tunnelingRequest);
        initTimeoutDataFramesControl(getStandardTimeout());
    }


    /**
     * Sends prebuilt bytes to the current gateway address and port. The send is skipped silently
     * when the UDP server is gone or reception is off.
     */
    private void sendFrame(byte[] frameToSend) {
        try {
            InetAddress addr = InetAddress.getByName(getKnxNetIpAddress());
            DatagramPacket dp = new DatagramPacket(frameToSend, frameToSend.length, addr, getKnxNetPort());
            if (controlServer != null && enableReception) {
                controlServer.send(dp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses frames that are not control replies; byte 7 is the channel and byte 8 the sequence
     * counter. Tunneling requests become rx frames and are acknowledged at once, and tunneling
     * acks become RX_TUNNACK frames. A frame with byte 2 = 3, byte 3 = 16 and at least 23 bytes
     * triggers the hardware-ID check.
     */
    private void addToRxQueue(byte[] descomprimir) {
        if (descomprimir == null || descomprimir.length < 4) {
            return;
        }
        if ((descomprimir[2] == MessageCode.TUNN_SERVICES_CODE) && descomprimir[3] == MessageCode.TUNNELING_REQUEST && descomprimir.length >= 11) {
            // Byte 10 is the message code. Request and confirmation codes are queued as
            // confirmations, and indications carry a value update.
            byte order = descomprimir[10];
            if ((order == DataEndpointFrames.MC_L_DATA_REQ) || (order == DataEndpointFrames.MC_L_DATA_CON)) {
                rxQueue.put(new cEMIFrame(cEMIFrame.RX_CONFIRMATION, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 0, null, null, descomprimir[8], descomprimir[7]));
            } else if (order == DataEndpointFrames.MC_L_DATA_IND && descomprimir.length >= 19) {
                // Bytes 16 and 17 form the address. Byte 18 is the data length, which selects how
                // many value bytes are right-aligned into a four-element array.
                int grupo = (descomprimir[16] & 0xff);
                int direccion = (descomprimir[17] & 0xff);
                // Length 1 keeps only the low 4 bits of byte 20; longer values start at byte 21.
                // For example, length 3 with bytes 0x0C and 0x34 gives {0, 0, 12, 52}. Other
                // lengths, or packets too short for their length, queue nothing.
                if (descomprimir[18] == 0x01 && descomprimir.length >= 21) {
                    rxQueue.put(new cEMIFrame(cEMIFrame.RX_UPDATES, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 1, new int[]{0x00, 0x00, 0x00, descomprimir[20] & 0x0F}, new KnxAddress(new int[]{grupo, direccion}), descomprimir[8], descomprimir[7]));
                } else if (descomprimir[18] == 0x02 && descomprimir.length >= 22) {
                    rxQueue.put(new cEMIFrame(cEMIFrame.RX_UPDATES, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 2, new int[]{0x00, 0x00, 0x00, descomprimir[21] & 0xFF}, new KnxAddress(new int[]{grupo, direccion}), descomprimir[8], descomprimir[7]));
                } else if (descomprimir[18] == 0x03 && descomprimir.length >= 23) {
                    rxQueue.put(new cEMIFrame(cEMIFrame.RX_UPDATES, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 3, new int[]{0x00, 0x00, descomprimir[21] & 0xFF, descomprimir[22] & 0xFF}, new KnxAddress(new int[]{grupo, direccion}), descomprimir[8], descomprimir[7]));
                } else if (descomprimir[18] == 0x04 && descomprimir.length >= 24) {
                    rxQueue.put(new cEMIFrame(cEMIFrame.RX_UPDATES, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 4, new int[]{0x00, descomprimir[21] & 0xFF, descomprimir[22] & 0xFF, descomprimir[23] & 0xFF}, new KnxAddress(new int[]{grupo, direccion}), descomprimir[8], descomprimir[7]));
                } else if (descomprimir[18] == 0x05 && descomprimir.length >= 25) {
                    rxQueue.put(new cEMIFrame(cEMIFrame.RX_UPDATES, cEMIFrame.TUNNELING_REQ, cEMIFrame.NONE, 5, new int[]{descomprimir[21] & 0xFF, descomprimir[22] & 0xFF, descomprimir[23] & 0xFF, descomprimir[24] & 0xFF}, new KnxAddress(new int[]{grupo, direccion}), descomprimir[8], descomprimir[7]));
                }
            }
            // Every tunneling request of at least 11 bytes is acknowledged with its own sequence
            // counter and channel, even when no frame was queued.
            sendFrame(DataEndpointFrames.sendTunnelingAck(descomprimir[8], descomprimir[7]));
        } else if ((descomprimir[2] == MessageCode.TUNN_SERVICES_CODE) && (descomprimir[3] == MessageCode.TUNNELING_ACK) && descomprimir.length >= 9) {
            rxQueue.put(new cEMIFrame(cEMIFrame.RX_TUNNACK, cEMIFrame.TUNNELING_ACK, cEMIFrame.NONE, 0, null, null, descomprimir[8], descomprimir[7]));
        } else if ((descomprimir[2] == MessageCode.DEVICE_MANAGEMENT_CODE) && (descomprimir[3] == MessageCode.DEVICE_CONFIG_ACK)) {
            // configuration acknowledgements need no handling
        } else if ((descomprimir[2] == 3) && (descomprimir[3] == 16) && descomprimir.length >= 23) {

            // Bytes 17 to 22 go to the hardware-ID check. A mismatch sets the disconnect flag and
            // reports message 40, and processPacket's disconnect-response handling later reads
            // that flag.
            if (!ControlEndpointFrames.checkHardwareID(descomprimir[17], descomprimir[18], descomprimir[19], descomprimir[20], descomprimir[21], descomprimir[22])) {
                setDisconnectSystem(true);
                if (listener != null)
                    listener.onSystemMessage(40);
            }
            // Codes 17 and 9 are sent in that order. waitingMessage is then set to 13, overriding
            // what sendFrame assigned.
            sendFrame(17, getCommunicationChannel());
            sendFrame(9, getCommunicationChannel());
            waitingMessage = 13;
        }
    }

    /**
     * Queues an outgoing request with sequence 0 and the current channel. processTxFrame sends it
     * with the live counter and channel and records those on it.
     */
    public void addToTxQueue(int priority, String readOrWrite, int dtpType, int[] value, KnxAddress knxAddress) {
        cEMIFrame frame = new cEMIFrame(priority, cEMIFrame.TUNNELING_REQ, readOrWrite, dtpType, value, knxAddress, (byte) 0, getCommunicationChannel());
        if (txQueue != null) txQueue.add(frame);
    }

    // PROCESS FRAMES
    private void processRxFrame(cEMIFrame frame) {
        // Runs on an AsyncTask worker for each polled rx frame. Confirmations are ignored here,
        // updates go to the listener, and acks release pendingFrame.
        if (frame != null) {
            if (frame.getTunneligType() == cEMIFrame.TUNNELING_REQ) {
                if (frame.getPriority() == cEMIFrame.RX_UPDATES) {
                    // The update passes through dataQueue before delivery. With no listener it
                    // stays queued, and each later delivery polls whichever entry the comparator
                    // puts first.
                    dataQueue.add(new SystemData(0, frame.getDtpType(), frame.getValue(), frame.getKnxAddress()));
                    if (listener != null) {
                        listener.onKnxUpdate(dataQueue.poll());
                    }
                }
            } else if (frame.getTunneligType() == cEMIFrame.TUNNELING_ACK) {                             //TRANSMISION OK
                // Acks are matched only by sequence counter. A match stops the data-ack countdown
                // and resets the retry count, which lets the tx loop send the next frame.
                if (pendingFrame != null && pendingFrame.getSeqcounter() == frame.getSeqcounter()) {
                    stopTimeoutDataFramesControl();
                    setCemiFrameRetry(0);
                    pendingFrame = null;
                }
            }

        }
    }

    /**
     * Sends one queued request with the current sequence counter and channel, and keeps it as
     * pendingFrame with those values for ack matching and resends. It then arms the data-ack
     * timeout and advances the counter.
     */
    private void processTxFrame(cEMIFrame frame) {
        if (frame != null) {
            if (frame.getTunneligType() == cEMIFrame.TUNNELING_ACK) {
                sendFrame(DataEndpointFrames.sendTunnelingAck(frame.getSeqcounter(), frame.getCommChannel()));
            } else if (frame.getTunneligType() == cEMIFrame.TUNNELING_REQ) {
                sendFrame(DataEndpointFrames.sendTunnelingRequest(frame.getReadOrWrite(), frame.getDtpType(),
                        frame.getKnxAddress().getBytes()[0], frame.getKnxAddress().getBytes()[1], frame.getValue(), getSequenceCounter(), getCommunicationChannel()));
                pendingFrame = frame;
                pendingFrame.setSeqcounter(getSequenceCounter());
                pendingFrame.setCommChannel(getCommunicationChannel());
                initTimeoutDataFramesControl(getStandardTimeout());
                if (getSequenceCounter() == 0xFF) {
                    setSequenceCounter((byte) (0x00));
                } else {
                    setSequenceCounter((byte) (getSequenceCounter() + 1));
                }
            }
        }
    }

    // CHECK CONNECTION
    public boolean getDisconnectSystem() {
        return DISCONNECT_SYSTEM;
    }

    public void setDisconnectSystem(boolean DISCONNECT_SYSTEM) {
        this.DISCONNECT_SYSTEM = DISCONNECT_SYSTEM;
    }

    private void setIsConnected(boolean isConnected) {
        KNXNET_ISCONNECTED = isConnected;
    }

    /**
     * Read by both polling loops. It becomes true only when a tunnel connection response succeeds,
     * and both reset paths set it false.
     */
    public boolean isConnected() {
        return KNXNET_ISCONNECTED;
    }

    private void setReconnect(boolean reconnect) {
        PREF_ENABLE_RECONNECTION = reconnect;
    }

    private boolean isReconnectEnabled() {
        return PREF_ENABLE_RECONNECTION;
    }

    private String getKnxNetIpAddress() {
        return KNXNET_IP_ADDRESS;
    }

    private void setKnxNetIpAddress(String address) {
        KNXNET_IP_ADDRESS = address;
    }

    private String getKnxnetSecondaryIpAddress() {
        return KNXNET_IP_SECONDARY_ADDRESS;
    }

    private void setKnxNetSecondaryIpAddress(String address) {
        KNXNET_IP_SECONDARY_ADDRESS = address;
    }

    private int getKnxNetPort() {
        return KNXNET_PORT;
    }

    private void setKnxNetPort(int port) {
        KNXNET_PORT = port;
    }

    private int getKnxNetSecondaryPort() {
        return KNXNET_SECONDARY_PORT;
    }

    private void setKnxNetSecondaryPort(int port) {
        KNXNET_SECONDARY_PORT = port;
    }

    private boolean getActivation() {
        return PREF_ACTIVATION;
    }

    private void setActivation(boolean activation) {
        PREF_ACTIVATION = activation;
    }

    private String getMacAddress() {
        return PREF_MACADDRESS;
    }

    private void setMacAddress(String macAddress) {
        PREF_MACADDRESS = macAddress;
    }

    /**
     * Reads the static field, so it reflects the most recent connectToServer call on any instance.
     */
    private int getStatusRequestTimeout() {
        return KNXNET_STATUS_REQUEST_TIMEOUT;
    }

    private void setStatusRequestTimeout(int timeout) {
        KNXNET_STATUS_REQUEST_TIMEOUT = timeout;
    }

    private int getStandardTimeout() {
        return KNXNET_STANDARD_TIMEOUT;
    }

    private void setStandardTimeout(int standard_timeout) {
        KNXNET_STANDARD_TIMEOUT = standard_timeout;
    }

    private boolean getKnxNetDiscovery() {
        return PREF_ENABLE_AUTODISCOVER;
    }

    private void setKnxNetDiscovery(boolean knxnetDiscovery) {
        PREF_ENABLE_AUTODISCOVER = knxnetDiscovery;
    }

    private byte getCommunicationChannel() {
        return KNXNET_COMMUNICATION_CHANNEL;
    }

    private void setCommunicationChannel(byte channel) {
        this.KNXNET_COMMUNICATION_CHANNEL = channel;
    }

    private byte getSequenceCounter() {
        return KNXNET_TX_SEQUENCECOUNTER;
    }

    private void setSequenceCounter(byte counter) {
        KNXNET_TX_SEQUENCECOUNTER = counter;
    }

    public int getDisconnectTimeout() {
        return KNXNET_DISCONNECT_TIMEOUT;
    }

    public void setDisconnectTimeout(int disconnectTimeout) {
        this.KNXNET_DISCONNECT_TIMEOUT = disconnectTimeout;
    }

    /**
     * Returns null only if the state machine has not been built.
     */
    public String getStateMachineState() {
        return (stateMachine != null) ? stateMachine.getState() : null;
    }

    private int getCemiFrameRetry() {
        return CEMI_FRAME_RETRY;
    }

    private void setCemiFrameRetry(int cemiFrameRetry) {
        CEMI_FRAME_RETRY = cemiFrameRetry;
    }

    private int getStatusRequestRetry() {
        return TIMEOUT_STATUS_REQUEST_TRY;
    }

    private void setStatusRequestRetry(int timeout_status_request_try) {
        TIMEOUT_STATUS_REQUEST_TRY = timeout_status_request_try;
    }

    private void setSearchRequestRetry(int timeout_search_request_try) {
        TIMEOUT_SEARCH_REQUEST_TRY = timeout_search_request_try;
    }

    public String getLocalIpAddress() {
        return KNXNET_LOCAL_IPADDRESS;
    }

    public void setLocalIpAddress(String localIpAddress) {
        KNXNET_LOCAL_IPADDRESS = localIpAddress;
    }

    private void enableSecondaryConnection(boolean enableSecondaryConnection) {
        KNXNET_ENABLE_SECONDARY_CONNECTION = enableSecondaryConnection;
    }

    private boolean isSecondaryConnection() {
        return KNXNET_ENABLE_SECONDARY_CONNECTION;
    }

    public String getKnxBroadcastAddress() {
        return KNXNET_BROADCAST_ADDRESS;
    }

    public void setKnxBroadcastAddress(String knxBroadcastAddress) {
        KNXNET_BROADCAST_ADDRESS = knxBroadcastAddress;
    }

    public int getTimeoutSearchRequestTry() {
        return TIMEOUT_SEARCH_REQUEST_TRY;
    }

    private boolean isRemoteConnection() {
        return KNXNET_IS_REMOTE;
    }

    private void setIsRemoteConnection(boolean isRemoteConnection) {
        KNXNET_IS_REMOTE = isRemoteConnection;
    }

    private void setSystemWasOnline(boolean systemWasOnline) {
        this.systemWasOnline = systemWasOnline;
    }

    private boolean getSystemWasOnline() {
        return systemWasOnline;
    }

    private void setTriedBothConnectionParams(boolean triebBothConnectionParams) {
        this.triebBothConnectionParams = triebBothConnectionParams;
    }

    private boolean getTriedBothConnectionParams() {
        return triebBothConnectionParams;
    }

    // TIMING
    private void initTimers() {
        // One Timer per timeout kind, so each countdown runs on its own Timer thread and can be
        // cancelled independently.
        dataFrameTimeoutControlTimer = new Timer();
        controlFrameTimeoutControlTimer = new Timer();
        statusRequestFrameTimeoutTimer = new Timer();
    }

    /**
     * Cancels the old data-ack task first so only one runs. The same Timer is reused because
     * stopTimeoutDataFramesControl never cancels it.
     */
    private void initTimeoutDataFramesControl(int timeout) {
        stopTimeoutDataFramesControl();
        timeoutDataFramesControl = new TimeoutDataFramesControl(timeout);
        if (dataFrameTimeoutControlTimer == null) dataFrameTimeoutControlTimer = new Timer();
        // Delay 0 and period 1000 ms: for a timeout of N, the task only decrements on its first N
        // runs, and the expiry logic runs on run N + 1. That is about N seconds after scheduling,
        // so 10 expires at about 10 s.
        dataFrameTimeoutControlTimer.schedule(timeoutDataFramesControl, 0, 1000);
    }

    private void initTimeoutControlFramesControl(int timeout) {
        stopTimeoutControlFramesControl();
        timeoutControlFramesControl = new TimeoutControlFramesControl(timeout);
        if (controlFrameTimeoutControlTimer == null) controlFrameTimeoutControlTimer = new Timer();
        controlFrameTimeoutControlTimer.schedule(timeoutControlFramesControl, 0, 1000);
    }

    private void initTimeoutStatusRequestControl(int timeout) {
        stopTimeoutStatusRequestControl();
        timeoutStatusRequestControl = new TimeoutStatusRequestControl(timeout);
        if (statusRequestFrameTimeoutTimer == null) statusRequestFrameTimeoutTimer = new Timer();
        statusRequestFrameTimeoutTimer.schedule(timeoutStatusRequestControl, 0, 1000);
    }

    private void stopTimeoutDataFramesControl() {
        if (timeoutDataFramesControl != null) {
            timeoutDataFramesControl.cancel();
            timeoutDataFramesControl = null;
        }
    }

    /**
     * Cancels both the task and its Timer. TimeoutControlFramesControl calls this from inside its
     * own run, which java.util.Timer permits, and the next init builds a new Timer.
     */
    private void stopTimeoutControlFramesControl() {
        if (timeoutControlFramesControl != null) {
            timeoutControlFramesControl.cancel();
            timeoutControlFramesControl = null;
        }
        if (controlFrameTimeoutControlTimer != null) {
            controlFrameTimeoutControlTimer.cancel();
            controlFrameTimeoutControlTimer = null;
        }
    }

    private void stopTimeoutStatusRequestControl() {
        if (timeoutStatusRequestControl != null) {
            timeoutStatusRequestControl.cancel();
            timeoutStatusRequestControl = null;
        }
        // Also clears waitingMessage, so any caller that needs an expected reply must set it after
        // this call.
        waitingMessage = MessageCode.NONE;
    }

    // STATES

    // NULL STATE RECONNECTS (INIT) OR STOPS, DEPENDING ON PREFERENCES
    private class NullState implements Runnable {

        public NullState() {

        }

        @Override
        public void run() {
            // Three outcomes. If reconnect is enabled and a tunnel was established, reconnect to
            // the same endpoint. Otherwise, if enabled, try the secondary endpoint once.
            // Otherwise, stop.
            if (isReconnectEnabled() && getSystemWasOnline()) {
                partialResetForReconnect();
                stateMachine.addEvent(NULL_INIT);
                if (listener != null) listener.onKnxConnectionChange(false, isRemoteConnection());
            } else if (!triebBothConnectionParams && isSecondaryConnection()) {
                // The fallback swaps in the secondary address and port and flips the remote flag,
                // so the next requests are built for the other connection kind. Setting
                // triebBothConnectionParams blocks a second swap.
                setKnxNetIpAddress(getKnxnetSecondaryIpAddress());
                setKnxNetPort(getKnxNetSecondaryPort());
                setIsRemoteConnection(!isRemoteConnection());
                setTriedBothConnectionParams(true);
                partialResetForReconnect();
                stateMachine.addEvent(NULL_INIT);
            } else {
                // Clearing systemWasOnline means a later pass through NULL will not auto-reconnect
                // until a new tunnel is established.
                setSystemWasOnline(false);
                stateMachine.addEvent(NULL_STOPPED);
            }

        }
    }

    // INIT STATE
    private class InitState implements Runnable {

        public InitState() {

        }

        /**
         * Starts the polling loops and the UDP server, then waits for the server's "state"
         * property to become STARTED. Only then does initConnection send the first request.
         */
        public void run() {
            initPollingThreads();
            initControlServer();
            controlServerPropertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("state")) {
                        if (evt.getNewValue().equals(UdpServer.State.STARTED)) {
                            if (controlServerPropertyChangeListener != null) {
                                initConnection();
                                // The listener removes itself after the first STARTED change, so a
                                // later STARTED change on this server does not call initConnection
                                // again.
                                controlServer.removePropertyChangeListener(controlServerPropertyChangeListener);
                            }
                        }
                    }
                }
            };
            controlServer.addPropertyChangeListener(controlServerPropertyChangeListener);
        }

    }

    // RECEPTION STATE
    private class ReceptionState implements Runnable {
        /**
         * Nothing runs on entering RECEIVE; work in this state comes from the UDP listener, the
         * polling loops and the timeout tasks.
         */
        @Override
        public void run() {

        }

    }

    // STOPPED STATE
    private class StoppedState implements Runnable {

        public StoppedState() {

        }

        @Override
        public void run() {
            // The listener is told the link is down before resetSystem tears everything down.
            if (listener != null) listener.onKnxConnectionChange(false, isRemoteConnection());
            resetSystem();
        }
    }

    // THREADS
    public class RxPollingThread implements Runnable {
        @Override
        public void run() {
        }

    }

    // DATA TIMEOUT
    private class TimeoutDataFramesControl extends TimerTask {
        /**
         * Remaining one-second ticks before expiry, decremented once per run.
         */
        private int seconds;

        TimeoutDataFramesControl(int sec) {
            seconds = sec;
        }

        @Override
        public void run() {
            // When reception is off, the task cancels itself, so a reset stops data retries even
            // without a call to stopTimeoutDataFramesControl.
            if (enableReception) {
                if (seconds > 0) {
                    seconds--;
                } else {
                    // Each expiry counts one retry. With the default 10 s timeout, the request is
                    // resent at about 10 s and 20 s, and the third expiry at about 30 s
                    // disconnects.
                    setCemiFrameRetry(getCemiFrameRetry()+1);
                    if (getCemiFrameRetry() > 2) {
                        disconnectSystem();
                        this.cancel();
                        stopTimeoutDataFramesControl();
                    } else {
                        if (pendingFrame != null) {
                            // sendFrame(cEMIFrame) re-arms through initTimeoutDataFramesControl,
                            // which cancels this task and schedules a new countdown.
                            sendFrame(pendingFrame);
                        }
                    }
                }
            } else {
                cancel();
            }
        }
    }

    // CONTROL TIMEOUT
    private class TimeoutControlFramesControl extends TimerTask {
        private int seconds;

        TimeoutControlFramesControl(int sec) {
            seconds = sec;
        }

        @Override
        public void run() {
            if (enableReception) {
                if (seconds > 0) {
                    seconds--;
                } else {
                    // What happens on expiry depends on the reply awaited. Search and status
                    // requests are resent, any other listed reply sends the machine to NULL, and
                    // any other value leaves the task ticking with no action.
                    if (waitingMessage == MessageCode.SEARCH_RESPONSE) {
                        setSearchRequestRetry(getTimeoutSearchRequestTry()+1);
                        // Once more than three search expiries have been counted since the last
                        // reset, the machine is stopped; until then the search request is sent
                        // again.
                        if ((getTimeoutSearchRequestTry()) > 3) {
                            this.cancel();
                            stopFiniteStateMachine();
                        } else {
                            sendFrame(MessageCode.SEARCH_REQUEST, getCommunicationChannel());
                            this.cancel();
                            // sendFrame has already armed a new countdown. This call replaces it
                            // with another of the standard length, and waitingMessage is then set
                            // again.
                            initTimeoutControlFramesControl(getStandardTimeout());
                            waitingMessage = MessageCode.SEARCH_RESPONSE;
                        }
                    } else if (waitingMessage == MessageCode.CONNECTION_RESPONSE) {
                        stopTimeoutControlFramesControl();
                        stateMachine.addEvent(RECEIVE_NULL);
                        this.cancel();
                    } else if (waitingMessage == MessageCode.CONNECTION_STATE_RESPONSE) {

                        setStatusRequestRetry(getStatusRequestRetry()+1);
                        // Once more than three status expiries have been counted since the last
                        // reset, disconnectSystem sends a disconnect request instead of another
                        // status request.
                        if (getStatusRequestRetry() > 3) {
                            this.cancel();
                            disconnectSystem();
                        } else {
                            sendFrame(MessageCode.CONNECTION_STATE_REQUEST, getCommunicationChannel());
                            this.cancel();
                            initTimeoutControlFramesControl(getStandardTimeout());
                            waitingMessage = MessageCode.CONNECTION_STATE_RESPONSE;

                        }
                    } else if (waitingMessage == MessageCode.DISCONNECT_RESPONSE) {
                        // An unanswered disconnect request ends in NULL, where NullState decides
                        // whether to reconnect.
                        this.cancel();
                        stopTimeoutControlFramesControl();
                        stateMachine.addEvent(RECEIVE_NULL);
                    } else if (waitingMessage == MessageCode.DESCRIPTION_RESPONSE) {
                        stopTimeoutControlFramesControl();
                        stateMachine.addEvent(RECEIVE_NULL);
                        this.cancel();
                    } else if (waitingMessage == MessageCode.DEVICE_MANAGEMENT_CONFIRMATION) {
                        stopTimeoutControlFramesControl();
                        stateMachine.addEvent(RECEIVE_NULL);
                        this.cancel();
                    } else if (waitingMessage == MessageCode.MANAGEMENT_DISCONNECTION_RESPONSE) {
                        stopTimeoutControlFramesControl();
                        stateMachine.addEvent(RECEIVE_NULL);
                        this.cancel();
                    }
                }
            } else {
                this.cancel();
            }
        }
    }

    // STATUS TIMEOUT
    private class TimeoutStatusRequestControl extends TimerTask {
        /**
         * Heartbeat countdown: after the configured seconds it cancels itself and sends one
         * connection-state request. After the first arming at tunnel connection, only a successful
         * connection-state reply in processPacket arms the next one. Unlike the other tasks, it
         * does not check enableReception.
         */
        private int seconds;

        TimeoutStatusRequestControl(int sec) {
            seconds = sec;
        }

        @Override
        public void run() {
            if (seconds > 0) {
                seconds--;
            } else {
                // sendFrame arms the reply timeout before sending, so a fast reply finds it set.
                this.cancel();
                sendFrame(MessageCode.CONNECTION_STATE_REQUEST, getCommunicationChannel());
            }
        }
    }

}
