package com.belremex.common.event.risk;

import com.belremex.common.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers the per-user risk rows of the trading servers over JMX. Each server registers an MBean
 * named com.belremex.risk:type=RiskServer,name=<server> with the attribute RiskData (rows keyed
 * by user id) and the operation updateLimit(userId, limit, value). Margins are held by the
 * servers in rupees and shown in units of 100000.
 */
public class RiskAggregator {

	private static final Logger log = LoggerFactory.getLogger(RiskAggregator.class);

	private static final String RISK_SERVERS = "com.belremex.risk:type=RiskServer,*";
	private static final double MARGIN_UNIT = 100000;

	private volatile MBeanServerConnection connection;
	private Map<String, ObjectName> userServers = new HashMap<String, ObjectName>();

	public void init() {
		connection = null;
		userServers.clear();
	}

	/**
	 * Connects off the calling thread to the JMX server at the host in JMX_IP and the port in
	 * JMX_PORT.
	 */
	public void asyncInitialize() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String url = "service:jmx:rmi:///jndi/rmi://" + System.getProperty("JMX_IP") + ":"
						+ Integer.getInteger("JMX_PORT", 1099) + "/jmxrmi";
				try {
					JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(url));
					connection = connector.getMBeanServerConnection();
					log.info("Connected to risk servers at " + url);
				} catch (Exception e) {
					log.error("Unable to connect to risk servers at " + url, e);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The current row of every user the servers hold, keyed by user id, so that each batch gives
	 * the viewer's totals over all users; null before the connection is made or when the servers
	 * can't be read.
	 */
	@SuppressWarnings("unchecked")
	public synchronized ArrayMap<String, Map<String, Object>> getUpdatedRiskData() {
		if (connection == null) {
			return null;
		}
		ArrayMap<String, Map<String, Object>> updated = new ArrayMap<String, Map<String, Object>>();
		try {
			Set<ObjectName> servers = connection.queryNames(new ObjectName(RISK_SERVERS), null);
			for (ObjectName server : servers) {
				Map<String, Map<String, Object>> rows = (Map<String, Map<String, Object>>) connection.getAttribute(server, "RiskData");
				for (Map<String, Object> row : rows.values()) {
					Map<String, Object> userMap = toUserMap(row);
					String userId = (String) userMap.get("UserId");
					userServers.put(userId, server);
					updated.put(userId, userMap);
				}
			}
		} catch (Exception e) {
			log.error("Unable to read risk data", e);
			return null;
		}
		return updated;
	}

	private Map<String, Object> toUserMap(Map<String, Object> row) {
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("UserId", row.get("UserId"));
		userMap.put("Trader", row.get("Trader"));
		userMap.put("Strategy", row.get("Strategy"));
		userMap.put("Current Margin", (int) (number(row, "UsedMargin") / MARGIN_UNIT));
		userMap.put("Margin Limit", (int) (number(row, "NetPositionLimit") / MARGIN_UNIT));
		userMap.put("Total MTM", (int) number(row, "TotalMTM"));
		userMap.put("Delta", (int) number(row, "Delta"));
		userMap.put("Gamma", number(row, "Gamma"));
		userMap.put("Vega", (int) number(row, "Vega"));
		userMap.put("Theta", (int) number(row, "Theta"));
		userMap.put("MTM Limit", (int) number(row, "MTMLimit"));
		userMap.put("OrderValue Limit", (int) number(row, "OrderValueLimit"));
		userMap.put("Quantity Limit", (int) number(row, "QuantityLimit"));
		userMap.put("RatioMax Limit", (int) number(row, "RatioMaxLimit"));
		userMap.put("TotalDeltaMax Limit", (int) number(row, "TotalDeltaMaxLimit"));
		if (row.get("WatchlistData") != null) {
			userMap.put("Watchlist Data", row.get("WatchlistData"));
		}
		return userMap;
	}

	private double number(Map<String, Object> row, String key) {
		Object value = row.get(key);
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	public void updateNetPositionLimit(String userId, double value) {
		updateLimit(userId, "NetPositionLimit", value);
	}

	public void updateMtMLimit(String userId, double value) {
		updateLimit(userId, "MTMLimit", value);
	}

	public void updateOrderValueLimit(String userId, double value) {
		updateLimit(userId, "OrderValueLimit", value);
	}

	public void updateQuantityLimit(String userId, double value) {
		updateLimit(userId, "QuantityLimit", value);
	}

	public void updateRatioMaxLimit(String userId, double value) {
		updateLimit(userId, "RatioMaxLimit", value);
	}

	public void updateTotalDeltaMaxLimit(String userId, double value) {
		updateLimit(userId, "TotalDeltaMaxLimit", value);
	}

	/**
	 * Sends the limit to the server that holds the user; a user no server holds is logged and
	 * skipped.
	 */
	private synchronized void updateLimit(String userId, String limit, double value) {
		ObjectName server = userServers.get(userId);
		if (connection == null || server == null) {
			log.error("No risk server holds user " + userId + ", " + limit + " not updated");
			return;
		}
		try {
			connection.invoke(server, "updateLimit", new Object[] { userId, limit, value },
					new String[] { String.class.getName(), String.class.getName(), double.class.getName() });
			log.info("UserId:" + userId + " " + limit + " sent:" + value);
		} catch (Exception e) {
			log.error("Unable to update " + limit + " of " + userId, e);
		}
	}
}
