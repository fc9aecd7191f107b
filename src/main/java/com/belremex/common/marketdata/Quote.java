/*
 * Immutable snapshot built for each decoded feed datagram; only the symbol has a getter, and the
 * prices and sizes are seen only through toString.
 */
package com.belremex.common.marketdata;

/**
 * Best bid and offer of one symbol.
 */
public class Quote {

	private final String symbol;
	private final double bidPrice;
	private final int bidQty;
	private final double askPrice;
	private final int askQty;

	public Quote(String symbol, double bidPrice, int bidQty, double askPrice, int askQty) {
		this.symbol = symbol;
		this.bidPrice = bidPrice;
		this.bidQty = bidQty;
		this.askPrice = askPrice;
		this.askQty = askQty;
	}

	public String getSymbol() {
		return symbol;
	}

	@Override
	public String toString() {
		return symbol + " " + bidQty + "@" + bidPrice + " / " + askQty + "@" + askPrice;
	}
}
