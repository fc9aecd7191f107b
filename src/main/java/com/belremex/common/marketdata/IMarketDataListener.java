package com.belremex.common.marketdata;

/**
 * Receives the state of a market data connection and the quotes and trades it delivers.
 */
public interface IMarketDataListener {

	void onState(boolean on);

	void onQuote(Quote quote);

	void onTrade(Trade trade);
}
