/*
 * Runs a JavaFX window that lists one risk row per trading user in a tree table, with a pinned
 * Total row, a text filter and dialogs that push new limits through RiskAggregator. start builds
 * the filter bar, the table and the main window, then initialises the aggregator and starts a
 * one-second timer whose ticks run processRiskAggregatorEvent on the FX application thread. That
 * method reads the updated per-user maps, creates or updates Trade objects kept in userIdTradeMap
 * and hung under the hidden root, and recomputes the Total row from the users that pass the
 * current filter. The filter text, the map, the root and the saved selection index are shared by
 * the poll, the filter listener and the dialog handlers, all of which run on the FX thread.
 */
package com.belremex.admin.rms;

import com.belremex.common.event.risk.RiskAggregator;
import com.belremex.common.util.ArrayMap;
import com.belremex.common.watchlist.WatchlistData;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Application, so JavaFX creates the instance and calls start on the FX application thread
 * once main has called launch.
 */
public class RiskSummaryViewer extends Application {

	/**
	 * Row index selected before the latest poll, or -1 when nothing is selected; the timer tick
	 * selects this index again after refreshing, so it follows the row position and not the user
	 * who was on it.
	 */
	int currentSelection;

	private RiskAggregator riskAggregator = new RiskAggregator();
	
	/**
	 * One Trade per user ID, plus the key "Total" for the summary row; rows are updated in place
	 * through this map, so the tree items keep pointing at the same Trade objects between polls.
	 */
	private Map<String, Trade> userIdTradeMap = new HashMap<>();
	private TreeTableView<Trade> treetableView = new TreeTableView<Trade>();
	/**
	 * Hidden parent of every row, because addTable turns off showing the root, so its own Trade
	 * values never appear; the user rows and the Total row are its children.
	 */
	final TreeItem<Trade> root = new TreeItem<Trade>(new Trade("S314","TraderS126", "Ratio", 0,100, 0, 0, 0.0, 0, 0,0,0,0,0,0));
	private final HBox hbox = new HBox();
	private final RmsTableView rmsTable = new RmsTableView();
	private final HBox filterHbox = new HBox();
	private final Button loadbtn = new Button("Load Available Servers");
	private final Button updateButton = new Button("Update Server");
	private static final Logger log = LoggerFactory.getLogger(RiskSummaryViewer.class);
	/**
	 * Replaced by the "Watchlist Data" value of each entry a poll reads, so it holds whatever the
	 * last processed entry carried.
	 */
	private WatchlistData watchlistData = new WatchlistData();
	private TextField filterField = new TextField();
	private Button changeAllMargin = new Button("Change All");
	private Button updateAllMargin = new Button("Update All");
	/**
	 * Shared by every Change All window, so the radio buttons of each newly opened window join
	 * this same group.
	 */
	private ToggleGroup group = new ToggleGroup();
	private final GridBoxView gridboxview = new GridBoxView();
	private TreeItem<Trade> filteredRoot;
	/**
	 * Current filter text; processRiskAggregatorEvent reads it so that the Total row sums only the
	 * users that would show under this filter.
	 */
	String filter = "";

	public static void main(String[] args) {
		// Reads the log4j configuration from a path relative to the working directory before
		// JavaFX starts.
		DOMConfigurator.configure("conf/log4j.xml");
		launch(RiskSummaryViewer.class, args);
	}

	private void filterBox() {
		// Every change of the text, each keystroke included, rebuilds the shown tree through
		// filterChanged.
		filterField.textProperty().addListener((observable, oldValue, newValue) -> {
			filterChanged(newValue);
		});
	}

	/**
	 * Empty text restores the full root. Otherwise a new root is built with the current Total row
	 * first, then every matching child. Before the first poll there is no Total row to add.
	 */
	private void filterChanged(String filter) {
		this.filter = filter;
		if (filter.isEmpty()) {
			treetableView.setRoot(root);
		} else {
			TreeItem<Trade> filteredRoot = new TreeItem<Trade>();
			Trade totalTrade = userIdTradeMap.get("Total");
			if (totalTrade != null) {
				TreeItem<Trade> total = new TreeItem<>(totalTrade);
				filteredRoot.getChildren().add(total);
			}
			// filter makes filteredRoot the table root once it has added the matching users after
			// the Total row.
			filter(root, filter, filteredRoot);
			treetableView.refresh();
		}
	}

	/**
	 * Adds every direct child of root whose user ID or trader name contains the filter, ignoring
	 * case, to filteredRoot and makes that the table root. The children are the same TreeItem
	 * objects held under the full root, not copies, so in-place updates from the poll show in the
	 * filtered view too. Example: filter "ab" keeps a user "XAB1" and drops "CD2" unless its
	 * trader name holds "AB".
	 */
	private void filter(TreeItem<Trade> root, String filter, TreeItem<Trade> filteredRoot) {
		if (filter.equals("")) {
			return;
		}
		for (TreeItem<Trade> child : root.getChildren()) {
			Trade childTreeItem = child.getValue();
			String userId = childTreeItem.getUserid().toUpperCase();
			String traderName = childTreeItem.getTrader().toUpperCase();
			if (shouldAddInFilter(userId, filter, traderName)) {
				filteredRoot.getChildren().add(child);
			}
		}
		treetableView.setRoot(filteredRoot);
	}

	/**
	 * An empty filter accepts every user; otherwise a case-insensitive substring match on either
	 * the user ID or the trader name is enough, so "tr" matches trader "Trader9" even when the
	 * user ID does not contain it.
	 */
	private boolean shouldAddInFilter(String userId, String filter, String traderName) {
		if (filter.isEmpty()) {
			return true;
		} else {
			boolean shouldAddInFilter = false;
			if (userId.toUpperCase().contains(filter.toUpperCase())) {
				shouldAddInFilter = true;
			} else if (traderName.toUpperCase().contains(filter.toUpperCase())) {
				shouldAddInFilter = true;
			}
			return shouldAddInFilter;
		}
	}

