package com.belremex.common.watchlist;

import java.io.Serializable;

/**
 * Watchlist data that a trading server may send with a user's risk row.
 */
public class WatchlistData implements Serializable {

	private static final long serialVersionUID = 1L;
}
