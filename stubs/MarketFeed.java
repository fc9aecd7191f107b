/*
 * Stand-in for the exchange's tick-by-tick market data feed, which can't be had here. It sends the
 * quotes of a data file (market-quotes.csv beside it by default), one datagram a line, as the text
 * SYMBOL,BID_PRICE,BID_QTY,ASK_PRICE,ASK_QTY, to the address and port it is given.
 *
 * Run: java stubs/MarketFeed.java <address> <port> [data file [milliseconds between quotes]]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MarketFeed {

	public static void main(String[] args) throws Exception {
		InetAddress address = InetAddress.getByName(args[0]);
		int port = Integer.parseInt(args[1]);
		String file = args.length > 2 ? args[2] : "stubs/market-quotes.csv";
		long pause = args.length > 3 ? Long.parseLong(args[3]) : 500;
		try (DatagramSocket socket = new DatagramSocket()) {
			for (String line : Files.readAllLines(Paths.get(file))) {
				if (line.isBlank()) {
					continue;
				}
				byte[] data = line.trim().getBytes(StandardCharsets.US_ASCII);
				socket.send(new DatagramPacket(data, data.length, address, port));
				System.out.println("sent " + line);
				Thread.sleep(pause);
			}
		}
	}
}
