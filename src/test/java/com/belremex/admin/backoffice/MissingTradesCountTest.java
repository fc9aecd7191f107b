/*
 * Builds matching backup files and Tradebckp rows, then runs MissingTradesCount in its own JVM and
 * checks its console output and the report files it writes. Before each test the table is emptied,
 * and for each of the fourteen backup numbers three trades are written both to that server's
 * backup file and to the database, so by default every backup agrees with the database. Each test
 * then changes one thing: it adds database rows that no backup holds, deletes a backup file, or
 * points the program at a database that does not exist.
 */
package com.belremex.admin.backoffice;

import static com.belremex.admin.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belremex.admin.TestSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as the README starts it: from a folder holding C:/Trades_Backup and
 * C:/Vol_Trades_Backup, against the riskmanagement_2008 stand-in on the local MariaDB.
 */
class MissingTradesCountTest {

	/**
	 * The backup files and reports are named with the current date in yyyyMMdd form, so the test
	 * builds its file names the same way.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	/**
	 * JVM option handed to the child process so that the program reads Tradebckp from this
	 * database.
	 */
	private static final List<String> URL = List.of("-Dtradebckp.url=jdbc:mysql://localhost:3306/riskmanagement_2008?useSSL=false");

	/** Backup file number to the Col012 value of its server's trades. */
	private static final Map<Integer, String> SERVERS = new LinkedHashMap<Integer, String>();
	static {
		// Each entry is "file number:column 12 value". The numbers 4 and 13 have no entry, so no
		// backup file is made for them.
		String[] ids = { "1:17480", "2:25579", "3:17481", "5:6886", "6:33626", "7:20684", "8:18131", "9:31886", "10:26097", "11:18169", "12:31896", "14:2189", "15:21720", "16:25752" };
		for (String id : ids) {
			// The LinkedHashMap keeps this listed order, so the backup files are created in this
			// order.
			SERVERS.put(Integer.valueOf(id.split(":")[0]), id.split(":")[1]);
		}
	}

	/**
	 * JUnit gives each test a fresh folder, and it becomes the child process's working directory.
	 */
	@TempDir
	Path dir;

	/**
	 * Inserts one 26-column Tradebckp row. Column 1 is the trade number, column 12 is the server
	 * value, column 18 is "07714", and every other column i holds "c" + i, so column 2 holds "c2".
	 */
	private static void trade(String number, String server) throws Exception {
		List<Object> columns = new ArrayList<Object>();
		for (int i = 1; i <= 26; i++) {
			// Column 12 carries the server value; each miss is tied to a server through it.
			columns.add(i == 1 ? number : i == 12 ? server : i == 18 ? "07714" : "c" + i);
		}
		// Twenty-five "?, " followed by one "?" gives the 26 placeholders that match the 26
		// values.
		sql("riskmanagement_2008", "insert into Tradebckp values (" + "?, ".repeat(25) + "?)", columns.toArray());
	}

	@BeforeEach
	void backups() throws Exception {
		// Clears earlier rows so that the database counts come only from this test's inserts.
		sql("riskmanagement_2008", "delete from Tradebckp");
		for (Map.Entry<Integer, String> server : SERVERS.entrySet()) {
			int n = server.getKey();
			// Numbers 5, 9 and 10 go under the Vol folder and the rest under Trades_Backup. Both
			// are resolved against the temporary working directory.
			Path folder = Files.createDirectories(dir.resolve(n == 5 || n == 9 || n == 10 ? "C:/Vol_Trades_Backup" : "C:/Trades_Backup"));
			StringBuilder file = new StringBuilder();
			for (int i = 0; i < 3; i++) {
				// Trade numbers are n*1000 + i, so backup 1 holds 1000, 1001 and 1002, and backup
				// 16 holds 16000 to 16002.
				String number = String.valueOf(n * 1000 + i);
				// Each backup line starts with the trade number followed by padding spaces and
				// then fixed fields; the program counts these lines.
				file.append(number).append("    ,11,OPTIDX,NIFTY\n");
				trade(number, server.getValue());
			}
			// Each file is named First_Trades_<number>_<today>.txt.
			Files.write(folder.resolve("First_Trades_" + n + "_" + TODAY + ".txt"), file.toString().getBytes());
		}
	}

	private Process start() throws Exception {
		// Starts the program in a separate JVM with the temporary folder as its working directory
		// and the database option set.
		return TestSupport.java(dir.toFile(), URL, MissingTradesCount.class.getName());
	}

