/*
 * Bridges the UDP feed to market data listeners. setConnection must be called before init, which
 * opens the connection and starts one receiving thread; that thread decodes each datagram into a
 * Quote and dispatches it to listeners on the same thread. Listeners present when the thread
 * starts get onState(true) once; later subscribers still get quotes but not that call.
 */
package com.belremex.server.sim;

import com.belremex.common.marketdata.IMarketDataListener;
import com.belremex.common.marketdata.Quote;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes the datagrams of a DataManTBTConnection into quotes and hands each to the listeners
 * subscribed to its symbol, "*" standing for every symbol. A datagram holds one quote as the text
 * SYMBOL,BID_PRICE,BID_QTY,ASK_PRICE,ASK_QTY.
 */
public class DataManTBTAdapter {

	private static final Logger log = LoggerFactory.getLogger(DataManTBTAdapter.class);

	private DataManTBTConnection connection;
	/**
	 * A concurrent map with copy-on-write lists, so subscribing while the receiver iterates does
	 * not throw ConcurrentModificationException.
	 */
	private final Map<String, List<IMarketDataListener>> listeners = new ConcurrentHashMap<String, List<IMarketDataListener>>();

	public void setConnection(DataManTBTConnection connection) {
		this.connection = connection;
	}

	public void subscribeMarketData(String symbol, IMarketDataListener listener) {
		listeners.computeIfAbsent(symbol, s -> new CopyOnWriteArrayList<IMarketDataListener>()).add(listener);
	}

	/**
	 * Opens the connection and starts the thread that receives the feed.
	 */
	public void init() throws Exception {
		connection.open();
		Thread receiver = new Thread(new Runnable() {
			public void run() {
				for (IMarketDataListener listener : allListeners()) {
					listener.onState(true);
				}
				// One 1024-byte buffer is reused for every datagram; longer datagrams are cut at
				// 1024 bytes.
				byte[] buffer = new byte[1024];
				while (true) {
					try {
						DatagramPacket packet = connection.receive(buffer);
						String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
						// "ABC,99.5,10,100,5" gives a quote for ABC with bid 10 at 99.5 and ask 5
						// at 100.0; a short or non-numeric text throws and is logged below.
						String[] f = text.split(",");
						Quote quote = new Quote(f[0], Double.parseDouble(f[1]), Integer.parseInt(f[2]), Double.parseDouble(f[3]), Integer.parseInt(f[4]));
						dispatch(quote, listeners.get(quote.getSymbol()));
						// A listener subscribed to both its symbol and "*" gets each quote twice.
						dispatch(quote, listeners.get("*"));
					} catch (Exception e) {
						// Catching here keeps the loop running after a bad datagram, a receive
						// error or a listener's exception; a throwing listener stops that quote
						// reaching the listeners after it.
						log.error("Unable to read market data", e);
					}
				}
			}
		}, "DataManTBT");
		receiver.start();
	}

	private void dispatch(Quote quote, List<IMarketDataListener> subscribers) {
		if (subscribers != null) {
			for (IMarketDataListener listener : subscribers) {
				listener.onQuote(quote);
			}
		}
	}

	private List<IMarketDataListener> allListeners() {
		List<IMarketDataListener> all = new ArrayList<IMarketDataListener>();
		for (List<IMarketDataListener> subscribers : listeners.values()) {
			all.addAll(subscribers);
		}
		return all;
	}
}
