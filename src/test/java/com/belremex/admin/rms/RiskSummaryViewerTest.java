/*
 * Starts the RiskServer script in its own JVM on port 19099 with three users, then opens
 * RiskSummaryViewer with JMX_PORT set to that port. The tests run in a fixed order and share the
 * server, the viewer and the limits they change, so each later test depends on the earlier ones:
 * the limits set in order 3 are the base for the Change All checks in order 4. Each read or change
 * of a control goes through onFx. A click that opens a confirmation or error dialog goes through
 * laterOnFx, and pressOk then closes the dialog. The viewer's data arrives over time, so rows()
 * turns the table into strings that waitUntil checks until they match.
 */
package com.belremex.admin.rms;

import static com.belremex.admin.TestSupport.find;
import static com.belremex.admin.TestSupport.laterOnFx;
import static com.belremex.admin.TestSupport.onFx;
import static com.belremex.admin.TestSupport.pressOk;
import static com.belremex.admin.TestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belremex.admin.TestSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer against the stand-in trading server of stubs/, serving three users.
 */
@TestMethodOrder(OrderAnnotation.class)
class RiskSummaryViewerTest {

	/**
	 * Used both as the server's argument and as JMX_PORT, so the two always agree.
	 */
	private static final String PORT = "19099";

	@TempDir
	static Path dir;

