/*
 * Connects to a multicast market data feed through DataManTBTAdapter and keeps the latest Quote
 * for each symbol in memory for lookup by getQuote. Trades and connection state changes reach this
 * listener but are ignored. main sets up log4j from conf/log4j.xml and then calls init.
 */
package com.belremex.admin.rms;

import com.belremex.common.marketdata.IMarketDataListener;
import com.belremex.common.marketdata.Quote;
import com.belremex.common.marketdata.Trade;
import com.belremex.server.sim.DataManTBTAdapter;
import com.belremex.server.sim.DataManTBTConnection;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RiskMarketDataManager implements IMarketDataListener {

	private static Logger log = LoggerFactory.getLogger(RiskMarketDataManager.class);
	Map<String, Quote> marketDataMap = new HashMap<String, Quote>();

	public static void main(String[] args) {
		DOMConfigurator.configure("conf/log4j.xml");		
		RiskMarketDataManager marketDataManager =new RiskMarketDataManager();
		marketDataManager.init();	
	}
	
	public void init() {	
		DataManTBTAdapter dataManTBTAdapter=new DataManTBTAdapter();
		DataManTBTConnection dataManTBTConnection=new DataManTBTConnection();
		// The system properties lanCardIP and multiCastIP override the default addresses, while
		// the port is always 9999.
		String lanCardIP=System.getProperty("lanCardIP", "192.168.18.140");
		String multiCastIP=System.getProperty("multiCastIP", "233.8.8.8");
		int port=9999;
		log.info("Connecting with Data Provider. lanCardIP:"+lanCardIP+", multiCastIP:"+multiCastIP+", port:"+port);
		dataManTBTConnection.setLanCardIP(lanCardIP);
		dataManTBTConnection.setMultiCastIP(multiCastIP);
		dataManTBTConnection.setPort(port);
		dataManTBTAdapter.setConnection(dataManTBTConnection);
		try{
			// Subscribes to every symbol with "*" before init is called. An exception from either
			// is logged with its cause and init returns normally, leaving the map empty.
			dataManTBTAdapter.subscribeMarketData("*", this);
			dataManTBTAdapter.init();
		}catch(Exception e){
			log.error("connection Error in dataManTBTAdapter", e);
		}		
	}
	
	@Override
	public void onState(boolean on) {

	}

	@Override
	public void onQuote(Quote quote) {
		// A later quote for the same symbol replaces the earlier one, so the map holds only the
		// most recent quote per symbol.
		marketDataMap.put(quote.getSymbol(),quote);
	}

	@Override
	public void onTrade(Trade trade) {	

	}
	
	/**
	 * Returns null for any symbol that has not yet received a quote, including every symbol when
	 * the connection failed.
	 */
	public Quote getQuote(String symbol) {
		return marketDataMap.get(symbol);		
	}

}
