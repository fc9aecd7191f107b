/*
 * Drives the JavaFX ContractUpdater window against the algo database's contract and security
 * tables. Before each test the tables are seeded with five contracts and four securities, the
 * window is opened on a fresh Stage, and the search view is chosen from the first menu. Tests fill
 * the search bar, fire buttons and menu items, then compare the tree table rows or the database's
 * enabled tokens with expected lists. All reads and changes of controls go through onFx. Presses
 * that lead to an alert are queued with laterOnFx and then answered with pressOk, given the
 * expected alert text.
 */
package com.belremex.admin.contract.updater;

import static com.belremex.admin.TestSupport.find;
import static com.belremex.admin.TestSupport.laterOnFx;
import static com.belremex.admin.TestSupport.onFx;
import static com.belremex.admin.TestSupport.pressOk;
import static com.belremex.admin.TestSupport.sql;
import static com.belremex.admin.TestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belremex.admin.TestSupport;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractUpdaterTest {

	private static final String INSERT_CONTRACT = "insert into contract (TOKEN, INSTRUMENT_NAME, ORDERSYMBOL, EXPIRY, STRIKE_PRICE, OPTION_TYPE, ENABLED) values (?, ?, ?, ?, ?, ?, ?)";
	private static final String INSERT_SECURITY = "insert into security (TOKEN, SERIES, ORDERSYMBOL, ENABLED) values (?, ?, ?, ?)";
	/** 6 Jul 2017 14:30 and 27 Jul 2017 14:30, in seconds since 1 Jan 1980 */
	private static final int JUL6 = 1183818600;
	/**
	 * 21 days of 86400 seconds, 1814400 in all, added to JUL6.
	 */
	private static final int JUL27 = 1183818600 + 21 * 86400;

	@TempDir
	Path dir;

	/**
	 * Both fields are set on the FX thread in open() and read by the helpers below.
	 */
	private ContractUpdater updater;
	private Stage stage;

	/**
	 * Starts the JavaFX toolkit once, before any test in this class.
	 */
	@BeforeAll
	static void fx() {
		TestSupport.startFx();
	}

	@BeforeEach
	void open() throws Exception {
		// Both tables are cleared first, so that each test sees only the rows seeded here.
		sql("algo", "delete from contract");
		sql("algo", "delete from security");
		// Strikes are stored as 2100000 and searched and shown as 21000, a factor of 100. Only
		// 1001, 1004 and security 3045 start enabled.
		sql("algo", INSERT_CONTRACT, 1001, "OPTIDX", "BANKNIFTY", JUL6, "2100000", "CE", true);
		sql("algo", INSERT_CONTRACT, 1002, "OPTIDX", "BANKNIFTY", JUL6, "2100000", "PE", false);
		sql("algo", INSERT_CONTRACT, 1003, "OPTIDX", "BANKNIFTY", JUL27, "2100000", "CE", false);
		sql("algo", INSERT_CONTRACT, 1004, "FUTSTK", "SBIN", JUL27, "0", "XX", true);
		sql("algo", INSERT_CONTRACT, 1005, "FUTSTK", "INFY", JUL27, "0", "XX", false);
		sql("algo", INSERT_SECURITY, 3045, "EQ", "SBIN", true);
		sql("algo", INSERT_SECURITY, 1594, "EQ", "INFY", false);
		sql("algo", INSERT_SECURITY, 1333, "EQ", "HDFCBANK", false);
		// SBIN also exists with series BE. The expected rows below never include it, and it stays
		// disabled through every save.
		sql("algo", INSERT_SECURITY, 3046, "BE", "SBIN", false);

		// The window is built and shown on the FX thread, with the session factory and data source
		// taken from TestSupport.
		onFx(() -> {
			updater = new ContractUpdater();
			updater.setSessionfactory(TestSupport.sessionFactory());
			updater.setDataSource(TestSupport.dataSource());
			stage = new Stage();
			updater.start(stage);
			return null;
		});
		// Every test begins from the search view.
		menu("Search Contract/Security");
	}

	/**
	 * Fires every item in the first menu whose text matches. An unknown text fires nothing.
	 */
	private void menu(String text) throws Exception {
		onFx(() -> {
			for (MenuItem item : find(stage.getScene().getRoot(), MenuBar.class).get(0).getMenus().get(0).getItems()) {
				if (item.getText().equals(text)) {
					item.fire();
				}
			}
			return null;
		});
	}

	/**
	 * Returns the first button in the scene with exactly this text, or null if there is none.
	 */
	private Button button(String text) throws Exception {
		return onFx(() -> {
			for (Button button : find(stage.getScene().getRoot(), Button.class)) {
				if (button.getText().equals(text)) {
					return button;
				}
			}
			return null;
		});
	}

	/** The search bar: symbol type, symbol, expiry, call or put, strike. */
	private List<Node> searchBar() throws Exception {
		// The bar is the HBox that holds the Search button. Its fields sit at children 0, 2, 4, 6
		// and 8, and the children between them are skipped.
		return onFx(() -> {
			Parent bar = button("Search").getParent();
			List<Node> fields = new ArrayList<Node>();
			for (int i : new int[] { 0, 2, 4, 6, 8 }) {
				fields.add(((HBox) bar).getChildren().get(i));
			}
			return fields;
		});
	}

	/**
	 * The unchecked casts assume the bar's first and fourth fields are String combo boxes.
	 */
	@SuppressWarnings("unchecked")
	private void search(String symbolType, String symbol, LocalDate expiry, String callPut, String strike) throws Exception {
		List<Node> bar = searchBar();
		onFx(() -> {
			((ComboBox<String>) bar.get(0)).setValue(symbolType);
			((TextField) bar.get(1)).setText(symbol);
			((DatePicker) bar.get(2)).setValue(expiry);
			((ComboBox<String>) bar.get(3)).setValue(callPut);
			((TextField) bar.get(4)).setText(strike);
			return null;
		});
		// Search is fired later, not inside onFx, so that an alert it opens does not hold up the
		// test thread before pressOk.
		laterOnFx(() -> button("Search").fire());
	}

	/** The rows of the table as type, symbol, expiry, option type, strike and enabled. */
	private List<String> rows() throws Exception {
		// Rows are sorted so that the checks do not depend on the table's order. For securities
		// the expiry, option type and strike come out empty, which gives the runs of spaces in the
		// expected strings.
		return onFx(() -> {
			List<String> rows = new ArrayList<String>();
			for (TreeItem<Updater> item : updater.root.getChildren()) {
				Updater u = item.getValue();
				rows.add(u.getInstrumentName() + " " + u.getOrderSymbol() + " " + u.getExpiry() + " " + u.getOptionType() + " " + u.getStrikePrice() + " " + u.getEnabled());
			}
			rows.sort(null);
			return rows;
		});
	}

	/**
	 * Polls until the table matches; a failed read counts as not matching yet.
	 */
	private void waitForRows(List<String> expected) throws Exception {
		waitUntil("rows " + expected, () -> {
			try {
				return rows().equals(expected);
			} catch (Exception e) {
				return false;
			}
		});
	}

	/**
	 * Reads the enabled tokens of both tables straight from the database, sorted as strings, so
	 * that saves can be checked apart from the UI.
	 */
	private static List<String> enabled() throws Exception {
		List<String> tokens = new ArrayList<String>();
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/algo?useSSL=false", "root", "DB_PASSWORD");
				ResultSet rs = con.createStatement().executeQuery("select TOKEN from contract where ENABLED union all select TOKEN from security where ENABLED")) {
			while (rs.next()) {
				tokens.add(rs.getString(1));
			}
		}
		tokens.sort(null);
		return tokens;
	}

	@Test
	void searchesOptionsByEveryFieldAndShowsExpiryAndStrikeAsAPersonReadsThem() throws Exception {
		// Strike 21000 matches the stored 2100000, and the date picks the 6 Jul expiry, so only
		// the CE contract 1001 is found; the disabled PE and the 27 Jul CE are left out.
		search("OPTIDX", "BANKNIFTY", LocalDate.of(2017, 7, 6), "CE", "21000");

		waitForRows(List.of("OPTIDX BANKNIFTY 06/Jul/2017 CE 21000 true"));
		waitUntil("the row count", () -> {
			try {
				return onFx(() -> updater.countOfRowsUI.getText()).equals("Total Fetched Rows : 1");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	void searchesSecuritiesAndFuturesWithTheirSecurities() throws Exception {
		// EQUITY with an empty symbol returns every EQ security, enabled or not.
		search("EQUITY", "", null, "", "");
		waitForRows(List.of("EQ HDFCBANK    false", "EQ INFY    false", "EQ SBIN    true"));

		// The combined type returns the symbol's future and its EQ security, but not the BE
		// security.
		search("FUTSTK+EQUITY", "SBIN", null, "", "");
		waitForRows(List.of("EQ SBIN    true", "FUTSTK SBIN 27/Jul/2017 XX 0 true"));
	}

	@Test
	void asksForTheSymbolTypeBeforeSearching() throws Exception {
		// With no symbol type chosen, the search must end in an error alert.
		search(null, "BANKNIFTY", null, "", "");
		pressOk("ERROR");
	}

	@Test
	void searchesTheSymbolsOfAFileWithAndWithoutAnExpiry() throws Exception {
		Path symbols = Files.write(dir.resolve("symbols.txt"), List.of("SBIN", "INFY"));
		// The file path field is the third child of the HBox that holds Reset All Fields.
		TextField path = onFx(() -> (TextField) ((HBox) button("Reset All Fields").getParent()).getChildren().get(2));
		onFx(() -> {
			path.setText(symbols.toString());
			return null;
		});

		// With every field empty, each symbol in the file gives its EQ security and its future.
		search("", "", null, "", "");
		waitForRows(List.of("EQ INFY    false", "EQ SBIN    true", "FUTSTK INFY 27/Jul/2017 XX 0 false", "FUTSTK SBIN 27/Jul/2017 XX 0 true"));

		// With the 6 Jul expiry the 27 Jul futures drop out, but the securities, which have no
		// expiry, stay.
		search("", "", LocalDate.of(2017, 7, 6), "", "");
		waitForRows(List.of("EQ INFY    false", "EQ SBIN    true"));

		// A symbol file with no lines must raise an alert titled "Error".
		Path empty = Files.write(dir.resolve("empty.txt"), new byte[0]);
		onFx(() -> {
			path.setText(empty.toString());
			return null;
		});
		search("", "", null, "", "");
		pressOk("Error");
	}

	@Test
	void savesTheEnabledFlagsOfBothTables() throws Exception {
		onFx(() -> {
			// Lists every enabled contract and security, which is 3045, 1004 and 1001 at the
			// start.
			button("Search Enabled Contracts and Securities").fire();
			return null;
		});
		waitForRows(List.of("EQ SBIN    true", "FUTSTK SBIN 27/Jul/2017 XX 0 true", "OPTIDX BANKNIFTY 06/Jul/2017 CE 21000 true"));
		onFx(() -> {
			for (TreeItem<Updater> item : updater.root.getChildren()) {
				// Leaves only token 1004 ticked, so saving disables 1001 and 3045.
				item.getValue().setEnabled(item.getValue().getTokenValue() == 1004);
			}
			return null;
		});
		laterOnFx(() -> button("Save").fire());
		pressOk("SUCCESS");
		// After saving, 1004 is the only enabled token in either table.
		assertEquals(List.of("1004"), enabled());

		// the select-all box ticks every row shown
		search("EQUITY", "", null, "", "");
		// SBIN now shows false, because the first save disabled it.
		waitForRows(List.of("EQ HDFCBANK    false", "EQ INFY    false", "EQ SBIN    false"));
		onFx(() -> {
			// The select-all box is the graphic of the sixth column, the enabled column.
			CheckBox all = (CheckBox) updater.treeTableView.getColumns().get(5).getGraphic();
			// a click both ticks the box and fires its action
			all.fire();
			return null;
		});
		laterOnFx(() -> button("Save").fire());
		pressOk("SUCCESS");
		// Ticking all three EQ rows adds 1333, 1594 and 3045 to 1004. The unshown BE security
		// stays disabled.
		assertEquals(List.of("1004", "1333", "1594", "3045"), enabled());
	}

	/**
	 * Reads the server's Threads_connected status, the value in column 2. It counts every client
	 * of the server, including this check's own connection.
	 */
	private static int connections() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/algo?useSSL=false", "root", "DB_PASSWORD");
				ResultSet rs = con.createStatement().executeQuery("show status like 'Threads_connected'")) {
			rs.next();
			return rs.getInt(2);
		}
	}

	@Test
	void searchesThatAppendSecuritiesGiveTheirConnectionsBack() throws Exception {
		// The baseline is taken before any search, and the test later waits for the count to fall
		// back to it or below.
		int before = connections();
		Path symbols = Files.write(dir.resolve("symbols.txt"), List.of("SBIN"));
		TextField path = onFx(() -> (TextField) ((HBox) button("Reset All Fields").getParent()).getChildren().get(2));
		onFx(() -> {
			path.setText(symbols.toString());
			return null;
		});
		search("", "", null, "", "");
		waitForRows(List.of("EQ SBIN    true", "FUTSTK SBIN 27/Jul/2017 XX 0 true"));
		onFx(() -> {
			path.setText("");
			button("Search Enabled Contracts and Securities").fire();
			return null;
		});
		waitForRows(List.of("EQ SBIN    true", "FUTSTK SBIN 27/Jul/2017 XX 0 true", "OPTIDX BANKNIFTY 06/Jul/2017 CE 21000 true"));
		// A combined search appends securities to the futures, which is the path whose connections
		// are counted.
		search("FUTSTK+EQUITY", "INFY", null, "", "");
		waitForRows(List.of("EQ INFY    false", "FUTSTK INFY 27/Jul/2017 XX 0 false"));

		waitUntil("the connections given back", () -> {
			try {
				return connections() <= before;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	void resetClearsEveryField() throws Exception {
		// The bar's nodes are found before the search, and the same nodes are read after the
		// reset.
		List<Node> bar = searchBar();
		search("OPTIDX", "BANKNIFTY", LocalDate.of(2017, 7, 6), "CE", "21000");
		waitForRows(List.of("OPTIDX BANKNIFTY 06/Jul/2017 CE 21000 true"));

		onFx(() -> {
			button("Reset All Fields").fire();
			return null;
		});

		// After a reset the symbol type and the text fields hold "", while the date picker is
		// null.
		assertEquals("", onFx(() -> ((ComboBox<?>) bar.get(0)).getValue()));
		assertEquals("", onFx(() -> ((TextField) bar.get(1)).getText()));
		assertNull(onFx(() -> ((DatePicker) bar.get(2)).getValue()));
		assertEquals("", onFx(() -> ((TextField) bar.get(4)).getText()));
	}

	@Test
	void loadContractReplacesTheContractsWithThoseOfALargeContractFile() throws Exception {
		// A one-line contract file in the same pipe-separated layout, used to show that a small
		// file is refused.
		Path small = Files.write(dir.resolve("small_contract.txt"), List.of("1|0|OPTIDX|NIFTY||" + JUL6 + "|990000|CE|0|0|0|0|0|75|75|5|0|0|0|NIFTY|NIFTY|0|0|0|0|0|0|false|true|0|0|0|0"));
		Path big = dir.resolve("nse_contract.txt");
		try (BufferedWriter writer = Files.newBufferedWriter(big)) {
			// Writes 45000 lines with tokens 1 to 45000. Only token 7 has true in its enabled
			// field, and every line expires on JUL27.
			for (int token = 1; token <= 45000; token++) {
				writer.write(token + "|26000|OPTSTK|SYM" + (token % 500) + "|EQ|" + JUL27 + "|" + (token % 300) * 100 + "|" + (token % 2 == 0 ? "CE" : "PE")
						+ "|0|1|1|1|1183000000|500|500|5|100000.0|100|200|SYM" + (token % 500) + "17JULOPTSTKWITHALONGNAME|SYM" + (token % 500)
						+ "|1500|123456789|987654321|100000|100000|12.5|false|" + (token == 7) + "|0.0|0.0|0.0|0.0\n");
			}
		}
		// The file must exceed 8 MiB, 8388608 bytes, for the test to make sense.
		assertTrue(Files.size(big) > 8 * 1024 * 1024);
		menu("Load Contract");
		TextField path = onFx(() -> find(stage.getScene().getRoot(), TextField.class).get(0));

		onFx(() -> {
			path.setText(small.toString());
			return null;
		});
		laterOnFx(() -> button("Save Contract File").fire());
		// The small file is refused with an error alert.
		pressOk("ERROR");

		onFx(() -> {
			path.setText(big.toString());
			return null;
		});
		laterOnFx(() -> button("Save Contract File").fire());
		// The large file is accepted with a success alert.
		pressOk("SUCCESS");

		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/algo?useSSL=false", "root", "DB_PASSWORD");
				ResultSet rs = con.createStatement().executeQuery("select count(*), min(TOKEN), max(TOKEN), sum(ENABLED), max(EXPIRY) from contract")) {
			rs.next();
			// Loading replaces the table: 45000 rows, tokens 1 to 45000, one enabled, and a latest
			// expiry of JUL27. None of the seeded tokens 1001 to 1005 remain.
			assertEquals("45000 1 45000 1 " + JUL27, rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5));
		}

		// a large file that isn't a contract file is refused with an alert
		byte[] junk = new byte[9 * 1024 * 1024];
		// Nine MiB of 'x' bytes with no separators, large enough to pass the size rule but not a
		// contract file.
		Arrays.fill(junk, (byte) 'x');
		Path bad = Files.write(dir.resolve("bad_contract.txt"), junk);
		onFx(() -> {
			path.setText(bad.toString());
			return null;
		});
		laterOnFx(() -> button("Save Contract File").fire());
		pressOk("ERROR");
	}
}
