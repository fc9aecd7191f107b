/*
 * A JavaFX desktop tool for viewing and switching the ENABLED flag of rows in the algo.contract
 * and algo.security tables, and for replacing all Contract rows from a contract file. main reads a
 * Spring context to fill the static SessionFactory and DataSource, then launches the application;
 * start needs the DataSource for its autocomplete lists, and every handler needs the
 * SessionFactory, so both must be set before launch. The search handlers clear and refill the
 * children of the shared root tree item with Updater rows and keep countOfRows in step, and
 * fetchCountOfRows then posts that count to a label. The Save handler walks the same rows, looks
 * up each token's stored flag and issues grouped UPDATE statements. Menu items swap between a
 * search screen and a load screen by building a new Scene around nodes that are created once in
 * start and reused.
 */
package com.belremex.admin.contract.updater;

import com.belremex.admin.ContractProvider;
import com.belremex.common.IPersistenceManager;
import com.belremex.common.staticdata.Contract;
import com.belremex.common.staticdata.ContractFileParser;
import com.belremex.common.util.TimeUtil;
import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.log4j.xml.DOMConfigurator;
import org.controlsfx.control.textfield.TextFields;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Instances made by Application.launch run start; the load handler also builds a plain instance
 * only to call loadContractFromFile, which shares the static SessionFactory.
 */
public class ContractUpdater extends Application {

	private static final Logger log = LoggerFactory.getLogger(ContractUpdater.class);

	/**
	 * Created when the object is built, so a setter call replaces this default rather than
	 * supplying the only instance.
	 */
	ContractProvider contractProvider = new ContractProvider();

	/**
	 * loadContractFromFile parses through this parser, so replacing it through the setter changes
	 * how contract files are read.
	 */
	ContractFileParser contractFileParser = new ContractFileParser();

	private IPersistenceManager persistenceManager;

	/**
	 * Matched case-insensitively against String.valueOf(boolean), which yields "true" or "false".
	 */
	private static final String TRUE = "True";
	private static final String FALSE = "False";

	/**
	 * Holds the flag most recently read in the Save loop; it is a field, so a token whose lookup
	 * returns no rows keeps the value read for the previous row.
	 */
	String dataBaseEnabledValue = null;

	/**
	 * Both autocomplete builders store their Statement here, so after start it holds the one from
	 * createSymbolTextField.
	 */
	private Statement st;
	/**
	 * Static so main can fill it before launch creates the instance; setSessionfactory also writes
	 * this one shared field, for every instance.
	 */
	private static SessionFactory sessionFactory = null ;
	private static DataSource dataSource = null;
	TreeTableView<Updater> treeTableView;
	/**
	 * Hidden root of the tree table; only its children are displayed, and every search clears and
	 * refills them. The placeholder Updater it carries is never shown because setShowRoot(false)
	 * is called in start.
	 */
	final TreeItem<Updater> root = new TreeItem<Updater>(new Updater("OPTIDX", "BANKNIFTY", "1183818600", "CE", "2100000", true, 11));
	/**
	 * Shared by dateToExpiry for every expiry conversion.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Formats expiries for display as day, abbreviated month and four-digit year separated by
	 * slashes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");

	/**
	 * Number of rows currently under root. It bounds the loops in the Save and select-all
	 * handlers, so each search must reset it when it clears root and increment it for each row it
	 * adds.
	 */
	int countOfRows;

	/**
	 * Scratch reference to the last tree item created by a search; the Save and select-all
	 * handlers declare their own local of the same name.
	 */
	TreeItem<Updater> root1 = null;

	/**
	 * Written by the Search button before each search.
	 */
	LocalDate date1 = null;

	/**
	 * Built during field initialisation while countOfRows is still 0, so it first reads "Total
	 * Rows Fetched : 0"; fetchCountOfRows later replaces the text with a different wording.
	 */
	Text countOfRowsUI = createcountOfRows();


	public SessionFactory getSessionfactory() {
		return sessionFactory;
	}

	public void setSessionfactory(SessionFactory sessionfactory) {
		this.sessionFactory = sessionfactory;
	}

	public void setDataSource(DataSource dataSource) {
		ContractUpdater.dataSource = dataSource;
	}

	public ContractProvider getcontractProvider() {
		return this.contractProvider;
	}

	public void setContractProvider(ContractProvider contractProvider) {
		this.contractProvider = contractProvider;
	}

