/*
 * Collects the KNXnet/IP protocol numbers used by the stack as public int constants. Each instance
 * also builds a list of ConstantItem entries that attach a readable description to each code.
 * Service identifiers have two parts: a family code (core 0x02, device management 0x03, tunnelling
 * 0x04, routing 0x05) and a service code within that family. Together these form the two-byte
 * service type of a KNXnet/IP header, for example 0x02 and 0x01 for SEARCH_REQUEST. Connection
 * types and error codes are single values and go into the list with family 0.
 */
package knx.insidecontrol.knxstack.protocol;

import java.util.ArrayList;

import knx.insidecontrol.constants.ConstantItem;

public class MessageCode {

    private static final int CONNECTION_ALIVE_TIME = 120;
    private static final int CONNECTIONSTATE_REQUEST_TIMEOUT = 10;
    private static final int CONNECT_REQUEST_TIMEOUT = 10;
    private static final int DEVICE_CONFIGURATION_REQUEST_TIMEOUT = 10;
    private static final int TUNNELING_REQUEST_TIMEOUT = 1;

    private static final String IP = "224.0.23.12";

    private static final int PORT_NUMBER = 3671;

    private static final int IPV4_UDP = 1;
    /**
     * REMLOG, REMCONF and OBJSVR are private but still get entries in constants with family 0,
     * while IPV4_UDP and MEDIUM_KNX_TP1 get none.
     */
    private static final int REMLOG_CONNECTION = 6;
    private static final int REMCONF_CONNECTION = 7;
    private static final int OBJSVR_CONNECTION = 8;
    private static final int MEDIUM_KNX_TP1 = 2;


    /**
     * The SEARCH to DISCONNECT codes below only mean something combined with this family, so 0x0A
     * is DISCONNECT_RESPONSE only under family 0x02.
     */
    public static final int CORE_SERVICE_CODE = 0x02;

    public static final int SEARCH_REQUEST = 0x01;
    public static final int SEARCH_RESPONSE = 0x02;
    public static final int DESCRIPTION_REQUEST = 0x03;
    public static final int DESCRIPTION_RESPONSE = 0x04;
    public static final int CONNECTION_REQUEST = 0x05;
    public static final int CONNECTION_RESPONSE = 0x06;
    public static final int CONNECTION_STATE_REQUEST = 0x07;
    public static final int CONNECTION_STATE_RESPONSE = 0x08;
    public static final int DISCONNECT_REQUEST = 0x09;
    public static final int DISCONNECT_RESPONSE = 0x0A;

    public static final int TUNN_SERVICES_CODE = 0x04;

    /**
     * This is a connection-type value, not a family code, even though it shares 0x04 with
     * TUNN_SERVICES_CODE; likewise DEVICE_MGMT_CONNECTION shares 0x03 with DEVICE_MANAGEMENT_CODE,
     * so compare each only in its own context.
     */
    public static final int TUNNEL_CONNECTION = 0x04;

    public static final int TUNNELING_REQUEST = 0x20;
    public static final int TUNNELING_ACK = 0x21;

    public static final int DEVICE_MANAGEMENT_CODE = 0x03;

    public static final int DEVICE_MGMT_CONNECTION = 0x03;

    public static final int DEVICE_CONFIG_REQUEST = 0x10;
    public static final int DEVICE_CONFIG_ACK = 0x11;

    public static final int ROUTING_SERVICES_CODE = 0x05;

    /**
     * Status codes carried in server responses: 0x00 means success, and each other value here
     * names one kind of failure.
     */
    public static final int E_NO_ERROR = 0x00;
    public static final int E_HOST_PROTOCOL_TYPE = 0x01;
    public static final int E_VERSION_NOT_SUPPORTED = 0x02;
    public static final int E_SEQUENCE_NUMBER = 0x04;
    public static final int E_CONNECTION_ID = 0x21;
    public static final int E_CONNECTION_TYPE = 0x22;
    public static final int E_CONNECTION_OPTION = 0x23;
    public static final int E_NO_MORE_CONNECTIONS = 0x24;
    public static final int E_DATA_CONNECTION = 0x26;
    public static final int E_KNX_CONNECTION = 0x27;
    public static final int E_TUNNELING_LAYER = 0x29;

    /**
     * 0xff matches none of the codes defined here, and neither NONE nor the three management codes
     * below get an entry in constants.
     */
    public static final int NONE = 0xff;

    public static final int MANAGEMENT_CONNECTION_REQUEST = 0x0B;
    public static final int MANAGEMENT_DISCONNECTION_RESPONSE = 0x0D;
    public static final int DEVICE_MANAGEMENT_CONFIRMATION = 0x0C;

    public static final int ROUTING_INDICATION = 0x30;
    public static final int ROUTING_LOST_MESSAGE = 0x31;

    /**
     * Public and mutable, and built afresh by each constructor call, so every MessageCode holds
     * its own 32 entries in insertion order, and any caller can change them.
     */
    public ArrayList<ConstantItem> constants;