	@Test
	void reportsTheDatabaseTradesMissingFromEachServersBackup() throws Exception {
		// These three trades appear only in the database. Server 17480 (file 1) gets two extra and
		// server 31886 (file 9) gets one, so the database counts become 3+2=5 and 3+1=4.
		trade("1100", "17480");
		trade("1101", "17480");
		trade("9100", "31886");

		Process program = start();
		StringBuilder out = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(program.getInputStream()));
			String line;
			// Reading stops at the line for server S1600, the last in the list, and the process is
			// then destroyed rather than waited on, so S1600's own line is never captured.
			while ((line = reader.readLine()) != null && !line.startsWith("Trade Miss in Server S1600")) {
				out.append(line).append('\n');
			}
		} finally {
			program.destroy();
		}

		// Backup 1 still holds 3 trades, while the database holds 5 for S100 and 4 for S900. The
		// two spaces in "S100 :  2" match the program's output exactly.
		assertTrue(out.toString().contains("Trades in backup file 1 : 3"), out.toString());
		assertTrue(out.toString().contains("Trades in Database for S100 : 5"), out.toString());
		assertTrue(out.toString().contains("Trades in Database for S900 : 4"), out.toString());
		assertTrue(out.toString().contains("Trade Miss in Server S100 :  2"), out.toString());
		assertTrue(out.toString().contains("Trade Miss in Server S900 : 1"), out.toString());
		// Server 5 gained no extra rows, so it reports no miss.
		assertTrue(out.toString().contains("Trade Miss in Server S500 : 0"), out.toString());
		// the report paths are Windows paths, which name one file in the working directory here
		List<String> ratio = Files.readAllLines(dir.resolve("C:\\Trades_Backup\\Missing_Trades_Ratio_" + TODAY + ".txt"));
		List<String> vol = Files.readAllLines(dir.resolve("C:\\Vol_Trades_Backup\\Missing_Trades_Vol_" + TODAY + ".txt"));
		// The ratio report lists only the two trades missing from Trades_Backup servers, in insert
		// order.
		assertEquals(2, ratio.size());
		assertTrue(ratio.get(0).startsWith("1100 , c2 , c3 , "), ratio.get(0));
		assertTrue(ratio.get(1).startsWith("1101 , "), ratio.get(1));
		// Report fields are the row's columns joined with " , ", so the column 12 server value and
		// the column 18 value appear in place.
		assertTrue(ratio.get(1).endsWith(" , 17480 , c13 , c14 , c15 , c16 , c17 , 07714 , c19 , c20 , c21 , c22 , c23 , c24 , c25 , c26"), ratio.get(1));
		// Only 9100 belongs to a Vol server (file 9), so the Vol report has one line.
		assertEquals(1, vol.size());
		assertTrue(vol.get(0).startsWith("9100 , "), vol.get(0));
	}

	@Test
	void endsBeforeAskingTheDatabaseWhenABackupFileIsMissing() throws Exception {
		// Backup 7 follows backup 6 in the listed order, so the program reads 6 successfully
		// before it fails on 7.
		Files.delete(dir.resolve("C:/Trades_Backup/First_Trades_7_" + TODAY + ".txt"));

		Process program = start();
		String out = new String(program.getInputStream().readAllBytes());

		// A missing backup must give a non-zero exit status, and the checks below show the program
		// stops before it connects to the database or writes a report.
		assertNotEquals(0, program.waitFor());
		assertTrue(out.contains("Trades in backup file 6 : 3"), out);
		assertTrue(out.contains("FileNotFoundException"), out);
		assertFalse(out.contains("Database connection established"), out);
		assertFalse(new File(dir.toFile(), "C:\\Trades_Backup\\Missing_Trades_Ratio_" + TODAY + ".txt").exists());
	}

	@Test
	void endsWithoutShowingCountsWhenTheDatabaseCannotBeRead() throws Exception {
		// Points the program at a database name that does not exist, so reading Tradebckp fails.
		Process program = TestSupport.java(dir.toFile(), List.of("-Dtradebckp.url=jdbc:mysql://localhost:3306/no_such_database?useSSL=false"),
				MissingTradesCount.class.getName());
		// Waits up to 60 seconds, so a program that hangs fails the test instead of blocking it.
		if (!program.waitFor(60, TimeUnit.SECONDS)) {
			program.destroy();
			throw new AssertionError("the program still runs");
		}
		String out = new String(program.getInputStream().readAllBytes());
		assertNotEquals(0, program.exitValue());
		// No per-server miss line may appear once the database read has failed.
		assertFalse(out.contains("Trade Miss in Server"), out);
	}
}
