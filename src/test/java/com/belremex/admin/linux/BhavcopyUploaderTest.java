/*
 * Runs BhavcopyUploader against directories of NSE-style bhav CSV files and checks the algo
 * bhavcopy table afterwards. Each upload passes the directory with a trailing slash and the server
 * tag S1. Tests check that a good file replaces the whole table, that an unparsable expiry or a
 * directory with no bhav file leaves an earlier load in place, and that a directory with two bhav
 * files makes the uploader exit before it changes the table.
 */
package com.belremex.admin.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belremex.admin.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BhavcopyUploaderTest {

	/**
	 * The bhav file's header line. Each data row below follows this column order and ends with a
	 * trailing comma.
	 */
	private static final String HEADER = "INSTRUMENT,SYMBOL,EXPIRY_DT,STRIKE_PR,OPTION_TYP,OPEN,HIGH,LOW,CLOSE,SETTLE_PR,CONTRACTS,VAL_INLAKH,OPEN_INT,CHG_IN_OI,TIMESTAMP\n";

	@TempDir
	Path dir;

	/**
	 * Returns bhav date, instrument, symbol, expiry, strike and option type per row, sorted, as
	 * the database driver renders them.
	 */
	private static List<String> table() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/algo?useSSL=false", "root", "DB_PASSWORD");
				ResultSet rs = con.createStatement().executeQuery("select BHAV_DATE, INSTRUMENT_NAME, ORDERSYMBOL, EXPIRY, STRIKE_PRICE, OPTION_TYPE from bhavcopy")) {
			while (rs.next()) {
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5) + " " + rs.getString(6));
			}
		}
		Collections.sort(rows);
		return rows;
	}

	private String upload(Path directory) throws Exception {
		return TestSupport.output(() -> {
			// The directory is passed with a trailing "/". "S1" becomes the prefix of the success
			// marker file's name.
			BhavcopyUploader.main(new String[] { directory + "/", "S1" });
			return null;
		});
	}

	/**
	 * Loads one NIFTY future dated 26 Jul, so later tests can check whether a failed upload left
	 * this row in place.
	 */
	private void loadOneRow() throws Exception {
		Path first = Files.createDirectory(dir.resolve("loaded"));
		Files.write(first.resolve("fo26JUL2017bhav.csv"), (HEADER
				+ "FUTIDX,NIFTY,27-JUL-2017,0,XX,9900,9950,9880,9930,9930,1000,50000,200000,1000,26-JUL-2017,\n").getBytes());
		upload(first);
	}

	@Test
	void replacesTheTableWithTheRowsOfTheBhavFile() throws Exception {
		Path first = Files.createDirectory(dir.resolve("first"));
		Files.write(first.resolve("fo26JUL2017bhav.csv"), (HEADER
				+ "FUTIDX,NIFTY,27-JUL-2017,0,XX,9900,9950,9880,9930,9930,1000,50000,200000,1000,26-JUL-2017,\n"
				+ "OPTIDX,BANKNIFTY,27-JUL-2017,24000,CE,150,180,140,170,170,500,9000,30000,-200,26-JUL-2017,\n"
				+ "OPTSTK,SBIN,31-AUG-2017,300,PE,5.5,6,5,5.8,5.8,100,400,12000,100,26-JUL-2017,\n").getBytes());

		upload(first);

		// Dates such as 27-JUL-2017 are stored as 2017-07-27, and the bhav date comes from the
		// TIMESTAMP column.
		assertEquals(List.of("2017-07-26 FUTIDX NIFTY 2017-07-27 0 XX", "2017-07-26 OPTIDX BANKNIFTY 2017-07-27 24000 CE",
				"2017-07-26 OPTSTK SBIN 2017-08-31 300 PE"), table());
		assertTrue(new File(first + "/S1-fo26JUL2017bhav.csv-SUCCESS.txt").exists());

		Path second = Files.createDirectory(dir.resolve("second"));
		Files.write(second.resolve("fo27JUL2017bhav.csv"), (HEADER
				+ "FUTSTK,INFY,31-AUG-2017,0,XX,950,960,940,955,955,300,2800,90000,500,27-JUL-2017,\n").getBytes());

		upload(second);

		// The second load replaces the first, so only the INFY row remains.
		assertEquals(List.of("2017-07-27 FUTSTK INFY 2017-08-31 0 XX"), table());
	}

	@Test
	void keepsTheTableWhenTheBhavFileCannotBeRead() throws Exception {
		loadOneRow();
		Path bad = Files.createDirectory(dir.resolve("bad"));
		Files.write(bad.resolve("fo27JUL2017bhav.csv"), (HEADER
				+ "FUTSTK,INFY,31/08/2017,0,XX,950,960,940,955,955,300,2800,90000,500,27-JUL-2017,\n").getBytes());

		// The ParseException comes out of main, and the table still holds the earlier row.
		assertThrows(ParseException.class, () -> upload(bad));

		assertEquals(List.of("2017-07-26 FUTIDX NIFTY 2017-07-27 0 XX"), table());
	}

	@Test
	void loadsNothingFromADirectoryWithoutABhavFile() throws Exception {
		loadOneRow();
		Path empty = Files.createDirectory(dir.resolve("empty"));
		// The only file present is not a bhav file, so nothing should be loaded.
		Files.write(empty.resolve("notes.txt"), "no bhavcopy".getBytes());

		String out = upload(empty);

		assertTrue(out.contains("No bhavcopy file found, Unable to upload bhavcopy."), out);
		assertEquals(List.of("2017-07-26 FUTIDX NIFTY 2017-07-27 0 XX"), table());
	}

	@Test
	void stopsBeforeTruncatingWhenTheDirectoryHoldsTwoBhavFiles() throws Exception {
		loadOneRow();
		Path two = Files.createDirectory(dir.resolve("two"));
		// Two header-only bhav files in one directory.
		Files.write(two.resolve("fo26JUL2017bhav.csv"), HEADER.getBytes());
		Files.write(two.resolve("fo27JUL2017bhav.csv"), HEADER.getBytes());

		// the uploader ends its JVM here, so it runs in one of its own
		Process uploader = TestSupport.java(new File("."), List.of(), BhavcopyUploader.class.getName(), two + "/", "S1");
		String out = new String(uploader.getInputStream().readAllBytes());

		// The uploader exits with status 0 even though it refused the directory.
		assertEquals(0, uploader.waitFor());
		assertTrue(out.contains("Remove other files from the directory. Exiting..."), out);
		assertEquals(List.of("2017-07-26 FUTIDX NIFTY 2017-07-27 0 XX"), table());
	}
}
