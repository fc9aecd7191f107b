/*
 * Checks that quotes sent as UDP datagrams from a data file reach the manager, which keeps the
 * latest quote of each symbol and returns null for a symbol never sent.
 */
package com.belremex.admin.rms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RiskMarketDataManagerTest {

	@TempDir
	Path dir;

	@Test
	void keepsTheLatestQuoteOfEachSymbolFromTheFeed() throws Exception {
		System.setProperty("lanCardIP", "127.0.0.1");
		System.setProperty("multiCastIP", "127.0.0.1");
		RiskMarketDataManager manager = new RiskMarketDataManager();
		manager.init();

		Path quotes = dir.resolve("quotes.csv");
		// Lines follow SYMBOL,BID_PRICE,BID_QTY,ASK_PRICE,ASK_QTY, and NIFTY comes twice, so its
		// second line (300 bid at 9922.0) must replace the first.
		Files.write(quotes, List.of("NIFTY17JULFUT,9920.5,75,9921.0,150", "BANKNIFTY17JULFUT,23990.0,40,23995.5,80", "NIFTY17JULFUT,9922.0,300,9922.5,225"));
		Process feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MarketFeed.java", "127.0.0.1", "9999", quotes.toString(), "100")
				.inheritIO().start();
		assertEquals(0, feed.waitFor());
		// The feed exiting only means the datagrams were sent, so this pause leaves time for the
		// last one to be taken in.
		Thread.sleep(500);

		assertEquals("NIFTY17JULFUT 300@9922.0 / 225@9922.5", manager.getQuote("NIFTY17JULFUT").toString());
		assertEquals("BANKNIFTY17JULFUT 40@23990.0 / 80@23995.5", manager.getQuote("BANKNIFTY17JULFUT").toString());
		assertNull(manager.getQuote("SBIN17JULFUT"));
	}
}
