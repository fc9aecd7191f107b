/*
 * Stand-in for the trading servers' risk data, which can't be had here. A small JMX server on
 * localhost: it reads per-user risk rows from a CSV data file (risk-users.csv beside it by
 * default), serves them as the attribute RiskData of the MBean
 * com.belremex.risk:type=RiskServer,name=<server>, and applies the limits it receives through the
 * operation updateLimit(userId, limit, value).
 *
 * Run: java stubs/RiskServer.java [port [data file [server name]]]   (port 1099 by default)
 */
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class RiskServer {

	public interface RiskServerMBean {
		Map<String, Map<String, Object>> getRiskData();

		void updateLimit(String userId, String limit, double value);
	}

	static class Rows implements RiskServerMBean {
		private final Map<String, Map<String, Object>> rows = new LinkedHashMap<>();

		public synchronized Map<String, Map<String, Object>> getRiskData() {
			Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
			rows.forEach((user, row) -> copy.put(user, new HashMap<>(row)));
			return copy;
		}

		public synchronized void updateLimit(String userId, String limit, double value) {
			Map<String, Object> row = rows.get(userId);
			if (row == null) {
				throw new IllegalArgumentException("no user " + userId);
			}
			row.put(limit, value);
			System.out.println(userId + " " + limit + " = " + value);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		String file = args.length > 1 ? args[1] : "stubs/risk-users.csv";
		String name = args.length > 2 ? args[2] : "S1";

		Rows rows = new Rows();
		List<String> lines = Files.readAllLines(Paths.get(file));
		String[] header = lines.get(0).split(",");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] values = line.split(",");
			Map<String, Object> row = new HashMap<>();
			for (int i = 0; i < header.length; i++) {
				String value = values[i].trim();
				// the user, trader and strategy columns are text, the rest numbers
				row.put(header[i], i < 3 ? value : (Object) Double.valueOf(value));
			}
			rows.rows.put((String) row.get("UserId"), row);
		}

		System.setProperty("java.rmi.server.hostname", "localhost");
		LocateRegistry.createRegistry(port);
		MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
		mbeanServer.registerMBean(new StandardMBean(rows, RiskServerMBean.class),
				new ObjectName("com.belremex.risk:type=RiskServer,name=" + name));
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
		JMXConnectorServerFactory.newJMXConnectorServer(url, null, mbeanServer).start();
		System.out.println("Risk server " + name + " serving " + rows.rows.size() + " users at " + url);
	}
}
