package com.belremex.server.sim;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

/**
 * UDP connection to the tick-by-tick market data feed. When the feed address is a multicast group,
 * the group is joined on the network card that holds the LAN card address.
 */
public class DataManTBTConnection {

	private String lanCardIP;
	private String multiCastIP;
	private int port;
	private MulticastSocket socket;

	public void open() throws IOException {
		socket = new MulticastSocket(port);
		InetAddress feedAddress = InetAddress.getByName(multiCastIP);
		if (feedAddress.isMulticastAddress()) {
			NetworkInterface lanCard = NetworkInterface.getByInetAddress(InetAddress.getByName(lanCardIP));
			socket.joinGroup(new InetSocketAddress(feedAddress, port), lanCard);
		}
	}

	public DatagramPacket receive(byte[] buffer) throws IOException {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return packet;
	}

	public void setLanCardIP(String lanCardIP) {
		this.lanCardIP = lanCardIP;
	}

	public void setMultiCastIP(String multiCastIP) {
		this.multiCastIP = multiCastIP;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
