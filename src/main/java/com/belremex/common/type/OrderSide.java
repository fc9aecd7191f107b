package com.belremex.common.type;

/**
 * Side of an order or execution.
 */
public enum OrderSide {
	BUY, SELL;

	public boolean isBuy() {
		return this == BUY;
	}
}
