/*
 * Callbacks a state machine raises for link changes, incoming KNX data and numeric system
 * messages.
 */
package knx.insidecontrol.repository.service;

import knx.insidecontrol.knxstack.protocol.SystemData;

public interface KnxNetFiniteStateMachineListener {

    void onKnxConnectionChange(boolean isUp, boolean remoteConn);

    void onKnxUpdate(SystemData systemData);

    void onSystemMessage(int messageType);

}
