/*
 * Holds one queued outgoing byte array, which SocketHelper.sendPacket writes unchanged.
 */
package android.service;

final class Packet {
	byte[] data;
	Packet() {
	}
}