    /**
     * Fills constants grouped by family: 10 core, 2 device management, 2 tunnelling and 2 routing
     * entries, then 5 connection types and 11 error codes under family 0.
     */
    public MessageCode() {
        constants = new ArrayList<ConstantItem>();

        constants.add(new ConstantItem(CORE_SERVICE_CODE, SEARCH_REQUEST, "Sent by client to search available KNXnet/IP Servers"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, SEARCH_RESPONSE, "Sent by Server when receiving a KNXnet/IP SEARCH_REQUEST"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, DESCRIPTION_REQUEST, "Sent by client to a KNXnet/IP server to retrieve information about capabilities and supported services"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, DESCRIPTION_RESPONSE, "Sent by Server in response to a DESCRIPTION_REQUEST to provide information about the server implementation"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, CONNECTION_REQUEST, "Sent by client for establishing a communication channel to a Server"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, CONNECTION_RESPONSE,"Sent by server as answer to CONNECT_REQUEST telegram"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, CONNECTION_STATE_REQUEST,"Sent by client for requesting the connection state of an stablished connection to a Server"));
        constants.add(new ConstantItem((CORE_SERVICE_CODE),CONNECTION_STATE_RESPONSE,"Sent by Server when receiving a CONNECTION_STATE_REQUEST for an established connection"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, DISCONNECT_REQUEST, "Sent by device, typically the client, to terminate the established connection"));
        constants.add(new ConstantItem(CORE_SERVICE_CODE, DISCONNECT_RESPONSE, "Sent by device, typically the Server, in response to a DISCONNECT_REQUEST"));

        constants.add(new ConstantItem(DEVICE_MANAGEMENT_CODE,DEVICE_CONFIG_REQUEST,"Read/Writes device configuration data"));
        constants.add(new ConstantItem(DEVICE_MANAGEMENT_CODE,DEVICE_CONFIG_ACK,"Sent by device to confirm the reception of the DEVICE_CONFIGURATION_REQUEST"));

        constants.add(new ConstantItem(TUNN_SERVICES_CODE,TUNNELING_REQUEST,"Used for sending and receiving single KNX telegrams between client and server"));
        constants.add(new ConstantItem(TUNN_SERVICES_CODE,TUNNELING_ACK,"Sent by a device to confirm the reception of the TUNNELING_REQUEST"));

        constants.add(new ConstantItem(ROUTING_SERVICES_CODE,ROUTING_INDICATION,"Used for sending KNX telegrams over IP networks. Service is unconfirmed"));
        constants.add(new ConstantItem(ROUTING_SERVICES_CODE,ROUTING_LOST_MESSAGE, "Used for indication of lost KNXnet/IP Routing messagees. This service is unconfirmed"));

        // Connection types and error codes both use family 0, so the pair (0, 0x04) appears twice,
        // for TUNNEL_CONNECTION and E_SEQUENCE_NUMBER; telling them apart takes more than family
        // and code.
        constants.add(new ConstantItem(0, DEVICE_MGMT_CONNECTION, "Data connection used to configure a device"));
        constants.add(new ConstantItem(0, TUNNEL_CONNECTION, "Data connection used to forward KNX telegrams between two devices"));
        constants.add(new ConstantItem(0, REMLOG_CONNECTION, "Data connection used for configuration and data transfer with a remote logging server"));
        constants.add(new ConstantItem(0, REMCONF_CONNECTION, "Data connection used for data transfer with a remote configuration server"));
        constants.add(new ConstantItem(0, OBJSVR_CONNECTION, "Data connection used for configuration and data transfer with an Object Server in a device"));

        constants.add(new ConstantItem(0, E_NO_ERROR, "The operation is successful. With no error"));
        constants.add(new ConstantItem(0, E_HOST_PROTOCOL_TYPE,"The requested host protocol is not supported by the device"));
        constants.add(new ConstantItem(0, E_VERSION_NOT_SUPPORTED, "The requested protocol version is not supported by the device"));
        constants.add(new ConstantItem(0, E_SEQUENCE_NUMBER, "The received sequence number is out of order"));
        constants.add(new ConstantItem(0, E_CONNECTION_TYPE, "The Server device does not support the requested connection type"));
        constants.add(new ConstantItem(0, E_CONNECTION_OPTION, "The Server device does not support one or more requested connection options"));
        constants.add(new ConstantItem(0, E_NO_MORE_CONNECTIONS, "The Server device cannot accept the new data connection because its maximum amount of concurrent connections is already used"));
        // E_CONNECTION_ID (0x21) is added after 0x24, so the list is not sorted by code.
        constants.add(new ConstantItem(0, E_CONNECTION_ID, "The Server device cannot find an active data connection with the specified ID"));
        constants.add(new ConstantItem(0, E_DATA_CONNECTION,"The Server device detects an error concerning the data connection with the specified ID"));
        constants.add(new ConstantItem(0, E_KNX_CONNECTION, "The Server device detects an error concerning the KNX connection with the specified ID"));
        constants.add(new ConstantItem(0, E_TUNNELING_LAYER,"The Server device does not support the requested Tunneling layer"));
    }
}
