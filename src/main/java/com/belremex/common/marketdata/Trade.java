package com.belremex.common.marketdata;

/**
 * A trade printed on the market data feed.
 */
public class Trade {
}
