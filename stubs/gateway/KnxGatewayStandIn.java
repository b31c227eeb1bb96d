/*
 * Stand-in for a KNXnet/IP gateway, the device the app talks to, which we do not have here. A
 * small KNXnet/IP server on loopback, in plain Java, for tries and tests. It answers search,
 * description, connect (one tunnel, plus device management), connection state, device
 * configuration (with its own hardware id), tunnelling and disconnect, and keeps the values of
 * group addresses: a write stores its value, and when a status address is linked to the written
 * one the new value is reported there as an indication. Values can also be changed from outside,
 * as a wall switch or a sensor would, and are then indicated to the connected client.
 *
 * Run it by itself: java stubs/gateway/KnxGatewayStandIn.java [port] [MAC] [written=status ...]
 * e.g. java stubs/gateway/KnxGatewayStandIn.java 3671 0011223344AB 0/0/1=0/0/2
 * and type "<group address> <hex bytes>" lines, e.g. "0/0/2 01", to change a value from outside.
 * Bytes are the APDU data: one byte for a value of up to 6 bits, else 00 followed by the data.
 */
package gateway;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KnxGatewayStandIn implements Closeable {

    /** This stand-in's hardware type, reported to device-management property reads. */
    private static final byte[] HARDWARE_ID = {0x00, 0x00, 0x00, 0x00, 0x4B, 0x53};
    private static final int E_CONNECTION_ID = 0x21;
    private static final int E_CONNECTION_TYPE = 0x22;
    private static final int E_NO_MORE_CONNECTIONS = 0x24;

    private final DatagramSocket socket;
    private final byte[] mac;
    private final Map<Integer, byte[]> values = new HashMap<>();
    private final Map<Integer, Integer> links = new HashMap<>();
    private final Map<Integer, Integer> received = new ConcurrentHashMap<>();
    private int nextChannel = 1;
    private int tunnelChannel = -1;
    private int managementChannel = -1;
    private SocketAddress tunnelClient;
    private byte tunnelSequence;
    private byte managementSequence;

    /** Binds 127.0.0.1:port (0 picks a free port) and starts answering. mac is 12 hex digits. */
    public KnxGatewayStandIn(int port, String mac) throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        Thread thread = new Thread(this::receive, "KnxGatewayStandIn:" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** A write to writtenAddress is also stored at, and indicated from, statusAddress. */
    public synchronized void link(String writtenAddress, String statusAddress) {
        links.put(groupAddress(writtenAddress), groupAddress(statusAddress));
    }

    /** The stored APDU data of a group address, or null. */
    public synchronized byte[] getValue(String address) {
        return values.get(groupAddress(address));
    }

    /** Changes a value from outside the app and indicates it to the connected client. */
    public synchronized void setValue(String address, byte... data) throws IOException {
        values.put(groupAddress(address), data);
        indicate(groupAddress(address), 0x80, data);
    }

    /** How many frames of a service type (e.g. 0x0207) arrived. */
    public int received(int serviceType) {
        return received.getOrDefault(serviceType, 0);
    }

    @Override
    public void close() {
        socket.close();
    }

    private void receive() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
                if (frame.length >= 6 && frame[0] == 0x06) {
                    handle(frame, packet.getSocketAddress());
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.err.println("KnxGatewayStandIn: " + e);
                }
            }
        }
    }

    private synchronized void handle(byte[] in, SocketAddress client) throws IOException {
        int service = ((in[2] & 0xFF) << 8) | (in[3] & 0xFF);
        received.merge(service, 1, Integer::sum);
        switch (service) {
            case 0x0201: // SEARCH_REQUEST
                send(client, 0x0202, hpai(), deviceInfo(), supportedServices());
                break;
            case 0x0203: // DESCRIPTION_REQUEST
                send(client, 0x0204, deviceInfo(), supportedServices());
                break;
            case 0x0205: // CONNECT_REQUEST, connection type at 23
                connect(in[23], client);
                break;
            case 0x0207: { // CONNECTIONSTATE_REQUEST
                int channel = in[6] & 0xFF;
                boolean known = channel == tunnelChannel || channel == managementChannel;
                send(client, 0x0208, new byte[]{in[6], (byte) (known ? 0 : E_CONNECTION_ID)});
                break;
            }
            case 0x0209: { // DISCONNECT_REQUEST
                int channel = in[6] & 0xFF;
                if (channel == tunnelChannel) tunnelChannel = -1;
                if (channel == managementChannel) managementChannel = -1;
                send(client, 0x020A, new byte[]{in[6], 0x00});
                break;
            }
            case 0x0310: // DEVICE_CONFIGURATION_REQUEST: ack, then answer the property read
                send(client, 0x0311, new byte[]{0x04, in[7], in[8], 0x00});
                if ((in[10] & 0xFF) == 0xFC && in.length >= 17) {
                    byte[] answer = new byte[13];
                    answer[0] = (byte) 0xFB;
                    System.arraycopy(in, 11, answer, 1, 6);
                    System.arraycopy(HARDWARE_ID, 0, answer, 7, 6);
                    send(client, 0x0310, new byte[]{0x04, in[7], managementSequence++, 0x00}, answer);
                }
                break;
            case 0x0420: // TUNNELLING_REQUEST
                if ((in[7] & 0xFF) == tunnelChannel) {
                    send(client, 0x0421, new byte[]{0x04, in[7], in[8], 0x00});
                    tunnel(Arrays.copyOfRange(in, 10, in.length));
                }
                break;
            default: // acks and disconnect responses need no answer
                break;
        }
    }

    private void connect(byte type, SocketAddress client) throws IOException {
        if (type == 0x04 && tunnelChannel < 0) {
            tunnelChannel = nextChannel++;
            tunnelClient = client;
            tunnelSequence = 0;
            send(client, 0x0206, new byte[]{(byte) tunnelChannel, 0x00}, hpai(), new byte[]{0x04, 0x04, 0x11, (byte) 0xFF});
        } else if (type == 0x03) {
            managementChannel = nextChannel++;
            managementSequence = 0;
            send(client, 0x0206, new byte[]{(byte) managementChannel, 0x00}, hpai(), new byte[]{0x02, 0x03});
        } else {
            send(client, 0x0206, new byte[]{0x00, (byte) (type == 0x04 ? E_NO_MORE_CONNECTIONS : E_CONNECTION_TYPE)});
        }
    }

    /** An L_Data.req: confirm it, then store a write or answer a read. */
    private void tunnel(byte[] cemi) throws IOException {
        byte[] confirmation = cemi.clone();
        confirmation[0] = 0x2E;
        send(tunnelClient, 0x0420, new byte[]{0x04, (byte) tunnelChannel, tunnelSequence++, 0x00}, confirmation);
        int at = 2 + (cemi[1] & 0xFF);
        int address = ((cemi[at + 4] & 0xFF) << 8) | (cemi[at + 5] & 0xFF);
        int length = cemi[at + 6] & 0xFF;
        int apci = ((cemi[at + 7] & 0x03) << 2) | ((cemi[at + 8] & 0xC0) >> 6);
        if (apci == 2) {
            byte[] data = Arrays.copyOfRange(cemi, at + 8, at + 8 + length);
            data[0] &= 0x3F;
            values.put(address, data);
            Integer status = links.get(address);
            if (status != null) {
                values.put(status, data);
                indicate(status, 0x80, data);
            }
        } else if (apci == 0 && values.containsKey(address)) {
            indicate(address, 0x40, values.get(address));
        }
    }

    /** An L_Data.ind from individual address 1.1.1 to the tunnel client (0x40 response, 0x80 write). */
    private void indicate(int address, int apci, byte[] data) throws IOException {
        if (tunnelChannel < 0) {
            return;
        }
        byte[] cemi = new byte[10 + data.length];
        byte[] head = {0x29, 0x00, (byte) 0xBC, (byte) 0xE0, 0x11, 0x01, (byte) (address >> 8), (byte) address, (byte) data.length, 0x00};
        System.arraycopy(head, 0, cemi, 0, head.length);
        System.arraycopy(data, 0, cemi, 10, data.length);
        cemi[10] = (byte) (apci | (data[0] & 0x3F));
        send(tunnelClient, 0x0420, new byte[]{0x04, (byte) tunnelChannel, tunnelSequence++, 0x00}, cemi);
    }

    private byte[] hpai() {
        int port = getPort();
        return new byte[]{0x08, 0x01, 127, 0, 0, 1, (byte) (port >> 8), (byte) port};
    }

    /** DIB DEVICE_INFO: TP1, address 1.1.255, serial, routing multicast, MAC, name. */
    private byte[] deviceInfo() {
        byte[] dib = new byte[54];
        byte[] head = {54, 0x01, 0x02, 0x00, 0x11, (byte) 0xFF, 0, 0, 0x00, 0x4B, 0x53, 0x00, 0x00, 0x01, (byte) 0xE0, 0x00, 0x17, 0x0C};
        System.arraycopy(head, 0, dib, 0, head.length);
        System.arraycopy(mac, 0, dib, 18, 6);
        byte[] name = "KNX gateway stand-in".getBytes();
        System.arraycopy(name, 0, dib, 24, name.length);
        return dib;
    }

    /** DIB SUPP_SVC_FAMILIES: core, device management, tunnelling (version 1). */
    private static byte[] supportedServices() {
        return new byte[]{0x08, 0x02, 0x02, 0x01, 0x03, 0x01, 0x04, 0x01};
    }

    private void send(SocketAddress to, int service, byte[]... parts) throws IOException {
        int length = 6;
        for (byte[] part : parts) length += part.length;
        byte[] out = new byte[length];
        byte[] head = {0x06, 0x10, (byte) (service >> 8), (byte) service, (byte) (length >> 8), (byte) length};
        System.arraycopy(head, 0, out, 0, 6);
        int at = 6;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        socket.send(new DatagramPacket(out, out.length, to));
    }

    /** "main/middle/sub" as the 16-bit group address. */
    private static int groupAddress(String address) {
        String[] parts = address.split("/");
        return (Integer.parseInt(parts[0]) << 11) | (Integer.parseInt(parts[1]) << 8) | Integer.parseInt(parts[2]);
    }

    public static void main(String[] args) throws IOException {
        KnxGatewayStandIn gateway = new KnxGatewayStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 3671,
                args.length > 1 ? args[1] : "0011223344AB");
        for (int i = 2; i < args.length; i++) {
            String[] link = args[i].split("=");
            gateway.link(link[0], link[1]);
        }
        System.out.println("KNXnet/IP gateway stand-in on 127.0.0.1:" + gateway.getPort());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) continue;
            byte[] data = new byte[words.length - 1];
            for (int i = 1; i < words.length; i++) data[i - 1] = (byte) Integer.parseInt(words[i], 16);
            gateway.setValue(words[0], data);
        }
        gateway.close();
    }
}