	/**
	 * Both paths are relative to the working directory. The beans named mysessionFactory and
	 * dataSource go into the static fields before launch, which returns only when the application
	 * exits.
	 */
	public static void main(String[] args){
		File fXmlFile = new File("resources/applicationContext.xml");
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getPath());
		sessionFactory = (SessionFactory) act.getBean("mysessionFactory");
		dataSource = (DataSource) act.getBean("dataSource");
		DOMConfigurator.configure("conf/log4j.xml");		
		Application.launch(ContractUpdater.class, args);
	}

	/**
	 * Converts a picked date into the integer stored in the EXPIRY column, so date filters compare
	 * against the same encoding that getExpirySince1980 decodes for display.
	 */
	public int dateToExpiry(LocalDate date1) {
		int year = date1.getYear();
		int day = date1.getDayOfMonth();
		// Calendar months are zero-based
		int month = date1.getMonthValue() - 1;
		int expiry = TimeUtil.getExpiry(cal, year, month, day);
		return expiry;
	}

	// Strike prices are stored in the database multiplied by 100, so "1012.5" is bound as "101250"
	public String priceToDB(String price) {
		// Rounds to the nearest whole number, so "99.999" becomes 9999.9 and then 10000. Text that
		// is not a number throws NumberFormatException out of the search handler.
		Integer priceInt = (int) Math.round(Double.parseDouble(price) * 100);
		String priceString = String.valueOf(priceInt);
		return priceString;
	}

	// Binds named parameters to a native query; collections are bound as lists
	private static void bindParameters(SQLQuery query, Map<String, Object> params) {
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// A Collection value such as the symbol set expands into one placeholder per element,
			// so "IN (:symbols)" bound to a set of three symbols becomes an IN list with three
			// values.
			if (param.getValue() instanceof Collection) {
				query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
			} else {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
	}

	/**
	 * Used for queries with no named parameters, such as the enabled-contracts search.
	 */
	public HashSet<String> getContractsData(String sql) {
		return getContractsData(sql, new HashMap<String, Object>());
	}

	/**
	 * Runs a contract query whose SELECT must list INSTRUMENT_NAME, ORDERSYMBOL, EXPIRY,
	 * OPTION_TYPE, STRIKE_PRICE, ENABLED and TOKEN in that order, because rows are read by
	 * position. Root and countOfRows are reset before the query runs, so a failing query leaves
	 * the table empty. The returned set of distinct order symbols drives the FUTSTK+EQUITY
	 * follow-up query.
	 */
	private HashSet<String> getContractsData(String sql, Map<String, Object> params) {
		Session session = sessionFactory.openSession();
		countOfRows =0;
		HashSet<String> symbolSet = new HashSet<>();
		Transaction tx = null;
		try {
			root.getChildren().clear();
			tx = session.beginTransaction();
			SQLQuery query = session.createSQLQuery(sql);
			bindParameters(query, params);
			List<Object[]> rows = query.list();
			for (Object[] row : rows) {
				String instrumentName = row[0].toString();
				String orderSymbol = row[1].toString();
				// EXPIRY must arrive as an Integer; it is decoded with getExpirySince1980 and then
				// formatted with sdf.
				Integer expiry = (Integer) row[2];
				String expiryUI = sdf.format(TimeUtil.getExpirySince1980(expiry));
				String optionType = row[3].toString();
				String strikePrice = row[4].toString();
				Integer strikePriceInt = Integer.parseInt(strikePrice);
				// Integer division drops the hundredths, so a stored 101250 shows as "1012", not
				// "1012.5".
				strikePriceInt = strikePriceInt / 100;
				String strikePriceString = String.valueOf(strikePriceInt);
				Boolean enabled = (Boolean) row[5];
				Integer tokenValue = (Integer) row[6];
				// A HashSet, so a symbol that has many expiries or strikes appears once.
				symbolSet.add(orderSymbol);
				root1 = new TreeItem<Updater>(new Updater(instrumentName, orderSymbol, expiryUI, optionType, strikePriceString, enabled, tokenValue));
				root.getChildren().add(root1);
				countOfRows++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
		return symbolSet;
	}

	public int getSecurityData(String sql) {
		return getSecurityData(sql, new HashMap<String, Object>());
	}

	/**
	 * Like getContractsData but for security queries, which must SELECT SERIES, ORDERSYMBOL,
	 * ENABLED and TOKEN in that order. Root is cleared and the row count is returned.
	 */
	private int getSecurityData(String sql, Map<String, Object> params) {
		Session session = sessionFactory.openSession();
		countOfRows =0;
		Transaction tx = null;
		try {
			root.getChildren().clear();
			tx = session.beginTransaction();
			SQLQuery query = session.createSQLQuery(sql);
			bindParameters(query, params);
			@SuppressWarnings("unchecked")
			List<Object[]> rows = query.list();
			for (Object[] row : rows) {
				String instrumentName = row[0].toString();
				String orderSymbol = row[1].toString();
				// Securities have no expiry, option type or strike, so those cells are shown
				// blank.
				String expiryUI = "";
				String optionType = "";
				String strikePriceString = "";
				Boolean enabled = (Boolean) row[2];
				Integer tokenValue = (Integer) row[3];
				root1 = new TreeItem<Updater>(new Updater(instrumentName, orderSymbol, expiryUI, optionType, strikePriceString, enabled, tokenValue));
				root.getChildren().add(root1);
				countOfRows++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
		return countOfRows;
	}

	/**
	 * Updates the row-count label from a daemon thread, which cannot keep the JVM alive after the
	 * window closes. The label text is set inside runLater because JavaFX nodes may only be
	 * changed on the application thread, and countOfRows is read when that runnable runs.
	 */
	void fetchCountOfRows() {
		Task<Integer> task = new Task<Integer>() {
			@Override
			protected Integer call() throws Exception { 
				try {
					Thread.sleep(1);
				} catch (InterruptedException ex) {
				}		
				Platform.runLater(new Runnable() {
					public void run() {
						countOfRowsUI.setText("Total Fetched Rows : " + countOfRows );
					}
				});
				return countOfRows;
			}
		};
		Thread th = new Thread(task);
		th.setDaemon(true);
		th.start();
	}  

	/**
	 * Runs during field initialisation, before start.
	 */
	Text createcountOfRows() {
		Text text = new Text();
		text.setText("Total Rows Fetched : " + countOfRows );
		text.setFill(Color.BLACK);
		text.setFont(Font.font("Arial", FontWeight.BOLD, 15));
		return text;
	}

	Text createHeading() {
		Text text = new Text();
		text.setText("Contract Updater");
		text.setFill(Color.BLACK);
		text.setFont(Font.font("Arial", FontWeight.BOLD, 30));
		return text;
	}

	/**
	 * The grid cell given here does not last: start later adds the label to an HBox, and a JavaFX
	 * node moved to a new parent leaves its old one.
	 */
	Label createSymbolLabel(GridPane grid) {
		Label symbollabel = new Label("SYMBOL");
		symbollabel.setFont(new Font("Arial", 17));
		grid.add(symbollabel, 2, 0);
		return symbollabel;
	}

	Label createExpiryLabel(GridPane grid) {
		Label expirylabel = new Label("EXP");
		expirylabel.setFont(new Font("Arial", 17));
		grid.add(expirylabel, 4, 0);
		return expirylabel;
	}

	/**
	 * Opens on today's date and is then cleared. A null date means the searches add no EXPIRY
	 * filter.
	 */
	DatePicker createDatePicker(GridPane grid) {
		DatePicker datePicker = new DatePicker(LocalDate.now());		
		grid.add(datePicker, 5, 0);
		datePicker.setValue(null);
		return datePicker;
	}

	ComboBox createCallPutCombo(GridPane grid) {
		// The empty entry lets the user drop the option filter, because generateQuery skips
		// OPTION_TYPE when the value is empty.
		ObservableList<String> callput = FXCollections.observableArrayList("CE","PE","XX","");
		ComboBox callputcombo = new ComboBox(callput);
		grid.add(callputcombo, 7, 0);
		return callputcombo;
	}

	Label createStrikePriceLabel(GridPane grid) {
		Label strikepricelabel = new Label("STRIKE");
		strikepricelabel.setFont(new Font("Arial", 17));
		grid.add(strikepricelabel, 8, 0);
		return(strikepricelabel);
	}

	/**
	 * Builds every control once, then shows a scene that holds only the menu bar; the menu items
	 * later swap in the search or load screen. A JDBC connection is opened just long enough to
	 * fill the two autocomplete lists.
	 */
	@Override
    public void start(final Stage primaryStage) throws Exception {    	
		FXMLLoader fxmlLoader = new FXMLLoader();
		// Loads the MySQL driver class so it registers with DriverManager.
		Class.forName("com.mysql.jdbc.Driver");
		// The database and its login are those of the dataSource bean in applicationContext.xml.
		Connection con = (Connection) dataSource.getConnection(); 
		Group mainRoot = new Group();
		primaryStage.setTitle("Contract Updater");
		GridPane grid = createCustomGrid();

		File image = new File("resources/smc.png");
		// Turns the absolute path into a file URL; backslashes are replaced so Windows paths form
		// a valid URL.
		Image icon = new Image("file:///" + image.getAbsolutePath().replace("\\", "/"));

		primaryStage.setTitle("Contract Updater");
		final Text actiontarget = createHeading();
		Label symbollabel = createSymbolLabel(grid);
		Label expirylabel = createExpiryLabel(grid);
		DatePicker datePicker =  createDatePicker(grid);
		Label callputlabel = new Label("CP");
		callputlabel.setFont(new Font("Arial", 17));
		grid.add(callputlabel, 6, 0);
		ComboBox callputcomboValue = createCallPutCombo(grid); 
		ComboBox symbolTypeCombo = createSymbolTypeCombo();

		Label strikepricelabel = createStrikePriceLabel(grid);
		TextField symbolText = createSymbolTextField(grid, con);
		TextField strikePriceText = createStrikePriceTexField(grid, con);
		// Both lists are filled, so closing the connection also closes its statements and results.
		con.close();

		TextField symbolfilePathText = new TextField();
		Button browseSymbolsFileButton = createBrowseSymbolFileButton(symbolfilePathText, primaryStage);

		Button btnsearch = createSearchContractsButton(symbolText, symbolTypeCombo, datePicker, callputcomboValue, strikePriceText, symbolfilePathText);
		Button resetButton = createResetButton(symbolText, symbolTypeCombo, datePicker, callputcomboValue, strikePriceText, symbolfilePathText);
		HBox hb = new HBox();
		hb.setSpacing(10);
		// Adding these controls here takes them out of the grid they were placed in by the create
		// methods, so the HBox decides their final order.
		hb.getChildren().addAll(symbolTypeCombo, symbollabel, symbolText, expirylabel, datePicker, callputlabel, callputcomboValue, strikepricelabel, strikePriceText);
		hb.getChildren().addAll(btnsearch);
		hb.setPadding(new Insets(10, 0, 0 ,10));
				
		TreeTableColumn<Updater, String> instrumentnamecol = createInstrumentNameCol();
		TreeTableColumn<Updater, String> ordersymbolcol = createOrderSymbolCol();
		TreeTableColumn<Updater, String> expirycol = createExpiryCol();
		TreeTableColumn<Updater, String> optiontypecol  = createOptionTypeCol();
		TreeTableColumn<Updater, String> strikepricecol = createStrikePriceCol();
		TreeTableColumn<Updater, Boolean> enabledcol = createEnabledCol();
	
		// The view is bound to the shared root, so searches that change root's children change the
		// table directly.
		treeTableView = new TreeTableView<Updater>(root);
		treeTableView.setShowRoot(false);
		// Needed so the check boxes in the Enabled column can be toggled.
		treeTableView.setEditable(true);

		treeTableView.getColumns().addAll(instrumentnamecol, ordersymbolcol, expirycol, optiontypecol, strikepricecol,  enabledcol);
		treeTableView.setPrefHeight(650);
		treeTableView.setTableMenuButtonVisible(true);

		Button enabledSearchButton = createEnabledSearchButton();
		HBox hb2 = new HBox(enabledSearchButton, browseSymbolsFileButton, symbolfilePathText, resetButton);
		hb2.setSpacing(10);

		Button saveButton = createSaveButton();

		final VBox mainvbox = createVBox();
		final MenuBar menuBar = new MenuBar();
		menuBar.setMinSize(950, 25);

		final Menu file = new Menu("Contracts");
		final MenuItem searchContracts = new MenuItem("Search Contract/Security");
		final MenuItem loadContracts = new MenuItem("Load Contract");
		final MenuItem loadSecurity = new MenuItem("Load Security");
		file.getItems().addAll(searchContracts, loadContracts);
		menuBar.getMenus().addAll(file);
		mainvbox.getChildren().addAll(menuBar);
		mainRoot.getChildren().addAll(mainvbox);

		// This first scene holds only the menu bar inside mainvbox.
		Scene scene = new Scene(grid, 1050, 800);
		primaryStage.getIcons().add(icon);
		grid.getChildren().addAll(mainvbox);

		primaryStage.setScene(scene);
		primaryStage.show();	


		// Each click builds a new VBox, grid and Scene but reuses the same menu bar, filter row,
		// table and buttons. Search results and field values therefore survive a switch to the
		// load screen and back.
		searchContracts.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				VBox vbox = createVBox();
				GridPane grid = createCustomGrid();
				vbox.getChildren().addAll(menuBar, hb, hb2, treeTableView, countOfRowsUI, saveButton);
				grid.getChildren().addAll(vbox);
				Scene scene = new Scene(grid, 1050, 800);
				primaryStage.setScene(scene);
			}
		});

		final Text loadHeading = createLoadHeading();
		final Button browse = new Button("BROWSE");
		final FileChooser fileChooser = new FileChooser();
		final TextField filePathText = new TextField();

		browse.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						try {
							// If the dialog is cancelled it returns null, and the
							// NullPointerException from getAbsolutePath is caught and logged as no
							// file chosen.
							File file = fileChooser.showOpenDialog(primaryStage);
							String filePath = file.getAbsolutePath();
							filePathText.setText(filePath);
							filePathText.setPrefWidth(500);
						} catch (Exception e) {
							log.info("No File Choosen..!! ");
						}                        
					}
				});

		GridPane loadGrid = new GridPane();
		loadGrid.add(browse, 1, 0);
		loadGrid.add(filePathText, 5, 0);

		final Button saveLoadButton = new Button();
		saveLoadButton.setText("Save Contract File");
		saveLoadButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				String filePathValue = filePathText.getText();
				File file = new File(filePathValue);
				ContractUpdater contractUpdater = new ContractUpdater();
				String fileName = file.getName();
				// Size in megabytes is bytes / 1024 / 1024, so a file of 9,437,184 bytes gives
				// exactly 9.0 and passes the size test.
				double bytes = file.length();
				double kilobytes = (bytes / 1024);
				double megabytes = (kilobytes / 1024);
				// Accepts only an existing file whose name contains "contract" and which is larger
				// than 8 MB (8 × 1024 × 1024 bytes). A file of exactly 8,388,608 bytes is
				// rejected. A failure while loading is shown in an error alert.
				if (!filePathValue.isEmpty() && filePathValue != null && fileName.contains("contract") && megabytes > 8.0 && file.exists() ) {
					try {				
						// Runs on the JavaFX thread, so the window does not respond until parsing
						// and persisting finish.
						contractUpdater.loadContractFromFile(filePathValue);
						Alert alert = new Alert(AlertType.INFORMATION);
						alert.setTitle("SUCCESS");
						alert.setHeaderText("LOADING SUCCESSFUL");
						alert.setContentText("Contract File Loaded..!!!");
						alert.showAndWait();
					} catch (Exception e) {
						e.printStackTrace();		
						Alert alert = new Alert(AlertType.ERROR);
						alert.setTitle("ERROR");
						alert.setHeaderText("LOADING FAILED");
						alert.setContentText("Contract File not Loaded..!!!");
						alert.showAndWait();
					}					
				}				
				else {
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("ERROR");
					alert.setHeaderText("INVALID FILE OR FILE PATH");
					alert.setContentText("Please select a valid file to load..!!!");
					alert.showAndWait();
				}
			}
		});

		// Shows the load screen, again reusing the single menu bar.
		loadContracts.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				VBox vbox = createVBox();
				GridPane grid = createCustomGrid();
				vbox.getChildren().addAll(menuBar, loadHeading, loadGrid, saveLoadButton);
				grid.getChildren().addAll(vbox);
				Scene scene = new Scene(grid, 1050, 800);
				primaryStage.setScene(scene);
			}
		}); 
	}

	/**
	 * Builds the button that fills the symbol-file path. While that path is not empty, Search
	 * reads symbols from the file and ignores the other filters except the expiry date.
	 */
	private Button createBrowseSymbolFileButton(final TextField symbolfilePathText, final Stage primaryStage) {
		Button browseButton = new Button("BROWSE SYMBOLS LIST FILE");
		final FileChooser fileChooser = new FileChooser();
		browseButton.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						try {
							File file = fileChooser.showOpenDialog(primaryStage);
							String filePath = file.getAbsolutePath();
							symbolfilePathText.setText(filePath);
							symbolfilePathText.setMinWidth(300);
						} catch (Exception e) {
							log.info("No File Choosen..!! ");
						}                        
					}
				});
		return browseButton;
	}	

	private ComboBox createSymbolTypeCombo() {
		// The empty entry is the value the Reset button sets, and generateQuery reports an empty
		// symbol type as a missing field.
		ObservableList<String> symbolType = FXCollections.observableArrayList("EQUITY","OPTIDX", "OPTSTK", "FUTSTK","FUTIDX", "FUTSTK+EQUITY", "");
		ComboBox symbolTypeCombo = new ComboBox(symbolType);
		symbolTypeCombo.setPromptText("Symbol Type");
		return symbolTypeCombo;
	}

	/**
	 * Clears every filter input but leaves the table and countOfRows as they are.
	 */
	private Button createResetButton(TextField symbolText, ComboBox symbolTypeCombo, DatePicker datePicker, ComboBox callputcomboValue, TextField strikePriceText, TextField symbolfilePathText) {
		Button resetButton = new Button("Reset All Fields");
		resetButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent arg0) {
				symbolText.clear();
				datePicker.setValue(null);
				// Combos are set to "" rather than null; both values count as "no filter" in
				// generateQuery.
				callputcomboValue.setValue("");
				strikePriceText.setText("");
				symbolTypeCombo.setValue("");
				symbolfilePathText.clear();
			}
		});
		return resetButton;
	}

	/**
	 * Reads all filter inputs when clicked. A non-empty symbol-file path takes priority and runs
	 * the file search with the expiry date; otherwise generateQuery builds a query from the other
	 * fields.
	 */
	private Button createSearchContractsButton(TextField symboltext, ComboBox symbolTypeCombo, DatePicker datePicker, ComboBox callputcombo, TextField strikepricetext, TextField symbolfilePathText) {
		Button btnsearch = new Button("Search");
		btnsearch.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				String symbolType = (String) symbolTypeCombo.getValue();
				String symbol = symboltext.getText();
				date1 = datePicker.getValue();
				String option = (String) callputcombo.getValue();
				String strikePrice = strikepricetext.getText();
				String symbolfilePath = symbolfilePathText.getText();
				if(!(symbolfilePath.isEmpty()) && symbolfilePath != null) {
					try {
						getSearchOnSymbolFileList(symbolfilePath, date1);					
					} catch (IOException e) {
						log.error("Not able to search on Symbol List.");
						e.printStackTrace();
					}
				}
				else {
					generateQuery(symbol, symbolType, date1, option, strikePrice);
				}			
			}

		});
		return btnsearch;
	}

	/**
	 * Reads one symbol per line, lower-cases it and collects it in a set, then loads matching
	 * contracts followed by matching EQ securities into the table. counter counts lines, not
	 * distinct symbols: a file with lines "ABC", "abc" and a blank line gives counter 3 and the
	 * set {"abc", ""}.
	 */
	private void getSearchOnSymbolFileList(String symbolFilePath, LocalDate date) throws IOException {
		countOfRows = 0;
		root.getChildren().clear();
		Path file = Paths.get(symbolFilePath);
		if(file == null) {
			log.error("File not found:  " +  symbolFilePath);
		}
		else {
			Set<String> symbolList = new HashSet<>();
			int counter = 0;
			Charset charset = StandardCharsets.UTF_8;
			try (BufferedReader reader = Files.newBufferedReader(file, charset)) {
				String element = null;
				while ((element = reader.readLine()) != null) {
					symbolList.add(element.toLowerCase());
					counter++;
				}
				log.info("Number of elements in symbol list :  " + counter);
				log.info("Initiating search on symbols : " + symbolList);
			} 
			// An empty file shows an error, and the table stays empty because root was cleared
			// above.
			if(counter == 0) {
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Error");
				alert.setHeaderText("NO SYMBOLS IN FILE, ADD SYMBOLS TO SEARCH..!!");
				alert.showAndWait();
			}
			else {
				String sql = null;
				Map<String, Object> params = new HashMap<>();
				// The set is bound as a list, so a single IN clause covers every symbol.
				params.put("symbols", symbolList);
				if(date != null) {	
					int expiry = dateToExpiry(date);		
					sql = "Select INSTRUMENT_NAME,ORDERSYMBOL,EXPIRY,OPTION_TYPE,STRIKE_PRICE,ENABLED,TOKEN from algo.contract where EXPIRY= :expiry" +
							" AND ORDERSYMBOL in (:symbols)";
					params.put("expiry", expiry);
					log.info(sql);
					// getContractsData clears root and restarts countOfRows, so the security rows
					// below are appended after the contract rows and the count continues from
					// there.
					getContractsData(sql, params);
				}
				else {
					sql = "Select INSTRUMENT_NAME,ORDERSYMBOL,EXPIRY,OPTION_TYPE,STRIKE_PRICE,ENABLED,TOKEN from algo.contract where ORDERSYMBOL IN (:symbols)";
					log.info(sql);
					getContractsData(sql, params);
				}

				// Only securities whose SERIES is 'EQ' are added, which is why the Save handler
				// treats rows whose type is "EQ" as security rows.
				String sqlSecurity = "Select SERIES,ORDERSYMBOL,ENABLED,TOKEN from algo.security where SERIES= 'EQ' AND ORDERSYMBOL in (:symbols)";
				log.info("Securtiy : " + sqlSecurity);
				Session session = sessionFactory.openSession();
				Transaction tx = null;
				tx = session.beginTransaction();
				try {
					SQLQuery query = session.createSQLQuery(sqlSecurity);
					query.setParameterList("symbols", symbolList);
					@SuppressWarnings("unchecked")
					List<Object[]> rows = query.list();		
					for (Object[] row : rows) {
						String series = row[0].toString();
						String orderSymbol = row[1].toString();
						String expiryUI = "";
						String optionType = "";
						String strikePriceString = "";
						Boolean enabled = (Boolean) row[2];
						Integer tokenValue = (Integer) row[3];
						root1 = new TreeItem<Updater>(new Updater(series, orderSymbol, expiryUI, optionType, strikePriceString, enabled, tokenValue));
						root.getChildren().add(root1);
						countOfRows++;
					}
					tx.commit();
				} finally {
					session.close();
				}
				// Called after both queries, so the label shows contracts and securities together.
				fetchCountOfRows();
			}
		}		
	}

	/**
	 * Builds a parameterised query from the filter fields. EQUITY searches algo.security with an
	 * optional symbol. Every other type searches algo.contract, adding an AND clause for each
	 * non-empty filter in a fixed order. For example, type OPTIDX with symbol "ABC", option "CE"
	 * and strike "1012.5" binds instrumentName OPTIDX, symbol ABC, optionType CE and strikePrice
	 * "101250".
	 */
	private void generateQuery(String symbol, String symbolType, LocalDate date, String option, String strikePrice) {
		if(symbolType != null && !symbolType.isEmpty()) {
			if(symbolType.equals("EQUITY")) {
				String sql = "Select SERIES,ORDERSYMBOL,ENABLED,TOKEN from algo.security where SERIES= 'EQ'" ;
				Map<String, Object> params = new HashMap<>();
				if(!(symbol == null || symbol.isEmpty())) {
					sql = sql + " AND ORDERSYMBOL= :symbol";
					params.put("symbol", symbol);
				}
				getSecurityData(sql, params);
				fetchCountOfRows();
			} else {
				String sql = null;
				Map<String, Object> params = new HashMap<>();
				// FUTSTK+EQUITY searches FUTSTK contracts here; the equity half is fetched
				// afterwards for the symbols those contracts return.
				if(symbolType.equals("FUTSTK+EQUITY")) {
					sql = "Select INSTRUMENT_NAME,ORDERSYMBOL,EXPIRY,OPTION_TYPE,STRIKE_PRICE,ENABLED,TOKEN from algo.contract where INSTRUMENT_NAME = 'FUTSTK'";
				}
				else {
					sql = "Select INSTRUMENT_NAME,ORDERSYMBOL,EXPIRY,OPTION_TYPE,STRIKE_PRICE,ENABLED,TOKEN from algo.contract where INSTRUMENT_NAME = :instrumentName";
					params.put("instrumentName", symbolType);
				}
				if(symbol != null && !symbol.isEmpty()) {
					sql = sql + " and ORDERSYMBOL = :symbol";
					params.put("symbol", symbol);
				}
				if(date != null) {
					int expiry = dateToExpiry(date);
					sql = sql +" and EXPIRY= :expiry";
					params.put("expiry", expiry);
				}
				if(option != null && !option.isEmpty() ) {
					sql = sql + " and OPTION_TYPE= :optionType";
					params.put("optionType", option);
				}
				if(strikePrice != null && !strikePrice.isEmpty() ) {
					String priceString = priceToDB(strikePrice);
					sql = sql + " and STRIKE_PRICE = :strikePrice";
					// The strike is bound as the String "101250", in the same ×100 form as the
					// column.
					params.put("strikePrice", priceString);
				}
				// Clears root and fills it with contracts; the returned symbols are only needed
				// for the FUTSTK+EQUITY follow-up.
				HashSet<String> symbolSet = getContractsData(sql, params);

				if(symbolType.equals("FUTSTK+EQUITY")) {
					Session session = sessionFactory.openSession();
					Transaction tx = null;
					tx = session.beginTransaction();
					try {
						// Runs one security query per distinct futures symbol and appends its rows
						// after the contracts, so countOfRows keeps growing from the contract
						// count.
						for( String symbolValue : symbolSet) {
							SQLQuery query = session.createSQLQuery("Select SERIES,ORDERSYMBOL,ENABLED,TOKEN from algo.security where SERIES= 'EQ' AND ORDERSYMBOL= :symbol");
							query.setParameter("symbol", symbolValue);
							@SuppressWarnings("unchecked")
							List<Object[]> rows = query.list();
							for (Object[] row : rows) {
								String series = row[0].toString();
								String orderSymbol = row[1].toString();
								String expiryUI = "";
								String optionType = "";
								String strikePriceString = "";
								Boolean enabled = (Boolean) row[2];
								Integer tokenValue = (Integer) row[3];
								root1 = new TreeItem<Updater>(new Updater(series, orderSymbol, expiryUI, optionType, strikePriceString, enabled, tokenValue));
								root.getChildren().add(root1);
								countOfRows++;
							}
						}
						tx.commit();
					} finally {
						session.close();
					}
				}
				fetchCountOfRows();
			}	
		}	
		else {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setTitle("ERROR");
			alert.setHeaderText("INCOMPLETE FIELDS");
			alert.setContentText("SYMBOL TYPE is compulsary..!!");
			alert.showAndWait();
		}			
	}


	/**
	 * Offers each distinct stored strike, divided by 100, as an autocomplete suggestion; 101250 is
	 * offered as 1012. A stored value that is not an integer makes parseInt throw, and start
	 * fails.
	 */
	private TextField createStrikePriceTexField(GridPane grid, Connection con) throws SQLException {
		String sql = "select distinct(STRIKE_PRICE) from algo.contract";
		st = (Statement) con.createStatement();
		// The SQL has no format specifiers, so String.format returns it unchanged and ignores the
		// extra argument.
		ResultSet rs = st.executeQuery(String.format(sql, 1));
		ObservableList data = FXCollections.observableArrayList();
		while (rs.next()) {
			String strike = rs.getString(1);
			Integer strikeInt = Integer.parseInt(strike);
			strikeInt = strikeInt/100;
			data.add(strikeInt);
		}	
		TextField strikepricetext = new TextField();
		strikepricetext.setMaxWidth(130);		
		TextFields.bindAutoCompletion(strikepricetext, data);
		grid.add(strikepricetext, 9, 0);
		return strikepricetext;
	}

	/**
	 * Suggests every distinct order symbol from algo.contract, then each symbol from algo.security
	 * not already in the list, so a symbol found in both tables appears once.
	 */
	private TextField createSymbolTextField(GridPane grid, Connection con) throws SQLException {
		String sql = "select distinct(ORDERSYMBOL) from algo.contract";
		st = (Statement) con.createStatement();
		ResultSet rs = st.executeQuery(String.format(sql, 1));
		ObservableList data = FXCollections.observableArrayList();
		while (rs.next()) {
			data.add(rs.getString(1));			
		}
		String securtiySql = "select distinct(ORDERSYMBOL) from algo.security";
		// The first result set is fully read before this runs, because a second query on the same
		// Statement closes the first ResultSet.
		ResultSet rs2 = st.executeQuery(String.format(securtiySql, 1));
		while (rs2.next()) {
			if(data.contains((rs2.getString(1))))
				continue;	
			data.add(rs2.getString(1));			
		}
		TextField symboltext = new TextField();
		TextFields.bindAutoCompletion(symboltext, data);
		grid.add(symboltext, 3, 0);
		return symboltext;
	}

	/**
	 * Walks the displayed rows, looks up each token's stored flag in the table matching its type,
	 * and groups tokens into four sets: contract or security, each split into enable and disable.
	 * Each non-empty set then becomes one UPDATE with an IN list in its own transaction, so sets
	 * already committed stay saved if a later one fails.
	 */
	private Button createSaveButton() {
		Button saveButton = new Button("Save");
		saveButton.setFont(Font.font("Arial", FontWeight.BOLD, 18));
		saveButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				HashSet<String> trueTokenSet = new HashSet<>();
				HashSet<String> falseTokenSet = new HashSet<>();
				HashSet<String> trueEQTokenSet = new HashSet<>();
				HashSet<String> falseEQTokenSet = new HashSet<>();
				String trueTokenSetSql = "update algo.contract set ENABLED= true where token in ( '";
				String falseTokenSetSql = "update algo.contract set ENABLED= false where token in ( '";
				String trueEQTokenSetSql = "update algo.security set ENABLED= true where token in ( '";
				String falseEQTokenSetSql = "update algo.security set ENABLED= false where token in ( '";
				Session session = sessionFactory.openSession();
				Transaction tx = null;
				try {
					log.info("start");
					// With the root hidden, row 0 of the view is root's first child, so indexes 0
					// to countOfRows - 1 cover every search result.
					for (int i=0; i < countOfRows; i++) {
						TreeItem<Updater> root1 = treeTableView.getTreeItem(i);
						Updater contract = root1.getValue();
						String newEnabledValue = String.valueOf(contract.getEnabled());
						Integer tokenValue = contract.getTokenValue();
						String instrumentName = contract.getInstrumentName();
						SQLQuery query = null;
						String sql = null;
						// Security rows hold their SERIES value in the instrument column, and
						// security searches only return SERIES 'EQ'.
						if(instrumentName.equals("EQ")) {
							query = session.createSQLQuery("SELECT token,enabled FROM algo.security WHERE TOKEN = " + tokenValue);
							List<Object[]> rows = query.list();
							for (Object[] row : rows) {
								dataBaseEnabledValue = String.valueOf(row[1]);
							}			
							if(dataBaseEnabledValue != newEnabledValue) {								
								// A row whose new value is "true" goes to the enable set and any
								// other value goes to the disable set.
								if(String.valueOf(newEnabledValue).equalsIgnoreCase(TRUE)) {
									trueEQTokenSet.add(String.valueOf(tokenValue));
								}
								else {
									falseEQTokenSet.add(String.valueOf(tokenValue));
								}
							}
						} else  {
							query = session.createSQLQuery("SELECT token,enabled FROM algo.contract WHERE TOKEN = " + tokenValue);
							List<Object[]> rows = query.list();
							for (Object[] row : rows) {
								dataBaseEnabledValue = String.valueOf(row[1]);
							}
							if(dataBaseEnabledValue != newEnabledValue) {	
								if(String.valueOf(newEnabledValue).equalsIgnoreCase(TRUE)) {
									trueTokenSet.add(String.valueOf(tokenValue));
								}
								else {
									falseTokenSet.add(String.valueOf(tokenValue));
								}
							}						
						}
					}
					log.info("END_START");  
					if(!trueTokenSet.isEmpty()) {
						tx = session.beginTransaction();
						for (String token : trueTokenSet) {
							// Each token is quoted and followed by a separator, and the closing
							// step appends an empty literal, so tokens 11 and 12 give "in ( '11',
							// '12', '' )".
							trueTokenSetSql = trueTokenSetSql + token + "', '";
						}
						trueTokenSetSql = trueTokenSetSql + "' )";
						session.createSQLQuery(trueTokenSetSql).executeUpdate();
						log.info("true token set query : " + trueTokenSetSql);
						tx.commit();
					}
					if(!falseTokenSet.isEmpty()) {
						tx = session.beginTransaction();
						for (String token : falseTokenSet) {
							falseTokenSetSql = falseTokenSetSql + token + "', '";
						}
						falseTokenSetSql = falseTokenSetSql + "' )";
						session.createSQLQuery(falseTokenSetSql).executeUpdate();
						log.info("false token set query : " + falseTokenSetSql);
						tx.commit();
					}
					if(!trueEQTokenSet.isEmpty()) {
						tx = session.beginTransaction();
						for (String token : trueEQTokenSet) {
							trueEQTokenSetSql = trueEQTokenSetSql + token + "', '";
						}
						trueEQTokenSetSql = trueEQTokenSetSql + "' )";
						session.createSQLQuery(trueEQTokenSetSql).executeUpdate();
						log.info("true token EQ set query : " + trueEQTokenSetSql);
						tx.commit();
					}
					if(!falseEQTokenSet.isEmpty()) {
						tx = session.beginTransaction();
						for (String token : falseEQTokenSet) {
							falseEQTokenSetSql = falseEQTokenSetSql + token + "', '";
						}
						falseEQTokenSetSql = falseEQTokenSetSql + "' )";
						session.createSQLQuery(falseEQTokenSetSql).executeUpdate();
						tx.commit();
						log.info("FALSE token EQ set query : " + falseEQTokenSetSql);
					}
					log.info("END");
					Alert alert = new Alert(AlertType.INFORMATION);
					alert.setTitle("SUCCESS");
					alert.setHeaderText("SUCCESSFUL");
					alert.setContentText("Updated Values are Saved in DataBase..!!");
					alert.showAndWait();
				} catch (Exception e) {
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("ERROR");
					alert.setHeaderText("ERROR IN SAVING DATA IN DATABASE");
					alert.setContentText("Data cannot be updated in Database..!!");
					alert.showAndWait();
					e.printStackTrace();
					if (tx != null) {
						tx.rollback();
					}
					throw e;
				} finally {
					session.close();					
				}
				log.info("Data persisted in DB");
			}
		});
		return saveButton;
	}

	/**
	 * Lists every enabled contract and then every enabled security. getContractsData clears root
	 * and sets countOfRows, and the security rows are appended after it, continuing that count.
	 */
	private Button createEnabledSearchButton() {
		Button enabledSearchButton = new Button("Search Enabled Contracts and Securities");
		enabledSearchButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				String sqlContracts = "Select INSTRUMENT_NAME,ORDERSYMBOL,EXPIRY,OPTION_TYPE,STRIKE_PRICE,ENABLED,TOKEN from algo.contract where enabled= true";
				getContractsData(sqlContracts);
				Session session = sessionFactory.openSession();
				Transaction tx = null;
				tx = session.beginTransaction();
				try {
					SQLQuery query = session.createSQLQuery("Select SERIES,ORDERSYMBOL,ENABLED,TOKEN from algo.security where enabled= true");
					@SuppressWarnings("unchecked")
					List<Object[]> rows = query.list();		
					for (Object[] row : rows) {
						String series = row[0].toString();
						String orderSymbol = row[1].toString();
						String expiryUI = "";
						String optionType = "";
						String strikePriceString = "";
						Boolean enabled = (Boolean) row[2];
						Integer tokenValue = (Integer) row[3];
						root1 = new TreeItem<Updater>(new Updater(series, orderSymbol, expiryUI, optionType, strikePriceString, enabled, tokenValue));
						root.getChildren().add(root1);
						countOfRows++;
					}
					tx.commit();
				} finally {
					session.close();
				}
				fetchCountOfRows();
			}
		});
		return enabledSearchButton;
	}

	/**
	 * Each cell request wraps the row's flag in a new property whose listener writes any change
	 * back to the Updater, which is how a ticked check box reaches the Save handler. The header
	 * check box sets the flag on every listed row at once.
	 */
	@SuppressWarnings("unchecked")
	private TreeTableColumn<Updater, Boolean> createEnabledCol() {
		TreeTableColumn<Updater, Boolean> enabledcol = new TreeTableColumn("Enabled");
		enabledcol.setPrefWidth(120);
		enabledcol.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Updater,Boolean>,ObservableValue<Boolean>>(){
			@Override
			public ObservableValue<Boolean> call(CellDataFeatures<Updater, Boolean> param) {
				TreeItem<Updater> treeItem = param.getValue();
				Updater conenable = treeItem.getValue();
				// Built from the model each time, so the cell always starts from the Updater's
				// current value.
				SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(conenable.getEnabled());
				booleanProp.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						conenable.setEnabled(newValue);
					}
				});
				return booleanProp;
			}
		});
		enabledcol.setCellFactory(new Callback<TreeTableColumn<Updater,Boolean>, TreeTableCell<Updater,Boolean>>() {
			@Override
			public TreeTableCell<Updater,Boolean> call(TreeTableColumn<Updater, Boolean> column) {
				CheckBoxTreeTableCell<Updater, Boolean> cell = new CheckBoxTreeTableCell<Updater,Boolean>();
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});		

		CheckBox select_all = new CheckBox();
		enabledcol.setGraphic(select_all);
		select_all.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				for (int i=0; i < countOfRows; i++) {
					TreeItem<Updater> root1 = treeTableView.getTreeItem(i);
					Updater contract = root1.getValue();
					if(select_all.isSelected())
					{
						contract.setEnabled(true);
					}
					else{
						contract.setEnabled(false);
					}
				}
				// Changing the Updater does not notify the table, so refresh rebuilds the cells
				// and the check boxes show the new values.
				treeTableView.refresh();
			}
		} );
		return enabledcol;
	}

	private TreeTableColumn<Updater, String> createStrikePriceCol() {
		TreeTableColumn<Updater,String> strikepricecol = new TreeTableColumn("Strike Price");
		strikepricecol.setPrefWidth(180);
		strikepricecol.setCellValueFactory((param) -> {
			return new ReadOnlyStringWrapper( param.getValue().getValue().getStrikePrice() );
		});
		return strikepricecol;
	}


	private TreeTableColumn<Updater, String> createOptionTypeCol() {
		TreeTableColumn<Updater,String> optiontypecol  = new TreeTableColumn("Option Type");
		optiontypecol.setPrefWidth(150);
		optiontypecol.setCellValueFactory((param) -> {
			return new ReadOnlyStringWrapper( param.getValue().getValue().getOptionType() );
		});
		return optiontypecol;
	}

	private TreeTableColumn<Updater, String> createExpiryCol() {
		TreeTableColumn<Updater,String> expirycol = new TreeTableColumn("Expiry");
		expirycol.setPrefWidth(180);
		expirycol.setCellValueFactory((param) -> {
			return new ReadOnlyStringWrapper( param.getValue().getValue().getExpiry() );
		});
		return expirycol;
	}

	private TreeTableColumn<Updater, String> createInstrumentNameCol() {
		// Headed "Type", it shows the instrument name for contracts and the series for securities.
		TreeTableColumn<Updater,String> instrumentnamecol= new TreeTableColumn("Type");
		instrumentnamecol.setPrefWidth(150);
		instrumentnamecol.setCellValueFactory((param) -> { 
			return new ReadOnlyStringWrapper( param.getValue().getValue().getInstrumentName() );
		});
		return instrumentnamecol;
	}

	private TreeTableColumn<Updater, String> createOrderSymbolCol() {
		TreeTableColumn<Updater,String> ordersymbolcol = new TreeTableColumn("Order Symbol");
		ordersymbolcol.setPrefWidth(170);		
		ordersymbolcol.setCellValueFactory((param) -> { 
			return new ReadOnlyStringWrapper( param.getValue().getValue().getOrderSymbol() );
		} );
		return ordersymbolcol;
	}

	/**
	 * Parses the whole file into Contract objects before touching the database, so a parse failure
	 * leaves the table unchanged.
	 */
	protected void loadContractFromFile(String filePathValue) throws Exception {
		List<Contract> contractList = contractFileParser.parseContractFile(filePathValue);
		log.info("contractList created from contractfile..");
		persistContracts(contractList);
		log.info("contractlist persisted..");
	}

	/**
	 * Replaces the contents of the Contract table in one transaction: it loads and deletes every
	 * stored Contract, then saves each parsed one. Any failure rolls back, so the earlier rows are
	 * kept, and the exception is logged and rethrown to the load handler, which shows an error
	 * alert.
	 */
	public void persistContracts(List<Contract> contractList) throws Exception {
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			List<Contract> list1 = session.createCriteria(Contract.class).list();
			for (Contract obj : list1)
				session.delete(obj);
			for (Contract obj : contractList) {
				session.save(obj);
			}
			tx.commit();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}

	private Text createLoadHeading() {
		Text loadHeading = new Text();
		loadHeading.setText("LOAD CONTRACTS ");
		loadHeading.setFill(Color.BLACK);
		loadHeading.setFont(Font.font("Arial", FontWeight.BOLD, 22));
		return loadHeading;
	}

	/**
	 * Every screen switch creates a fresh grid with this background colour, gap and padding.
	 */
	private GridPane createCustomGrid() {
		GridPane grid = new GridPane();
		grid.setStyle("-fx-background-color: #fff5ee");
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(25, 25, 25, 25));	
		return grid;
	}

	/**
	 * Shared layout for the main screen and both swapped-in screens, so they keep the same
	 * spacing.
	 */
	private VBox createVBox() {
		VBox vBox = new VBox();
		vBox.setSpacing(45);
		vBox.setPadding(new Insets(10, 1, 1, 10));
		return vBox;
	}

	public ContractFileParser getcontractFileParser() {
		return contractFileParser;
	}

	public void setcontractFileParser(ContractFileParser contractFileParser) {
		this.contractFileParser = contractFileParser;
	}	

	public IPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public void setPersistenceManager(IPersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}
}