	private void fixTotalRow() {
		// Installs a sort policy that keeps the row with strategy "Total" ahead of every other row
		// whatever column the user sorts by, and orders the rest with the table's own column
		// comparator. It sorts the children of whichever root is shown, so the filtered view is
		// sorted the same way. Returning true reports the sort as done.
		treetableView.sortPolicyProperty().set(treeTableView -> {
			Comparator<? super TreeItem<Trade>> comparator = (model1, model2) -> {
				if (model1.getValue().getStrategy().equals("Total"))
					return -1;
				if (model2.getValue().getStrategy().equals("Total"))
					return 1;
				// With no sort column chosen the table comparator is null and the remaining rows
				// compare equal, so the list sort keeps their current order.
				if (treeTableView != null && treeTableView.getComparator() != null && model1 != null && model2 != null)
					return treeTableView.getComparator().compare(model1, model2);
				return 0;
			};
			treeTableView.getRoot().getChildren().sort(comparator);
			return true;
		});
	}

	
	/**
	 * Merges one batch of per-user maps from the aggregator into the tree. Each entry either
	 * creates a Trade and a tree item or updates the existing Trade through its setters; the
	 * caller's refresh repaints the table afterwards. A null or empty batch returns before
	 * anything changes, so the rows and the totals keep their last values.
	 */
	private void processRiskAggregatorEvent(RiskAggregator riskAggregator) throws ParseException{
		ArrayMap<String, Map<String, Object>> riskAggregatorData = riskAggregator.getUpdatedRiskData();

		if (riskAggregatorData == null || riskAggregatorData.size() == 0) {
			return;
		}

		// Saved here, before any row changes, for the timer tick to restore after its refresh.
		currentSelection = treetableView.getSelectionModel().getSelectedIndex();

		// This is used to save totals, not kept in individual UserTrader
		// objects
		int totalCmargin = 0;
		// The sums restart at zero on each call and cover only users that pass shouldAddInFilter;
		// the Total row is rewritten after every entry, so it holds the full sums once the loop
		// has finished.
		int totalMarginlimit = 0;
		int totalMTM = 0;
		int totaldelta = 0;
		double totalgamma = 0;
		int totalvega = 0;
		int totaltheta = 0;
		int totalmtmlimit = 0;
		for (Map<String, Object> userMap : riskAggregatorData.toArray()) {

			String userId = (String) userMap.get("UserId");
			String Trader = (String) userMap.get("Trader");
			String strategy = (String) userMap.get("Strategy");
			// Each (int) cast unboxes an Integer: a missing key throws NullPointerException and a
			// value of another type throws ClassCastException, and either one leaves the rest of
			// the batch unprocessed.
			int CurrentMargin = (int) userMap.get("Current Margin");
			int marginlimit = (int) userMap.get("Margin Limit");
			int TotalMtM = (int) userMap.get("Total MTM");
			int Delta = (int) userMap.get("Delta");
			double Gamma = 0;
			Object usergamma = userMap.get("Gamma");
				
			// A Double gamma is rounded to the nearest whole number, then printed with "#0.##" and
			// parsed back, so 2.6 becomes 3.0 for both the row and the total. A gamma of any other
			// type leaves the row value at 0 and adds nothing to the total.
			if (usergamma instanceof Double) {
					double ugamma = (double) usergamma;
					double roundGamma = Math.round(ugamma);
					if (!Double.isNaN(roundGamma)) {
						try {
							DecimalFormat format = new DecimalFormat("#0.##");
							String ratioStr = format.format(roundGamma);
							double decimalGamma = Double.parseDouble(ratioStr);
							Gamma = decimalGamma;
							if(shouldAddInFilter(userId,filter,Trader)) {
							totalgamma += roundGamma;
							}
						} catch (NumberFormatException ex) {
							log.error("Gamma is double", ex);
						}
					}
				}else if(usergamma instanceof Integer) {
					// An Integer gamma goes through the same print-and-parse step, and a whole
					// number passes through it unchanged: 5 gives "5" and then 5.
					int ugamma = (int) usergamma;
					int roundGamma = Math.round(ugamma);
					DecimalFormat format = new DecimalFormat("#0.##");
					String ratioStr = format.format(roundGamma);
					try {
						int decimalGamma = Integer.parseInt(ratioStr);
						Gamma = decimalGamma;
						if(shouldAddInFilter(userId,filter,Trader)) {
						totalgamma += roundGamma;
						}
					} catch (NumberFormatException ex) {
						log.error("Gamma is Integer", ex);
					}
			}
			int Vega = (int) userMap.get("Vega");
			int Theta = (int) userMap.get("Theta");
			int MTMLimit = (int) userMap.get("MTM Limit");
			int OrderLimit = (int) userMap.get("OrderValue Limit");
			int QuantityLimit = (int) userMap.get("Quantity Limit");
			int RatioMaxLimit = (int) userMap.get("RatioMax Limit");
			int totalDeltaMaxLimit =  (int) userMap.get("TotalDeltaMax Limit");
			watchlistData = (WatchlistData) userMap.get("Watchlist Data");
			// Only users that match the current filter count toward the integer totals, so the
			// Total row agrees with the rows the filtered view shows.
			if(shouldAddInFilter(userId,filter,Trader)) {
			totalMarginlimit += marginlimit;
			totalMTM += TotalMtM;
			totaldelta += Delta;
			totalCmargin += CurrentMargin;
			totalvega += Vega;
			totaltheta += Theta;
			totalmtmlimit += MTMLimit;
			}
			double sumG = 0;
			Object totalvaule = totalgamma;
			// The running gamma sum is rounded and printed once more, so a sum of 3.0 and 2.0
			// becomes "5" and sumG is 5.0.
			double totalRoundGamma = Math.round(totalgamma);
			if (totalvaule instanceof Double) {
				DecimalFormat format = new DecimalFormat("#0.##");
				String ratioStr = format.format(totalRoundGamma);
				try {
					double decimalGamma = Double.parseDouble(ratioStr);
					sumG = decimalGamma;
				} catch (NumberFormatException ex) {
					log.error("totalGamma is double", ex);
				}
			}else if(totalvaule instanceof Integer) {
				DecimalFormat format = new DecimalFormat("#0.##");
				String ratioStr = format.format(totalRoundGamma);
				try {
					int decimalGamma = Integer.parseInt(ratioStr);
					sumG = decimalGamma;
				} catch (NumberFormatException ex) {
					log.error("totalGamma is Integer", ex);
				}
			}

			// Refresh RiskSummaryViewer screen
			
				fixTotalRow();

				// The Total row is created on the first entry of the first non-empty batch, before
				// any user row, so it is the first child of root; its strategy "Total" is what the
				// sort policy and the row factory look for. Later calls update that Trade in
				// place.
				Trade totalTrade = userIdTradeMap.get("Total");
				if (totalTrade == null) {

					totalTrade = new Trade("::", " ", "Total", totalCmargin,
							totalMarginlimit, totalMTM, totaldelta, sumG,
							totalvega, totaltheta, totalmtmlimit, 0,0,0,0);
					TreeItem<Trade> node = new TreeItem<>(totalTrade);
					root.getChildren().add(node);
					userIdTradeMap.put("Total", totalTrade);
					node.setExpanded(true);

				} else {

					totalTrade.setCurrentmargin(totalCmargin);
					totalTrade.setMarginLimit( totalMarginlimit);
					totalTrade.setTotalmtm( totalMTM);
					totalTrade.setDelta( totaldelta);
					totalTrade.setGamma( sumG);
					totalTrade.setVega(totalvega);
					totalTrade.setTheta( totaltheta);
					totalTrade.setMtmlimit(totalmtmlimit);
				
			}

			// Users are matched by user ID only; an existing Trade has every other field
			// overwritten, trader and strategy included, while its user ID is the map key and
			// stays as first seen.
			Trade trade = userIdTradeMap.get(userId);
			if (trade == null) {
				trade = new Trade(userId, Trader, strategy, CurrentMargin, marginlimit, TotalMtM, Delta, Gamma, Vega,
						Theta, MTMLimit, OrderLimit, QuantityLimit, RatioMaxLimit, totalDeltaMaxLimit);
				TreeItem<Trade> node = new TreeItem<>(trade);
				root.getChildren().add(node);
				userIdTradeMap.put(userId, trade);
				node.setExpanded(true);
				// A filtered view is built again, so that a new matching user shows in it
				if (!filter.isEmpty()) {
					filterChanged(filter);
				}
			} else {
					trade.setCurrentmargin(CurrentMargin);
					trade.setMarginLimit(marginlimit);
					trade.setTotalmtm(TotalMtM);
					trade.setDelta(Delta);
					trade.setGamma(Gamma);
					trade.setVega(Vega);
					trade.setTheta(Theta);
					trade.setMtmlimit(MTMLimit);
					trade.setOrdervaluelimit(OrderLimit);
					trade.setQuantitylimit(QuantityLimit);
					trade.setTrader(Trader);
					trade.setStrategy(strategy);
					trade.setRatioMaxLimitValue(RatioMaxLimit);
					trade.setTotalDeltaMaxLimit(totalDeltaMaxLimit);
			}
		}

	}

