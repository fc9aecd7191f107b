/*
 * Checks the fixed-width First_Trades report that ReportGenerator writes under /Reports for a
 * server id given as its argument, along with the console output of ContractProvider and
 * ExecutionsProvider. Each test starts from three contracts (two enabled) and three executions,
 * each tied to a contract token through the number after the dash in its symbol.
 * ReportGenerator.main runs in this JVM, and the report is read back from
 * /Reports/First_Trades_<id>_<today>.txt.
 */
package com.belremex.admin.linux;

import static com.belremex.admin.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belremex.admin.ContractProvider;
import com.belremex.admin.ExecutionsProvider;
import com.belremex.admin.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportGeneratorTest {

	private static final String INSERT_CONTRACT = "insert into contract (TOKEN, INSTRUMENT_NAME, ORDERSYMBOL, EXPIRY, STRIKE_PRICE, OPTION_TYPE, STOCK_NAME, ENABLED) values (?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String INSERT_EXECUTION = "insert into execution (EXEC_ID, SERVER_ID, SYMBOL, SIDE, QUANTITY, PRICE, ORDER_ID, CREATED) values (?, ?, ?, ?, ?, ?, ?, ?)";

	@BeforeEach
	void data() throws Exception {
		sql("algo", "delete from contract");
		sql("algo", "delete from execution");
		// 1183818600 is 6 Jul 2017 14:30, counted in seconds from 1 Jan 1980
		sql("algo", INSERT_CONTRACT, 35001, "OPTIDX", "BANKNIFTY", 1183818600, "2100000", "CE", "BANKNIFTY17JUL21000CE", true);
		sql("algo", INSERT_CONTRACT, 35002, "FUTSTK", "SBIN", 1183818600, "0", "XX", "SBIN17JULFUT", true);
		sql("algo", INSERT_CONTRACT, 35003, "OPTSTK", "SBIN", 1183818600, "30000", "PE", "SBIN17JUL300PE", false);
		// Three executions from different server ids; E2 does not appear in the report.
		sql("algo", INSERT_EXECUTION, "E1", "Test.EB.FO_Server4_3", "BANKNIFTY-35001", "BUY", 40, 250.5, "O1", "2017-07-03 09:15:01");
		sql("algo", INSERT_EXECUTION, "E2", "Test.EB.FO_Server16_9", "SBIN-35002", "BUY", 1500, 300.25, "O2", "2017-07-03 09:16:02");
		sql("algo", INSERT_EXECUTION, "E3", "Test.EB.FO_Server12_12", "SBIN-35003", "SELL", 1500, 12.5, "O3", "2017-07-03 09:17:03");
	}

	private static List<String> report(String serverId) throws Exception {
		// The path is absolute, so the report lands in /Reports at the root of the file system,
		// named with today's yyyyMMdd date.
		return Files.readAllLines(new File("/Reports/First_Trades_" + serverId + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt").toPath());
	}

	@Test
	void writesOneLinePerExecutionOfTheKeptServers() throws Exception {
		// /Reports is created first, so that the report can be written.
		new File("/Reports").mkdirs();

		ReportGenerator.main(new String[] { "77" });

		List<String> lines = report("77");
		assertEquals(2, lines.size());
		// Fields are padded to fixed widths: the execution id to 9 characters ("E1" plus seven
		// spaces) and the price right-aligned to 12. The stored strike 2100000 is shown as
		// 21000.00, BUY as 1, and this server id as S103.
		assertEquals("E1       ,11,OPTIDX,BANKNIFTY  ,06Jul2017,  21000.00,CE,BANKNIFTY17JUL21000CE    ,1 ,RL ,1 ,S103,11 ,1,40       ,"
				+ "       250.5,2,07714     ,07714       ,OPEN ,UNCOVER,03 Jul 2017 09:15:01,03 Jul 2017 09:15:01,O1,NIL  ,03 Jul 2017 09:15:01", lines.get(0));
		assertTrue(lines.get(1).startsWith("E3       ,11,OPTSTK,SBIN       ,06Jul2017,    300.00,PE,"), lines.get(1));
		// For E3, SELL shows as 2 and its server id as S1212.
		assertTrue(lines.get(1).contains(",S1212,11 ,2,1500     ,"), lines.get(1));
	}

	@Test
	void separatesAFieldThatFillsItsWidth() throws Exception {
		sql("algo", "delete from execution");
		// The nine-character id fills its width exactly, so it must be followed directly by a
		// comma and not cut short.
		sql("algo", INSERT_EXECUTION, "E12345678", "Test.EB.FO_Server4_3", "BANKNIFTY-35001", "BUY", 40, 250.5, "O1", "2017-07-03 09:15:01");
		new File("/Reports").mkdirs();

		ReportGenerator.main(new String[] { "77" });

		assertTrue(report("77").get(0).startsWith("E12345678,11,OPTIDX,BANKNIFTY  ,"), report("77").get(0));
	}

	@Test
	void failsOnAnExecutionWithoutItsContract() throws Exception {
		// Token 99999 has no contract row, so ReportGenerator.main must throw
		// IndexOutOfBoundsException.
		sql("algo", INSERT_EXECUTION, "E4", "Test.EB.FO_Server4_3", "NIFTY-99999", "BUY", 75, 9900.5, "O4", "2017-07-03 09:18:04");
		new File("/Reports").mkdirs();

		assertThrows(IndexOutOfBoundsException.class, () -> ReportGenerator.main(new String[] { "77" }));
	}

	@Test
	void namesTheReportAfterServerOneWithoutAnArgument() throws Exception {
		new File("/Reports").mkdirs();

		// With no argument, the report is named with server id 1, and no file for 77 is written.
		ReportGenerator.main(new String[0]);

		assertEquals(2, report("1").size());
		assertFalse(new File("/Reports/First_Trades_77_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt").exists());
	}

	@Test
	void contractProviderPrintsOnlyTheEnabledContracts() throws Exception {
		String out = TestSupport.output(() -> {
			ContractProvider.main(new String[0]);
			return null;
		});
		// Each enabled contract is printed as its token, a 0, its instrument and its symbol. The
		// disabled 35003 is left out.
		assertTrue(out.contains("35001 0 OPTIDX BANKNIFTY"), out);
		assertTrue(out.contains("35002 0 FUTSTK SBIN"), out);
		assertFalse(out.contains("35003"), out);
	}

	@Test
	void executionsProviderPrintsEveryExecution() throws Exception {
		String out = TestSupport.output(() -> {
			ExecutionsProvider.main(new String[0]);
			return null;
		});
		// Every execution is printed, whatever its server, with its symbol, side, quantity, price,
		// order id, execution id and creation time.
		assertTrue(out.contains("BANKNIFTY-35001 BUY 40 250.5 O1 E1 2017-07-03 09:15:01"), out);
		assertTrue(out.contains("SBIN-35002 BUY 1500 300.25 O2 E2"), out);
		assertTrue(out.contains("SBIN-35003 SELL 1500 12.5 O3 E3"), out);
	}
}