	private static Process server;
	private static Parent viewer;
	private static TreeTableView<Trade> table;

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void start() throws Exception {
		Path users = dir.resolve("users.csv");
		Files.write(users, List.of("UserId,Trader,Strategy,UsedMargin,NetPositionLimit,TotalMTM,Delta,Gamma,Vega,Theta,MTMLimit,OrderValueLimit,QuantityLimit,RatioMaxLimit,TotalDeltaMaxLimit",
				"S101,Arjun Mehta,Ratio,1200000,2500000,15000,120,2.6,350,-80,50000,1000000,5000,10,400",
				"S102,Bina Shah,Vol,800000,2000000,-4000,-310,-1.2,-120,45,40000,800000,4000,8,300",
				"S203,Chetan Rao,Ratio,300000,1000000,2500,50,0.4,60,-15,20000,500000,2000,5,200"));
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RiskServer.java", PORT, users.toString(), "S1")
				.redirectErrorStream(true).start();
		// The error stream is merged into the output, so a failed start still gives a first line,
		// and the assertion below shows it as the message.
		String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(started.startsWith("Risk server S1 serving 3 users"), started);

		System.setProperty("JMX_PORT", PORT);
		TestSupport.startFx();
		viewer = onFx(() -> {
			Stage stage = new Stage();
			new RiskSummaryViewer().start(stage);
			return stage.getScene().getRoot();
		});
		// The viewer's first TreeTableView, which every test reads through rows().
		table = onFx(() -> find(viewer, TreeTableView.class).get(0));
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	/**
	 * Returns null when no button has that exact text, so a wrong label fails at the later fire()
	 * call.
	 */
	private static Button button(Parent root, String text) throws Exception {
		return onFx(() -> {
			for (Button button : find(root, Button.class)) {
				if (button.getText().equals(text)) {
					return button;
				}
			}
			return null;
		});
	}

	/** The rows the table shows, the Total row as "::", each as user, used margin, allowed margin and MTM limit. */
	private static List<String> rows() {
		// Checked exceptions are wrapped, so rows() can be called inside the conditions given to
		// waitUntil.
		try {
			return onFx(() -> {
				List<String> rows = new ArrayList<String>();
				for (TreeItem<Trade> item : table.getRoot().getChildren()) {
					Trade t = item.getValue();
					rows.add(t.getUserid() + " " + t.getCurrentmargin() + " " + t.getMarginlimit() + " " + t.getMtmlimit());
				}
				return rows;
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Looks for the user among the rows now visible and selects that row's index. If the user is
	 * missing, the previous selection stays.
	 */
	private static void select(String userId) throws Exception {
		onFx(() -> {
			for (int i = 0; i < table.getExpandedItemCount(); i++) {
				if (table.getTreeItem(i).getValue().getUserid().equals(userId)) {
					table.getSelectionModel().clearAndSelect(i);
				}
			}
			return null;
		});
	}

	@Test
	@Order(0)
	void aFilterTypedBeforeLoadingShowsTheMatchingUsersThatArrive() throws Exception {
		TextField filter = onFx(() -> find(viewer, TextField.class).get(0));
		onFx(() -> {
			filter.setText("bina");
			button(viewer, "Load Available Servers").fire();
			return null;
		});
		// The filter "bina" matches only the trader Bina Shah, so matching ignores case. The Total
		// row then sums that one user.
		waitUntil("the filtered user", () -> rows().equals(List.of(":: 8 20 40000", "S102 8 20 40000")));

		onFx(() -> {
			filter.setText("");
			return null;
		});
		waitUntil("every user again", () -> rows().equals(List.of(":: 23 55 110000", "S101 12 25 50000", "S102 8 20 40000", "S203 3 10 20000")));
	}

	@Test
	@Order(1)
	void loadsTheServersUsersWithTheirTotalFirst() throws Exception {
		onFx(() -> {
			button(viewer, "Load Available Servers").fire();
			return null;
		});
		// Four rows means three users plus the Total.
		waitUntil("three users", () -> rows().size() == 4);

		// margins are shown in units of 100000
		assertEquals(List.of(":: 23 55 110000", "S101 12 25 50000", "S102 8 20 40000", "S203 3 10 20000"), rows());
		// Totals: delta 120 - 310 + 50 = -140, and MTM 15000 - 4000 + 2500 = 13500.
		Trade total = onFx(() -> table.getRoot().getChildren().get(0).getValue());
		assertEquals(-140, total.getDelta());
		assertEquals(2.0, total.getGamma());
		assertEquals(13500, total.getTotalmtm());
	}

	@Test
	@Order(2)
	void theFilterShowsTheMatchingUsersAndTotalsThemOnly() throws Exception {
		TextField filter = onFx(() -> find(viewer, TextField.class).get(0));
		onFx(() -> {
			filter.setText("bina");
			return null;
		});
		// Total margins: used 12 + 8 + 3 = 23, allowed 25 + 20 + 10 = 55, MTM limits 50000 + 40000
		// + 20000 = 110000 before filtering.
		waitUntil("the total of the filtered user", () -> rows().equals(List.of(":: 8 20 40000", "S102 8 20 40000")));

		onFx(() -> {
			filter.setText("");
			return null;
		});
		waitUntil("every user again", () -> rows().equals(List.of(":: 23 55 110000", "S101 12 25 50000", "S102 8 20 40000", "S203 3 10 20000")));
	}

	@Test
	@Order(3)
	void updateRiskLimitSendsTheNewLimitsToTheServer() throws Exception {
		select("S102");
		onFx(() -> {
			button(viewer, "Update Server").fire();
			return null;
		});
		Stage dialog = TestSupport.window("Update Risk Limit");
		List<TextField> limits = onFx(() -> find(dialog.getScene().getRoot(), TextField.class));
		// The first field holds the allowed margin in the table's units: S102's 2000000 is shown
		// as 20.
		assertEquals("20", limits.get(0).getText());

		onFx(() -> {
			// Field 0 is the margin limit and field 1 the MTM limit, as the row "S102 8 35 45000"
			// below confirms.
			limits.get(0).setText("35");
			limits.get(1).setText("45000");
			return null;
		});
		laterOnFx(() -> button(dialog.getScene().getRoot(), "Update Limit").fire());
		pressOk("Confirmation Dialog");
		waitUntil("the new limits", () -> rows().contains("S102 8 35 45000"));

		// Enter in one field saves that limit alone
		select("S203");
		onFx(() -> {
			button(viewer, "Update Server").fire();
			return null;
		});
		Stage second = TestSupport.window("Update Risk Limit");
		TextField margin = onFx(() -> find(second.getScene().getRoot(), TextField.class).get(0));
		laterOnFx(() -> {
			margin.setText("12");
			margin.fireEvent(new javafx.event.ActionEvent());
		});
		pressOk("Confirmation Dialog");
		// Only the margin changed, so S203 keeps its MTM limit of 20000.
		waitUntil("the new margin", () -> rows().contains("S203 3 12 20000"));
	}

	/**
	 * Opens Change All, picks the mode (0 absolute, 1 percent, 2 current value), types the value in
	 * the field of that index and confirms. The dialog adds its fields in the order five absolute,
	 * four percent, two current value.
	 */
	private static void changeAll(int mode, int field, String value) throws Exception {
		// Field indexes: 0 to 4 are absolute, 5 to 8 percent, 9 and 10 current value.
		onFx(() -> {
			button(viewer, "Change All").fire();
			return null;
		});
		Parent root = TestSupport.window("Change All Limit").getScene().getRoot();
		onFx(() -> {
			find(root, RadioButton.class).get(mode).fire();
			find(root, TextField.class).get(field).setText(value);
			return null;
		});
		laterOnFx(() -> button(root, "Update All").fire());
		pressOk("Confirmation Dialog");
	}

	@Test
	@Order(4)
	void changeAllRaisesEveryUsersLimitsByTheChosenMode() throws Exception {
		// Percent field 6 raises the MTM limits by 10%: 50000 to 55000, 45000 to 49500, 20000 to
		// 22000.
		changeAll(1, 6, "10");
		waitUntil("MTM limits raised by 10%", () -> rows().containsAll(List.of("S101 12 25 55000", "S102 8 35 49500", "S203 3 12 22000")));

		// S101 gets 1200000 + 50000 = 1250000, which shows as 12, so the shown value drops the
		// fraction. S102 and S203 likewise show 8 and 3.
		changeAll(2, 9, "50000");
		// used margin times 100000 plus the value typed, shown again in units of 100000
		waitUntil("margins from the used margin", () -> rows().containsAll(List.of("S101 12 12 55000", "S102 8 8 49500", "S203 3 3 22000")));

		// Absolute field 0 sets every margin limit to 5, whatever its earlier value.
		changeAll(0, 0, "5");
		waitUntil("every margin limit set to 5", () -> rows().containsAll(List.of("S101 12 5 55000", "S102 8 5 49500", "S203 3 5 22000")));

		// the current value typed with grouping, as its prompt shows it
		changeAll(2, 9, "1,00,000");
		// S101 gets 1200000 + 100000 = 1300000, shown as 13. S102 gets 9 and S203 gets 4.
		waitUntil("margins one lakh over the used margin", () -> rows().containsAll(List.of("S101 12 13 55000", "S102 8 9 49500", "S203 3 4 22000")));
	}

	@Test
	@Order(5)
	void updateServerWithNoRowSelectedShowsAnError() throws Exception {
		onFx(() -> {
			// Order 3 left a row selected, so it is cleared here first.
			table.getSelectionModel().clearSelection();
			return null;
		});
		laterOnFx(() -> button(viewer, "Update Server").fire());
		pressOk("Error Dialog");
	}
}