	/**
	 * Fetches the columns from rmsTable; the order given to setAll, not the order of these calls,
	 * is the on-screen order. The root is hidden so only its children show as rows.
	 */
	private void addTable() {

		TreeTableColumn<Trade, String> strategy = rmsTable.strategyColumn();
		TreeTableColumn<Trade, String> userid = rmsTable.userIdColumn();
		TreeTableColumn<Trade, String> trader = rmsTable.traderNameColumn();
		TreeTableColumn<Trade, Number> cuurntMargin = rmsTable.usedMarginColumn();
		TreeTableColumn<Trade, Number> marginLimit = rmsTable.allowedMarginColumn();
		TreeTableColumn<Trade, Number> totalMTM = rmsTable.totalMTMColumn();
		TreeTableColumn<Trade, Number> delta = rmsTable.deltaColumn();
		TreeTableColumn<Trade, Number> gamma = rmsTable.gammaColumn();
		TreeTableColumn<Trade, Number> vega = rmsTable.vegaColumn();
		TreeTableColumn<Trade, Number> theta = rmsTable.thetaColumn();
		TreeTableColumn<Trade, Number> mtmLimit = rmsTable.mtmLimitCloumn();
		TreeTableColumn<Trade, Number> orderValueLimit = rmsTable.OrderValueLimitCloumn();
		TreeTableColumn<Trade, Number> quantityValueLimit = rmsTable.QuantityValueLimitCloumn();
		TreeTableColumn<Trade, Number> ratioMaxLimit = rmsTable.RatioMaxLimitCloumn();
		TreeTableColumn<Trade, Number> deltaMaxLimit = rmsTable.TotalDeltaMaxLimitCloumn();
		// Set the root node
		treetableView.setRoot(root);
		treetableView.setShowRoot(false);
		treetableView.setPrefHeight(880);
		treetableView.setPrefWidth(2400);

		treetableView.getColumns().setAll(strategy, userid,cuurntMargin, marginLimit, trader, delta, gamma, vega, theta,
				totalMTM, mtmLimit, orderValueLimit,quantityValueLimit,ratioMaxLimit, deltaMaxLimit);
		treetableView.setTableMenuButtonVisible(true);
		// With multiple selection, getSelectedIndex, which the dialog handlers use, returns the
		// most recently selected row.
		treetableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	/**
	 * Clears the current selection before switching back to whole-row selection, so no cell-level
	 * selection is left over.
	 */
	public void setRowSelection() {
		treetableView.getSelectionModel().clearSelection();
		treetableView.getSelectionModel().setCellSelectionEnabled(false);
	}

	/**
	 * Clears the selection first, then lets single cells be selected instead of whole rows.
	 */
	public void setCellSelection() {
		treetableView.getSelectionModel().clearSelection();
		treetableView.getSelectionModel().setCellSelectionEnabled(true);
	}

	@Override
	public void start(Stage primaryStage) {
		final File image = new File("resources/smc.png");
		final Image icon = new Image("file:///" + image.getAbsolutePath().replace("\\", "/"));

		// Adding filter bar
		filterBox();

		// Adding Column to tableViewer
		addTable();
		// TableViewer display
		dispalyView(primaryStage, icon);

		// Risk Aggregator initialisation
		riskAggregator = new RiskAggregator();
		// Replaces the instance created by the field initializer; the handlers registered below
		// read the field when they run, so they use this initialised instance.
		riskAggregator.init();

		// Property Set to connect JMX
		System.setProperty("JMX_IP", "localhost");
		log.info("Data retraving JMX Connection:"+riskAggregator);
		// Polls the risk aggregator every second on a background timer

		Runnable task = new Runnable() {
			public void run() {
				// This thread only creates the Timer and schedules it, then ends; the Timer runs
				// its ticks on its own thread, which is not a daemon, so System.exit in the close
				// handler ends it together with the JVM.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The tree, its selection and the map are changed on the FX application thread only.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								try {
									processRiskAggregatorEvent(riskAggregator);
									treetableView.refresh();
									// If the refresh or the row changes lost the saved selection,
									// a second runLater selects the same index again in a later FX
									// event.
									if (currentSelection != -1
											&& !treetableView.getSelectionModel().isSelected(currentSelection)) {
										Platform.runLater(new Runnable() {
											@Override
											public void run() {
												try {
													treetableView.getSelectionModel().select(currentSelection);

												} catch (Exception e) {
													log.error("Problem retrieving Selection Row:",e);

												}
											}
										});
									}

								} catch (ParseException e) {
									// Only ParseException, which processRiskAggregatorEvent
									// declares, is caught here; other exceptions escape the tick.
									e.printStackTrace();
								}
							}
						});
					}
				}, 0, 1000);
			}
		};
		Thread backgroundThread = new Thread(task);
		backgroundThread.setDaemon(true);
		backgroundThread.start();

		// Shortcut display row details single row with spacebar
		treetableView.setOnKeyReleased(evt -> {
			// Space opens the limit editor for the selected row. With nothing selected,
			// getSelectedIndex is -1, no tree item is found, and the NullPointerException that
			// follows is caught and logged below.
			if (evt.getCode() == KeyCode.SPACE) {
				try {

					TreeTableViewSelectionModel<Trade> selectionModel = treetableView.getSelectionModel();
					int index = selectionModel.getSelectedIndex();
					TreeItem<Trade> trader1 = treetableView.getTreeItem(index);

					// The limits are passed as their toString text to gridboxview.Gridview,
					// together with the grid, the new 420 by 430 non-resizable window and the
					// aggregator.
					String user = trader1.getValue().getUserid();
					String traderName = trader1.getValue().getTrader();
					String strategyName = trader1.getValue().getStrategy();
					String marginLimit = trader1.getValue().getMarginlimit().toString();
					String mtmLimit = trader1.getValue().getMtmlimit().toString();
					String orderValueLimit = trader1.getValue().getOrdervaluelimit().toString();
					String quantityValueLimit = trader1.getValue().getQuantitylimit().toString();
					String ratioMaxLimit = trader1.getValue().getRatioMaxLimitValue().toString();
					String totalDeltaMaxLimit = trader1.getValue().getTotalDeltaMaxLimit().toString();

					GridPane grid = new GridPane();
					grid.setHgap(10);
					grid.setVgap(10);
					grid.setPadding(new Insets(25, 25, 25, 25));
					Scene secondScene = new Scene(grid, 420, 430);

					Stage secondStage = new Stage();
					secondStage.getIcons().add(icon);

					final File secondcss = new File("resources/Second.css");
					secondScene.getStylesheets().add("file:///" + secondcss.getAbsolutePath().replace("\\", "/"));
					secondStage.setTitle("Update Risk Limit");
					secondStage.resizableProperty().setValue(Boolean.FALSE);
					secondStage.setScene(secondScene);
					secondStage.show();

					// Escape closes only this editor window, leaving the main window open.
					secondScene.setOnKeyReleased(rowevent -> {

						if (rowevent.getCode() == KeyCode.ESCAPE) {
							secondStage.close();
						}
					});
					gridboxview.Gridview(user, traderName, strategyName, grid, marginLimit, mtmLimit, orderValueLimit,
							quantityValueLimit, ratioMaxLimit, totalDeltaMaxLimit, user, secondStage, riskAggregator);
				} catch (NullPointerException e) {
					log.error("Error Row Selection Updated Data: ", e);
				}
			}
		});

		// Displays Total row with background style
		treetableView.setRowFactory(tv -> {

			// Rows are recycled as the table scrolls, so each call either styles the Total row or
			// resets every property it set, even for rows that hold no item.
			TreeTableRow<Trade> row = new TreeTableRow<Trade>() {
				@Override
				protected void updateItem(Trade item, boolean empty) {
					super.updateItem(item, empty);
					if (item == null || empty) {
						setText(null);
						setStyle("");
					} else {
						if (item.getStrategy().equals("Total")) {
							// The Total row is greyed out when its Trade's isActive returns false.
							setDisable(item != null && !item.isActive());
							setText(item.toString());
							setStyle(
									"-fx-background-color: #F0F8FF; " + "-fx-text-fill: black; -fx-font-weight:bold; "
											+ "-fx-font-size:12px;");
						} else {
							// A row that showed the Total row before is reused for a user
							setDisable(false);
							setText(null);
							setStyle("");
						}
					}
				}
			};
			row.setOnMouseClicked(event -> {
				// Double-clicking a non-empty row opens the same editor as Space, but reads the
				// values from the selected index, which the first click of the double click
				// selects.
				if (event.getClickCount() == 2 && (!row.isEmpty())) {
					try {

						Trade rowData = row.getItem();
						TreeTableViewSelectionModel<Trade> selectionModel = treetableView.getSelectionModel();
						int index = selectionModel.getSelectedIndex();
						TreeItem<Trade> trader1 = treetableView.getTreeItem(index);

						String user = trader1.getValue().getUserid();
						String traderName = trader1.getValue().getTrader();
						String strategyName = trader1.getValue().getStrategy();
						String marginLimit = trader1.getValue().getMarginlimit().toString();
						String mtmLimit = trader1.getValue().getMtmlimit().toString();
						String orderValueLimit = trader1.getValue().getOrdervaluelimit().toString();
						String quantityValueLimit = trader1.getValue().getQuantitylimit().toString();
						String ratioMaxLimit = trader1.getValue().getRatioMaxLimitValue().toString();
						String totalDeltaMaxLimit = trader1.getValue().getTotalDeltaMaxLimit().toString();

						GridPane grid = new GridPane();
						grid.setHgap(10);
						grid.setVgap(10);
						grid.setPadding(new Insets(25, 25, 25, 25));
						Scene secondScene = new Scene(grid, 420, 430);

						Stage secondStage = new Stage();
						secondStage.getIcons().add(icon);

						final File secondcss = new File("resources/Second.css");
						secondScene.getStylesheets().add("file:///" + secondcss.getAbsolutePath().replace("\\", "/"));
						secondStage.setTitle("Update Risk Limit");
						secondStage.resizableProperty().setValue(Boolean.FALSE);
						secondStage.setScene(secondScene);
						secondStage.show();

						secondScene.setOnKeyReleased(rowevent -> {

							if (rowevent.getCode() == KeyCode.ESCAPE) {
								secondStage.close();
							}
						});

						// An extra text field holding the quantity limit is placed at column 1,
						// row 8 of the grid before Gridview fills it.
						final TextField quantityLimitTextBox = new TextField(quantityValueLimit);
						grid.add(quantityLimitTextBox, 1, 8);

						gridboxview.Gridview(user, traderName, strategyName, grid, marginLimit, mtmLimit,
								orderValueLimit, quantityValueLimit, ratioMaxLimit, totalDeltaMaxLimit, user,
								secondStage, riskAggregator);
					} catch (NullPointerException e) {
						log.error("Error Row Selection Updated Data: ", e);
					}
				}
			});
			return row;
		});

		// LoadServer
		loadbtn.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Calls asyncInitialize on the same aggregator the timer polls.
				riskAggregator.asyncInitialize();

			}
		});

		// UpdateServer
		updateButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
					try {

						TreeTableViewSelectionModel<Trade> selectionModel =treetableView.getSelectionModel();
						int index = selectionModel.getSelectedIndex();
						TreeItem<Trade> trader1 = treetableView.getTreeItem(index);
						// Unlike the Space and double-click paths, a missing selection is checked
						// here and reported in an error dialog instead of a logged exception.
						if (trader1 != null) {
							String user = trader1.getValue().getUserid();
							String traderName = trader1.getValue().getTrader();
							String strategyName = trader1.getValue().getStrategy();
							String marginLimit = trader1.getValue().getMarginlimit().toString();
							String mtmLimit = trader1.getValue().getMtmlimit().toString();
							String orderValueLimit = trader1.getValue().getOrdervaluelimit().toString();
							String quantityValueLimit = trader1.getValue().getQuantitylimit().toString();
							String ratioMaxLimit = trader1.getValue().getRatioMaxLimitValue().toString();
							String totalDeltaMaxLimit = trader1.getValue().getTotalDeltaMaxLimit().toString();

							GridPane grid = new GridPane();
							grid.setHgap(10);
							grid.setVgap(10);
							grid.setPadding(new Insets(25, 25, 25, 25));
							Scene secondScene = new Scene(grid, 420, 430);

							Stage secondStage = new Stage();
							secondStage.getIcons().add(icon);

							final File secondcss = new File("resources/Second.css");
							secondScene.getStylesheets().add("file:///" + secondcss.getAbsolutePath().replace("\\", "/"));
							secondStage.setTitle("Update Risk Limit");
							secondStage.resizableProperty().setValue(Boolean.FALSE);
							secondStage.setScene(secondScene);
							secondStage.show();

							secondScene.setOnKeyReleased(evt -> {

								if (evt.getCode() == KeyCode.ESCAPE) {
									secondStage.close();
								}
							});
							gridboxview.Gridview(user, traderName, strategyName, grid, marginLimit, mtmLimit,
									orderValueLimit, quantityValueLimit, ratioMaxLimit, totalDeltaMaxLimit, user,
									secondStage, riskAggregator);
							
						} else {
							Alert alert = new Alert(AlertType.ERROR);
							alert.setTitle("Error Dialog");
							alert.setHeaderText("Look, a Error Dialog");
							alert.setContentText("Please Select Row... ");
							Optional<ButtonType> result = alert.showAndWait();
							// showAndWait blocks until the dialog closes; only an OK answer is
							// logged.
							if (result.get() == ButtonType.OK) {
								log.error("Row Selection Error ");
							}
						}
					} catch (NullPointerException e) {
						log.error("Error Update Servers Updated Data: ", e);
					}
				
			}
		});

		// Change AllServer margin limit
		changeAllMargin.setOnAction(event -> {
			
			// Each click opens a fresh 800 by 400 window; initDisplay fills it and wires the bulk
			// update.
			GridPane secondgrid = new GridPane();
			secondgrid.setHgap(10);
			secondgrid.setVgap(10);
			secondgrid.setPadding(new Insets(25, 25, 25, 25));
			Scene allLimitScene = new Scene(secondgrid, 800, 400);

			Stage thirdStage = new Stage();
			thirdStage.getIcons().add(icon);

			final File secondcss = new File("resources/Second.css");
			allLimitScene.getStylesheets().add("file:///" + secondcss.getAbsolutePath().replace("\\", "/"));
			thirdStage.setTitle("Change All Limit");
			thirdStage.resizableProperty().setValue(Boolean.FALSE);
			thirdStage.setScene(allLimitScene);
			thirdStage.show();

			allLimitScene.setOnKeyReleased(evt -> {
				if (evt.getCode() == KeyCode.ESCAPE) {
					thirdStage.close();
				}
			});
			
			initDisplay(secondgrid, thirdStage, riskAggregator);
		});
	}

	// A UI screen
	public void dispalyView(Stage primaryStage, Image icon) {

		// Lays out the filter bar above the table and the three buttons below it in a VBox inside
		// a StackPane, then shows the 1200 by 700 main window.
		StackPane stakepane = new StackPane();
		stakepane.autosize();
		primaryStage.setTitle("FIRST - Fast Intelligent Risk-Managed Systematic Trading :: Risk Summary");
		filterHbox.getChildren().addAll(filterField);
		hbox.getChildren().addAll(loadbtn, updateButton, changeAllMargin);
		hbox.setPadding(new Insets(10, 0, 0, 10));
		hbox.setSpacing(5);
		VBox vbox = new VBox();
		vbox.setPadding(new Insets(-10, 0, 0, -10));
		vbox.setSpacing(5);
		vbox.getChildren().addAll(filterHbox, treetableView, hbox);
		stakepane.getChildren().addAll(vbox);
		primaryStage.setScene(new Scene(stakepane, 1200, 700));

		final File firstcss = new File("resources/Stakepane.css");
		stakepane.getStylesheets().add("file:///" + firstcss.getAbsolutePath().replace("\\", "/"));
		primaryStage.getIcons().add(icon);
		primaryStage.show();

		// Confirmation open to close RiskSummaryViewer
		primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			// Asks before closing. OK ends the JVM with System.exit, which also stops the
			// non-daemon timer thread; Cancel consumes the event so the window stays open.
			public void handle(WindowEvent t) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you sure you want to exit?");
				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK) {
					Platform.exit();
					System.exit(0);
				} else if (result.get() == ButtonType.CANCEL) {
					t.consume();
					primaryStage.show();
				}
			}
		});
	}

	public void initDisplay(GridPane secondgrid, Stage thirdStage, RiskAggregator riskAggregator) {
		
		// Builds the Change All form: labels in column 0 and one column of text fields per mode
		// under three radio buttons, absolute in column 1, percent in column 2 and current value
		// in column 3. All fields start disabled, and choosing a mode enables its own column and
		// disables the other two. Disabling a field keeps its text, and the update handler reads
		// every field whatever its state. The single updateAllMargin button moves into the newest
		// grid and gets a new handler, so it acts on the fields of the window opened last.
		Label Mlimit = new Label("Margin Limit :");
		secondgrid.add(Mlimit, 0, 2);
		Label mtmLimit = new Label("MTM Limit :");
		secondgrid.add(mtmLimit, 0, 3);
		Label ordervalueLimit = new Label("OrderValue Limit :");
		secondgrid.add(ordervalueLimit, 0, 4);
		Label quantityLimit = new Label("Quantity Limit :");
		secondgrid.add(quantityLimit, 0, 5);
		Label deltaLimit = new Label("DeltaMax Limit :");
		secondgrid.add(deltaLimit, 0, 6);
		
		
		
		RadioButton rbabsolute = new RadioButton("Increase By Absolute Value");
		rbabsolute.setId("style-text");
		rbabsolute.setToggleGroup(group);
		secondgrid.add(rbabsolute, 1, 0);
		final TextField changeAllMLimit = new TextField();
		changeAllMLimit.setPromptText("Absolute Value");
		changeAllMLimit.setDisable(true);
		secondgrid.add(changeAllMLimit, 1, 2);
		final TextField changeAllmtmLimit = new TextField();
		changeAllmtmLimit.setPromptText("Absolute Value");
		changeAllmtmLimit.setDisable(true);
		secondgrid.add(changeAllmtmLimit, 1, 3);
		final TextField changeAllordervalyeLimit = new TextField();
		changeAllordervalyeLimit.setPromptText("Absolute Value");
		changeAllordervalyeLimit.setDisable(true);
		secondgrid.add(changeAllordervalyeLimit, 1, 4);
		final TextField changeAllquantityLimit = new TextField();
		changeAllquantityLimit.setPromptText("Absolute Value");
		changeAllquantityLimit.setDisable(true);
		secondgrid.add(changeAllquantityLimit, 1, 5);
		final TextField changeAlldeltaMaxLimit = new TextField();
		changeAlldeltaMaxLimit.setPromptText("Absolute Value");
		changeAlldeltaMaxLimit.setDisable(true);
		secondgrid.add(changeAlldeltaMaxLimit, 1, 6);
		
		
		RadioButton rbPersentage = new RadioButton("Increase By %");
		rbPersentage.setId("style-text");
		rbPersentage.setToggleGroup(group);
		secondgrid.add(rbPersentage, 2, 0);
		final TextField persantageMLimit = new TextField();
		persantageMLimit.setPromptText("%");
		persantageMLimit.setDisable(true);
		secondgrid.add(persantageMLimit, 2, 2);
		final TextField persantagemtmLimit = new TextField();
		persantagemtmLimit.setPromptText("%");
		persantagemtmLimit.setDisable(true);
		secondgrid.add(persantagemtmLimit, 2, 3);
		final TextField persantageordervalueLimit = new TextField();
		persantageordervalueLimit.setPromptText("%");
		persantageordervalueLimit.setDisable(true);
		secondgrid.add(persantageordervalueLimit, 2, 4);
		final TextField persantageAllquantityLimit = new TextField();
		persantageAllquantityLimit.setPromptText("%");
		persantageAllquantityLimit.setDisable(true);
		secondgrid.add(persantageAllquantityLimit, 2, 5);
		
		
		
		RadioButton rblakh = new RadioButton("Increase By Current Value");
		rblakh.setId("style-text");
		rblakh.setToggleGroup(group);
		secondgrid.add(rblakh, 3, 0);
		final TextField lakhmarginLimit = new TextField();
		// The prompt shows a grouped number; the update handler strips commas before parsing, so
		// "1,00,000" is read as 100000.
		lakhmarginLimit.setPromptText("1,00,000");
		lakhmarginLimit.setDisable(true);
		secondgrid.add(lakhmarginLimit, 3, 2);
		final TextField usedMTMLimit = new TextField();
		usedMTMLimit.setPromptText("1,00,000");
		usedMTMLimit.setDisable(true);
		secondgrid.add(usedMTMLimit, 3, 3);
		
		// Update default Server margin limit
		secondgrid.add(updateAllMargin, 2, 14);

		// Limit is increase by absolute value
		rbabsolute.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// Reacts only when this button ends up selected; the absolute column is the only
				// one with a DeltaMax field.
				if (rbabsolute.isSelected()) {
					changeAllMLimit.setDisable(false);
					changeAllmtmLimit.setDisable(false);
					changeAllordervalyeLimit.setDisable(false);
					changeAllquantityLimit.setDisable(false);
					changeAlldeltaMaxLimit.setDisable(false);
					
					persantageMLimit.setDisable(true);
					persantagemtmLimit.setDisable(true);
					persantageordervalueLimit.setDisable(true);
					persantageAllquantityLimit.setDisable(true);
					
					lakhmarginLimit.setDisable(true);
					usedMTMLimit.setDisable(true);
				}
			}
		});

		// Limit is increase by Percentage value
		rbPersentage.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// Enables the four percent fields; DeltaMax has no percent field, so it cannot be
				// changed in this mode.
				if (rbPersentage.isSelected()) {
					persantageMLimit.setDisable(false);
					persantagemtmLimit.setDisable(false);
					persantageordervalueLimit.setDisable(false);
					persantageAllquantityLimit.setDisable(false);
					
					changeAllMLimit.setDisable(true);
					changeAllmtmLimit.setDisable(true);
					changeAllordervalyeLimit.setDisable(true);
					changeAllquantityLimit.setDisable(true);
					changeAlldeltaMaxLimit.setDisable(true);
					
					lakhmarginLimit.setDisable(true);
					usedMTMLimit.setDisable(true);
				}
			}
		});

		// Limit is increase by Current
		rblakh.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// Enables only the margin and MTM fields, the two limits this mode can change.
				if (rblakh.isSelected()) {
					lakhmarginLimit.setDisable(false);
					usedMTMLimit.setDisable(false);
					
					persantageMLimit.setDisable(true);
					persantagemtmLimit.setDisable(true);
					persantageordervalueLimit.setDisable(true);
					persantageAllquantityLimit.setDisable(true);
					
					changeAllMLimit.setDisable(true);
					changeAllmtmLimit.setDisable(true);
					changeAllordervalyeLimit.setDisable(true);
					changeAllquantityLimit.setDisable(true);
					changeAlldeltaMaxLimit.setDisable(true);
				}
			}
		});

		// Confirmation popup, then pushes the entered limits for every trader
		updateAllMargin.setOnAction(e -> {

			// Nothing is sent and the window stays open unless the answer is OK.
			Alert alert = new Alert(AlertType.CONFIRMATION);
			alert.setTitle("Confirmation Dialog");
			alert.setHeaderText("Look, a Confirmation Dialog");
			alert.setContentText("Are you ok with Updated Value ?");
			Optional<ButtonType> result = alert.showAndWait();
			if (result.get() == ButtonType.OK) {

				// Every filled field sends its own update for every entry in the map, in the order
				// absolute, percent, then current value. When several margin fields are filled,
				// several margin updates go out for the same user. A field that isn't a number is
				// skipped for every user alike.
				for (Trade trade : userIdTradeMap.values()) {
					// The Total row is no user of the servers
					if (trade.getStrategy().equals("Total")) {
						continue;
					}
					double newNetPositionLimit, mtm;
					// HashMap iteration has no defined order, so users are updated in no
					// particular sequence. Each limit is taken through intValue, dropping any
					// fraction before the arithmetic below.
					String userId = trade.getUserid();
					double margin = trade.getMarginlimit().intValue();
					mtm = trade.getMtmlimit().intValue();
					double ordervalue = trade.getOrdervaluelimit().intValue();
					double quantity = trade.getQuantitylimit().intValue();
					double usedmargin = trade.getCurrentmargin().intValue();
					double totalMTM =  trade.getTotalmtm().intValue();
					double deltaMaxLimit =  trade.getTotalDeltaMaxLimit().intValue();

					final String changeAllMLimitValue = changeAllMLimit.getText();
					if (changeAllMLimitValue != null && !changeAllMLimitValue.isEmpty()) {
						try {
							newNetPositionLimit = Double.parseDouble(changeAllMLimitValue);
							// Absolute margin is entered in units of 100000: 5 sends 500000.
							riskAggregator.updateNetPositionLimit(userId, newNetPositionLimit * 100000.0);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String changeAllmtmLimitvalue = changeAllmtmLimit.getText();
					if (changeAllmtmLimitvalue != null && !changeAllmtmLimitvalue.isEmpty()) {
						try {
							double newmtmLimit = Double.parseDouble(changeAllmtmLimitvalue);
							// The MTM, order value, quantity and DeltaMax absolute values are sent
							// as entered, with no scaling.
							riskAggregator.updateMtMLimit(userId, newmtmLimit);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					
					final String changeAllordervalyeLimitvalue = changeAllordervalyeLimit.getText();
					if (changeAllordervalyeLimitvalue != null && !changeAllordervalyeLimitvalue.isEmpty()) {
						try {
							double newordervalueLimit = Double.parseDouble(changeAllordervalyeLimitvalue);
							riskAggregator.updateOrderValueLimit(userId, newordervalueLimit);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					
					final String changeAllquantityLimitvalue = changeAllquantityLimit.getText();
					if (changeAllquantityLimitvalue != null && !changeAllquantityLimitvalue.isEmpty()) {
						try {
							double newquantityvalueLimit = Double.parseDouble(changeAllquantityLimitvalue);
							riskAggregator.updateQuantityLimit(userId, newquantityvalueLimit);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					
					final String changeAllDeltaMaxLimitValue = changeAlldeltaMaxLimit.getText();
					if(changeAllDeltaMaxLimitValue != null && !changeAllDeltaMaxLimitValue.isEmpty()) {
						try {
							double newDeltaMaxLimitValue = Double.parseDouble(changeAllDeltaMaxLimitValue);
							riskAggregator.updateTotalDeltaMaxLimit(userId, newDeltaMaxLimitValue);
					}catch (NullPointerException | NumberFormatException e2) {
						e2.printStackTrace();
						}
					}
					
					final String persentagemarginvalue = persantageMLimit.getText();
					if (persentagemarginvalue != null && !persentagemarginvalue.isEmpty()) {
						try {
							newNetPositionLimit = Double.parseDouble(persentagemarginvalue);
							// Percent raises the current limit: margin 10 with 20 gives 10 * 20 /
							// 100 + 10 = 12, sent as 1200000; a negative percent lowers it.
							double marginLimitmath = ((margin * newNetPositionLimit) / 100) + margin;
							riskAggregator.updateNetPositionLimit(userId, marginLimitmath * 100000.0);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String persentagMTMLimitValue = persantagemtmLimit.getText();
					if (persentagMTMLimitValue != null && !persentagMTMLimitValue.isEmpty()) {
						try {
							double newmtmLimit = Double.parseDouble(persentagMTMLimitValue);
							// Same rule, unscaled: an MTM limit of 50000 with 10 sends 55000.
							double mtmLimitmath = ((mtm * newmtmLimit) / 100) + mtm;
							riskAggregator.updateMtMLimit(userId, mtmLimitmath);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String persantageordervalueLimitvalue = persantageordervalueLimit.getText();
					if (persantageordervalueLimitvalue != null && !persantageordervalueLimitvalue.isEmpty()) {
						try {
							double newordervalueLimit = Double.parseDouble(persantageordervalueLimitvalue);
							// Order value follows the same rule: a limit of 200000 with 5 sends
							// 210000.
							double orderValuemath = ((ordervalue * newordervalueLimit) / 100) + ordervalue;
							riskAggregator.updateOrderValueLimit(userId, orderValuemath);
						}catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String persantageAllquantityLimitvalue = persantageAllquantityLimit.getText();
					if (persantageAllquantityLimitvalue != null && !persantageAllquantityLimitvalue.isEmpty()) {
						try {
							double newquantityvalueLimit = Double.parseDouble(persantageAllquantityLimitvalue);
							double quantitymath = ((quantity * newquantityvalueLimit) / 100) + quantity;
							riskAggregator.updateQuantityLimit(userId, quantitymath);
						}catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String lakhMLimitValue = lakhmarginLimit.getText();
					if (lakhMLimitValue != null && !lakhMLimitValue.isEmpty()) {
						try {
							newNetPositionLimit = Double.parseDouble(lakhMLimitValue.replace(",", ""));
							// Current-value margin adds the entered amount to the used margin
							// scaled by 100000: used margin 3 with "1,00,000" sends 300000 +
							// 100000 = 400000.
							double marginmath = (usedmargin * 100000) + newNetPositionLimit;
							riskAggregator.updateNetPositionLimit(userId, marginmath);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
					final String usedMTMValue = usedMTMLimit.getText();
					if (usedMTMValue != null && !usedMTMValue.isEmpty()) {
						try {
							double newUsedMtmLimit = Double.parseDouble(usedMTMValue.replace(",", ""));
							// Current-value MTM adds the entered amount to the user's total MTM:
							// "50,000" with a total MTM of -20000 sends 30000.
							double newMtmLimitmath = newUsedMtmLimit + totalMTM;
							riskAggregator.updateMtMLimit(userId, newMtmLimitmath);
						} catch (NullPointerException | NumberFormatException e2) {
							e2.printStackTrace();
						}
					}
				}
				// Closes the window only after every user has been sent its updates; this handler
				// changes no Trade, so the table shows new limits only once a poll carries them.
				thirdStage.close();
			}
		});

	}



	/**
	 * Returns the watchlist data from the last processed poll entry, or the value set through the
	 * setter if no entry has been processed since.
	 */
	public WatchlistData getWatchlistData() {
		return watchlistData;
	}

	/**
	 * A value set here is replaced by the next poll entry that is processed.
	 */
	public void setWatchlistData(WatchlistData watchlistData) {
		this.watchlistData = watchlistData;
	}

}
