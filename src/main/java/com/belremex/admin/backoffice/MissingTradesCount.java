/*
 * Reconciles today's trade backup files with a database table for fourteen servers, one server at
 * a time. main reads each dated CSV backup, counts its records and keeps each record's first field
 * with spaces removed. It then gets every server's row count from one UNION query and subtracts
 * the file count to get a miss count. For each server with a positive miss count it finds the
 * database trade numbers absent from that server's file and writes those full rows to a dated
 * report: one report for the ratio group and one for servers 5, 9 and 10. Results travel through
 * static fields into start, which JavaFX runs after launch to show them in a window, so every step
 * in main must finish before launch is called.
 */
package com.belremex.admin.backoffice;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * Extends Application only so that launch in main can open the summary window. Every field is
 * static because JavaFX creates its own instance to call start, and that instance sees nothing
 * from main except class-level state.
 */
public class MissingTradesCount extends Application {
	/**
	 * Record counts per backup file, indexed by the number in each file name; no file 4 or 13 is
	 * read, so those indexes have no field here. Each counts every record readNext returns, so a
	 * header record in a backup file counts as a trade and lowers that server's miss count by one.
	 */
	static int countOfRowsInTrades1 = 0;
	static int countOfRowsInTrades2 = 0;
	static int countOfRowsInTrades3 = 0;
	static int countOfRowsInTrades5 = 0;
	static int countOfRowsInTrades6 = 0;
	static int countOfRowsInTrades7 = 0;
	static int countOfRowsInTrades8 = 0;
	static int countOfRowsInTrades9 = 0;
	static int countOfRowsInTrades10 = 0;
	static int countOfRowsInTrades11 = 0;
	static int countOfRowsInTrades12 = 0;
	static int countOfRowsInTrades14 = 0;
	static int countOfRowsInTrades15 = 0;
	static int countOfRowsInTrades16 = 0;
	
	/**
	 * Database counts held as the text getString returns for the COUNT column, keyed to the same
	 * indexes as the file counts. They stay null until main's UNION query runs, and they are
	 * parsed into numbers only when the miss counts are computed.
	 */
	static String dbcount1;
	static String dbcount2;
	static String dbcount3;
	static String dbcount5;
	static String dbcount6;
	static String dbcount7;
	static String dbcount8;
	static String dbcount9;
	static String dbcount10;
	static String dbcount11;
	static String dbcount12;
	static String dbcount14;
	static String dbcount15;
	static String dbcount16;
	
	/**
	 * Database count minus file count for each index. A positive value means the database holds
	 * more rows than the file and triggers that server's report block. Zero, or a negative value
	 * when the file holds more, writes nothing and is shown as is. start reads these after main
	 * has set them.
	 */
	static int missCount1 = 0;
	static int missCount2 = 0;
	static int missCount3 = 0;
	static int missCount4 = 0;
	static int missCount5 = 0;
	static int missCount6 = 0;
	static int missCount7 = 0;
	static int missCount8 = 0;
	static int missCount9 = 0;
	static int missCount10 = 0;
	static int missCount11 = 0;
	static int missCount12 = 0;
	static int missCount13 = 0;
	static int missCount14 = 0;
	static int missCount15 = 0;
	static int missCount16 = 0;
	
	
	/**
	 * Runs in a fixed order: read all fourteen files, query counts, compute differences, open any
	 * report writers, write missing rows, close everything, print totals, then launch the window.
	 * A backup file that cannot be opened throws from its FileReader before the database is
	 * contacted, and main ends without showing a window.
	 */
	@SuppressWarnings({ "deprecation" })
	public static void main(String[] arg) throws IOException, ClassNotFoundException, SQLException {
		// Eight digits, year then month then day, taken once so all fourteen file names use the
		// same day. The backup files must already carry today's stamp; a file stamped with another
		// day is not found.
		String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());

		// Files for indexes 5, 9 and 10 come from the Vol_Trades_Backup folder and all others from
		// Trades_Backup. This is the same split that later routes each server's missing rows to
		// the vol or ratio report.
		String trade1 = "C:/Trades_Backup/First_Trades_1_" + timeStamp + ".txt";
		String trade2 = "C:/Trades_Backup/First_Trades_2_" + timeStamp + ".txt";
		String trade3 = "C:/Trades_Backup/First_Trades_3_" + timeStamp + ".txt";
		String trade5 = "C:/Vol_Trades_Backup/First_Trades_5_" + timeStamp + ".txt";
		String trade6 = "C:/Trades_Backup/First_Trades_6_" + timeStamp + ".txt";
		String trade7 = "C:/Trades_Backup/First_Trades_7_" + timeStamp + ".txt";
		String trade8 = "C:/Trades_Backup/First_Trades_8_" + timeStamp + ".txt";
		String trade9 = "C:/Vol_Trades_Backup/First_Trades_9_" + timeStamp + ".txt";
		String trade10 = "C:/Vol_Trades_Backup/First_Trades_10_" + timeStamp + ".txt";
		String trade11 = "C:/Trades_Backup/First_Trades_11_" + timeStamp + ".txt";
		String trade12 = "C:/Trades_Backup/First_Trades_12_" + timeStamp + ".txt";
		String trade14 = "C:/Trades_Backup/First_Trades_14_" + timeStamp + ".txt";
		String trade15 = "C:/Trades_Backup/First_Trades_15_" + timeStamp + ".txt";
		String trade16 = "C:/Trades_Backup/First_Trades_16_" + timeStamp + ".txt";

		// Holds each record's first field with every space removed, the same treatment the
		// database trade numbers get. The later removeAll matches by exact String equality, so "
		// 1234" in the file and "1234" from the database would otherwise not match.
		ArrayList<String> tradesNumberInFileList1 = new ArrayList<String>();
		// CSVReader splits each line on commas by default and handles quoted fields; only the
		// first field of each record is used.
		CSVReader reader1 = new CSVReader(new FileReader(trade1));
		// Shared by all fourteen read loops; each loop reassigns it until readNext returns null at
		// end of file.
		String[] nextLine;

		// Counts every record before looking at its content, so the count equals the number of
		// entries added to the list, duplicates included.
		while ((nextLine = reader1.readNext()) != null) {
			countOfRowsInTrades1++;
			// replace removes spaces anywhere in the field, not just at the ends, so "12 34"
			// becomes "1234"; tabs and other whitespace stay.
			tradesNumberInFileList1.add(nextLine[0].replace(" ", ""));
		}
		// Printed before the next file is opened, so when a later file is missing the console
		// still shows the counts of the files read before it.
		System.out.println("Trades in backup file 1 : " + countOfRowsInTrades1);

		ArrayList<String> tradesNumberInFileList2 = new ArrayList<String>();
		// File 2 feeds the S200 comparison through tradesNumberInFileList2; the same reading rules
		// as file 1 apply.
		CSVReader reader2 = new CSVReader(new FileReader(trade2));

		while ((nextLine = reader2.readNext()) != null) {
			countOfRowsInTrades2++;
			tradesNumberInFileList2.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 2 : " + countOfRowsInTrades2);

		ArrayList<String> tradesNumberInFileList3 = new ArrayList<String>();
		// File 3 feeds the S300 comparison.
		CSVReader reader3 = new CSVReader(new FileReader(trade3));

		while ((nextLine = reader3.readNext()) != null) {
			countOfRowsInTrades3++;
			tradesNumberInFileList3.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 3 : " + countOfRowsInTrades3);

		// From here on the lists are declared with a raw ArrayList type. add and removeAll behave
		// the same as on the typed lists above, since removeAll accepts any Collection.
		ArrayList tradesNumberInFileList5 = new ArrayList<String>();
		// File 5 is read from the vol folder and feeds the S500 comparison and the vol report.
		CSVReader reader5 = new CSVReader(new FileReader(trade5));

		while ((nextLine = reader5.readNext()) != null) {
			countOfRowsInTrades5++;
			tradesNumberInFileList5.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 5 : " + countOfRowsInTrades5);

		ArrayList tradesNumberInFileList6 = new ArrayList<String>();
		// File 6 feeds the S600 comparison, reported in the ratio file.
		CSVReader reader6 = new CSVReader(new FileReader(trade6));

		while ((nextLine = reader6.readNext()) != null) {
			countOfRowsInTrades6++;
			tradesNumberInFileList6.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 6 : " + countOfRowsInTrades6);

		ArrayList tradesNumberInFileList7 = new ArrayList<String>();
		CSVReader reader7 = new CSVReader(new FileReader(trade7));

		while ((nextLine = reader7.readNext()) != null) {
			countOfRowsInTrades7++;
			tradesNumberInFileList7.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 7 : " + countOfRowsInTrades7);

		ArrayList tradesNumberInFileList8 = new ArrayList<String>();
		CSVReader reader8 = new CSVReader(new FileReader(trade8));

		while ((nextLine = reader8.readNext()) != null) {
			countOfRowsInTrades8++;
			tradesNumberInFileList8.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 8 : " + countOfRowsInTrades8);

		ArrayList tradesNumberInFileList9 = new ArrayList<String>();
		// File 9, from the vol folder, feeds S900 and the vol report.
		CSVReader reader9 = new CSVReader(new FileReader(trade9));

		while ((nextLine = reader9.readNext()) != null) {
			countOfRowsInTrades9++;
			tradesNumberInFileList9.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 9 : " + countOfRowsInTrades9);

		ArrayList tradesNumberInFileList10 = new ArrayList<String>();
		// File 10, also from the vol folder, is the last vol-group file; it feeds S1000.
		CSVReader reader10 = new CSVReader(new FileReader(trade10));

		while ((nextLine = reader10.readNext()) != null) {
			countOfRowsInTrades10++;
			tradesNumberInFileList10.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 10 : " + countOfRowsInTrades10);

		ArrayList tradesNumberInFileList11 = new ArrayList<String>();
		CSVReader reader11 = new CSVReader(new FileReader(trade11));

		while ((nextLine = reader11.readNext()) != null) {
			countOfRowsInTrades11++;
			tradesNumberInFileList11.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 11 : " + countOfRowsInTrades11);

		ArrayList tradesNumberInFileList12 = new ArrayList<String>();
		CSVReader reader12 = new CSVReader(new FileReader(trade12));

		while ((nextLine = reader12.readNext()) != null) {
			countOfRowsInTrades12++;
			tradesNumberInFileList12.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 12 : " + countOfRowsInTrades12);

		ArrayList tradesNumberInFileList14 = new ArrayList<String>();
		// File 14 follows file 12 directly; index 13 has no backup file.
		CSVReader reader14 = new CSVReader(new FileReader(trade14));

		while ((nextLine = reader14.readNext()) != null) {
			countOfRowsInTrades14++;
			tradesNumberInFileList14.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 14 : " + countOfRowsInTrades14);

		ArrayList tradesNumberInFileList15 = new ArrayList<String>();
		CSVReader reader15 = new CSVReader(new FileReader(trade15));

		while ((nextLine = reader15.readNext()) != null) {
			countOfRowsInTrades15++;
			tradesNumberInFileList15.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 15 : " + countOfRowsInTrades15);

		ArrayList tradesNumberInFileList16 = new ArrayList<String>();
		// File 16 is the last file read; after it, all fourteen file counts are fixed before any
		// database work begins.
		CSVReader reader16 = new CSVReader(new FileReader(trade16));

		while ((nextLine = reader16.readNext()) != null) {
			countOfRowsInTrades16++;
			tradesNumberInFileList16.add(nextLine[0].replace(" ", ""));
		}

		System.out.println("Trades in backup file 16 : " + countOfRowsInTrades16);
		
		// Each report writer stays null unless its group has a positive miss count, so a run with
		// no misses creates no report files. The finally block closes only the writers that were
		// opened.
		BufferedWriter writerRatio = null;
		BufferedWriter writerVol = null;
		// Declared outside the try so the finally block can close it whether the query steps
		// succeed or fail.
		Connection con = null;

		try {
			// Taken separately from timeStamp. A run that crosses midnight therefore names its
			// reports with the later day while reading backups stamped with the earlier one.
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			
			 // Maps each server label from the UNION query to its count text; the fourteen labels
			 // are distinct, so each put adds a new key.
			 HashMap<String, String> count = new HashMap<String, String>();
			// Loads the SQL Server JDBC driver class. If it is not on the classpath,
			// ClassNotFoundException goes to the catch below, where it is printed and rethrown.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// URL, user and password come from the system properties tradebckp.url, tradebckp.user
			// and tradebckp.password. Each falls back to its built-in default when unset, so a run
			// can target another database with -D options on the command line.
			con = DriverManager.getConnection(System.getProperty("tradebckp.url", "jdbc:sqlserver://192.168.18.203:1433;databaseName=riskmanagement_2008"),
					System.getProperty("tradebckp.user", "sa"), System.getProperty("tradebckp.password", ""));
			
			// Printed only after getConnection returns, so its absence on the console marks a
			// connection that failed.
			System.out.print("\nDatabase connection established\n");
			// One Statement serves every query in this run. Under JDBC, running a new query on a
			// Statement closes its previous ResultSet. That is why each server block reads all its
			// trade numbers into a list before running per-trade queries.
			Statement stmt = con.createStatement();
			// Returns one row per server: a label literal and the COUNT of rows whose Col012
			// equals it, with the 18131 and 25752 branches also requiring Col018='07714'. Result
			// column names come from the aliases on the first branch. UNION drops duplicate rows,
			// but every row has a different label, so none merge. The rows come back in no
			// promised order, hence the map below.
			ResultSet rs = stmt
					.executeQuery("select '17480' ctcl, COUNT(col012) mcount  from Tradebckp where Col012='17480' union "
							+ "select '25579', COUNT(col012)  from Tradebckp where Col012='25579' union "
							+ "select '17481', COUNT(col012)  from Tradebckp where Col012='17481' union "
							+ "select '6886' ctcl, COUNT(col012) mcount  from Tradebckp where Col012='6886' union "
							+ "select '33626', COUNT(col012)  from Tradebckp where Col012='33626' union "
							+ "select '20684', COUNT(col012)  from Tradebckp where Col012='20684' union "
							+ "select '18131', COUNT(col012)  from Tradebckp where Col012='18131' and Col018='07714' union "
							+ "select '31886' ctcl, COUNT(col012) mcount  from Tradebckp where Col012='31886' union "
							+ "select '26097' ctcl, COUNT(col012) mcount  from Tradebckp where Col012='26097' union "
							+ "select '18169', COUNT(col012)  from Tradebckp where Col012='18169' union "
							+ "select '31896', COUNT(col012)  from Tradebckp where Col012='31896' union "
							+ "select '2189', COUNT(col012)  from Tradebckp where Col012='2189' union "
							+ "select '21720', COUNT(col012)  from Tradebckp where Col012='21720' union "
							+ "select '25752', COUNT(col012)  from Tradebckp where Col012='25752' and Col018='07714'");
			
			// Column 1 is the label and column 2 the count, both read as text.
			while (rs.next()) {
				count.put(rs.getString(1), rs.getString(2));
			}
			
			// Each dbcount field takes the count of its server's label, whatever order the UNION
			// returns the rows in. The field suffixes skip 4 and 13, so the 6886 branch fills
			// dbcount5. A missing label leaves its field null, and Integer.valueOf below throws.
			dbcount1 = count.get("17480");
			dbcount2 = count.get("25579");
			dbcount3 = count.get("17481");
			dbcount5 = count.get("6886");
			dbcount6 = count.get("33626");
			dbcount7 = count.get("20684");
			dbcount8 = count.get("18131");
			dbcount9 = count.get("31886");
			dbcount10 = count.get("26097");
			dbcount11 = count.get("18169");
			dbcount12 = count.get("31896");
			dbcount14 = count.get("2189");
			dbcount15 = count.get("21720");
			dbcount16 = count.get("25752");
			
			// The printed server name is the index times 100, so index 1 prints S100 and index 16
			// prints S1600. A label missing from the result prints null here before parsing fails
			// below.
			System.out.println("Trades in Database for S100 : " + dbcount1);
			System.out.println("Trades in Database for S200 : " + dbcount2);
			System.out.println("Trades in Database for S300 : " + dbcount3);
			System.out.println("Trades in Database for S500 : " + dbcount5);
			System.out.println("Trades in Database for S600 : " + dbcount6);
			System.out.println("Trades in Database for S700 : " + dbcount7);
			System.out.println("Trades in Database for S800 : " + dbcount8);
			System.out.println("Trades in Database for S900 : " + dbcount9);
			System.out.println("Trades in Database for S1000 : " + dbcount10);
			System.out.println("Trades in Database for S1100 : " + dbcount11);
			System.out.println("Trades in Database for S1200 : " + dbcount12);
			System.out.println("Trades in Database for S1400 : " + dbcount14);
			System.out.println("Trades in Database for S1500 : " + dbcount15);
			System.out.println("Trades in Database for S1600 : " + dbcount16);
			
			// Missing trades per server: database count minus rows in the backup file
			missCount1 = Integer.valueOf(dbcount1).intValue() - countOfRowsInTrades1;
			// With dbcount2 = "250" and 247 records in file 2, missCount2 is 3 and the S200 block
			// runs. With 252 records it is -2, and nothing is written for S200.
			missCount2 = Integer.valueOf(dbcount2).intValue() - countOfRowsInTrades2;
			missCount3 = Integer.valueOf(dbcount3).intValue() - countOfRowsInTrades3;
			missCount5 = Integer.valueOf(dbcount5).intValue() - countOfRowsInTrades5;
			missCount6 = Integer.valueOf(dbcount6).intValue() - countOfRowsInTrades6;
			missCount7 = Integer.valueOf(dbcount7).intValue() - countOfRowsInTrades7;
			missCount8 = Integer.valueOf(dbcount8).intValue() - countOfRowsInTrades8;
			missCount9 = Integer.valueOf(dbcount9).intValue() - countOfRowsInTrades9;
			missCount10 = Integer.valueOf(dbcount10).intValue() - countOfRowsInTrades10;
			missCount11 = Integer.valueOf(dbcount11).intValue() - countOfRowsInTrades11;
			missCount12 = Integer.valueOf(dbcount12).intValue() - countOfRowsInTrades12;
			missCount14 = Integer.valueOf(dbcount14).intValue() - countOfRowsInTrades14;
			missCount15 = Integer.valueOf(dbcount15).intValue() - countOfRowsInTrades15;
			missCount16 = Integer.valueOf(dbcount16).intValue() - countOfRowsInTrades16;
			
			// Lists every ratio-group index, so any block that writes to writerRatio runs only
			// when this condition has opened it. A new ratio-group server must be added here as
			// well as given its own block, or its block would write to a null writer.
			if (missCount1 > 0 || missCount2 > 0 || missCount3 > 0 || missCount6 > 0 || missCount7 > 0 || missCount8 > 0
					|| missCount11 > 0 || missCount12 > 0 || missCount14 > 0 || missCount15 > 0 || missCount16 > 0) {
				// FileWriter truncates an existing file of this name, so a second run on the same
				// day replaces the earlier report rather than adding to it.
				File file = new File("C:\\Trades_Backup\\Missing_Trades_Ratio_" + dateFormat.format(date) + ".txt");
				writerRatio = new BufferedWriter(new FileWriter(file));
			}
			// Opens the vol report for indexes 5, 9 and 10, the only blocks that write to
			// writerVol.
			if (missCount5 > 0 || missCount9 > 0 || missCount10 > 0) {
				File file = new File("C:\\Vol_Trades_Backup\\Missing_Trades_Vol_" + dateFormat.format(date) + ".txt");
				writerVol = new BufferedWriter(new FileWriter(file));
			}
			
			// Finds the database trade numbers for label 17480 that do not appear in file 1 and
			// writes their full rows to the ratio report. The number of rows written can differ
			// from missCount1. With 5 database rows and 4 file records, one of which is absent
			// from the database, missCount1 is 1, but two database trade numbers are missing from
			// the file and both are written.
			if (missCount1 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=17480");
				while (tradesCountRs.next()) {
					// Spaces are stripped the same way as in the file lists so both sides compare
					// equal. Col001 must not be NULL here: getString returns null for it, and the
					// replace call would then throw.
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				// Copies the database list, then removes every value found in the file list.
				// removeAll removes all copies of a matching value, so a trade number stored twice
				// in the database and once in the file disappears entirely. Each check is a linear
				// contains scan of the file list, so the work grows with the product of both
				// sizes.
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList1);
				// The printed size counts database rows whose trade number the file lacks,
				// duplicates included.
				System.out.println("\nMissingTradesList Size S100 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S100 : " + num);
					// The trade number is appended as an unquoted literal, so it must be text the
					// database accepts as a Col001 value in that position. Otherwise executeQuery
					// throws, and the run ends through the catch below.
					String query = "Select * from Tradebckp where Col012=17480 and Col001=" + num.replace(" ", "");
					// This query closes tradesCountRs on the shared Statement. That does no harm
					// because its values were already copied into the list.
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						// Writes the first 26 columns of each matching row in SELECT * order,
						// joined by " , ". A SQL NULL column comes back from getString as null and
						// is written as the text "null". A table with fewer than 26 columns makes
						// getString throw.
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2)
								+ " , " + missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						// newLine writes the platform line separator, so each database row becomes
						// one report line.
						writerRatio.newLine();
					}
				}
			}
			// Same steps for label 25579 against file 2, writing to the ratio report.
			if (missCount2 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=25579");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList2);
				System.out.println("\nMissingTradesList Size S200 :" + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S200 : " + num);
					String query = "Select * from Tradebckp where Col012=25579 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2)
								+ " , " + missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 17481 against file 3; the write below produces the same 26-column line as the
			// other blocks despite its different line breaks.
			if (missCount3 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=17481");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList3);
				System.out.println("\nMissingTradesList Size S300 :" + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S300 : " + num);
					String query = "Select * from Tradebckp where Col012=17481 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2)
								+ " , " + missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , "
								+ missTradeRs.getString(14) + " , " + missTradeRs.getString(15) + " , "
								+ missTradeRs.getString(16) + " , " + missTradeRs.getString(17) + " , "
								+ missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 6886 against file 5; this block and the S900 and S1000 blocks are the ones
			// that write to the vol report.
			if (missCount5 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=6886");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList5);
				System.out.println("\nMissingTradesList Size S500 :" + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S500 : " + num);
					String query = "Select * from Tradebckp where Col012=6886 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerVol.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerVol.newLine();
					}
				}
			}
			// Label 33626 against file 6, written to the ratio report.
			if (missCount6 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=33626");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList6);
				System.out.println("\nMissingTradesList Size S600 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S600 : " + num);
					String query = "Select * from Tradebckp where Col012=33626 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 20684 against file 7, written to the ratio report.
			if (missCount7 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=20684");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList7);
				System.out.println("\nMissingTradesList Size S700 :" + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S700 : " + num);
					String query = "Select * from Tradebckp where Col012=20684 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 18131 against file 8, with the extra Col018='07714' filter that the UNION
			// branch for this label also uses, so the trade list comes from the same rows that
			// were counted.
			if (missCount8 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt
						.executeQuery("Select Col001 from Tradebckp where Col012=18131 and Col018='07714'");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList8);
				System.out.println("\nMissingTradesList Size S800 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S800 : " + num);
					// The per-trade query keeps the Col018 filter, so only the counted rows are
					// written even if the same Col001 value appears under another Col018.
					String query = "Select * from Tradebckp where Col012=18131 and Col018='07714' and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 31886 against file 9, written to the vol report.
			if (missCount9 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=31886");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList9);
				System.out.println("\nMissingTradesList Size S900 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S900 : " + num);
					String query = "Select * from Tradebckp where Col012=31886 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerVol.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerVol.newLine();
					}
				}
			}
			// Label 26097 against file 10, written to the vol report.
			if (missCount10 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=26097");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList10);
				System.out.println("\nMissingTradesList Size S1000 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1000 : " + num);
					String query = "Select * from Tradebckp where Col012=26097 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerVol.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerVol.newLine();
					}
				}
			}
			// Label 18169 against file 11, written to the ratio report.
			if (missCount11 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=18169");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList11);
				System.out.println("\nMissingTradesList Size S1100 :" + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1100 : " + num);
					String query = "Select * from Tradebckp where Col012=18169 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 31896 against file 12, written to the ratio report; its size line prints
			// without the leading blank line the other blocks use.
			if (missCount12 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=31896");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList12);
				System.out.println("missingTradesList Size S1200 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1200 : " + num);
					String query = "Select * from Tradebckp where Col012=31896 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 2189 against file 14, written to the ratio report.
			if (missCount14 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=2189");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList14);
				System.out.println("\nMissingTradesList Size S1400 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1400 : " + num);
					String query = "Select * from Tradebckp where Col012=2189 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 21720 against file 15, written to the ratio report.
			if (missCount15 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=21720");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList15);
				System.out.println("\nMissingTradesList Size S1500 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1500 : " + num);
					String query = "Select * from Tradebckp where Col012=21720 and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}
			// Label 25752 against file 16, again narrowed by Col018='07714' in both queries to
			// match its UNION branch.
			if (missCount16 > 0) {
				ArrayList<String> tradeNumbersInDBList = new ArrayList<String>();
				ResultSet tradesCountRs = stmt.executeQuery("Select Col001 from Tradebckp where Col012=25752 and Col018='07714'");
				while (tradesCountRs.next()) {
					tradeNumbersInDBList.add(tradesCountRs.getString(1).replace(" ", ""));
				}
				ArrayList<String> missingTradesList = new ArrayList<String>(tradeNumbersInDBList);
				missingTradesList.removeAll(tradesNumberInFileList16);
				System.out.println("\nMissingTradesList Size S1600 : " + missingTradesList.size());
				for (String num : missingTradesList) {
					System.out.println("Missing Trade No in S1600 : " + num);
					String query = "Select * from Tradebckp where Col012=25752 and Col018='07714' and Col001=" + num.replace(" ", "");
					ResultSet missTradeRs = stmt.executeQuery(query);
					while (missTradeRs.next()) {
						
						writerRatio.write(missTradeRs.getString(1) + " , " + missTradeRs.getString(2) + " , "
								+ missTradeRs.getString(3) + " , " + missTradeRs.getString(4) + " , "
								+ missTradeRs.getString(5) + " , " + missTradeRs.getString(6) + " , "
								+ missTradeRs.getString(7) + " , " + missTradeRs.getString(8) + " , "
								+ missTradeRs.getString(9) + " , " + missTradeRs.getString(10) + " , "
								+ missTradeRs.getString(11) + " , " + missTradeRs.getString(12) + " , "
								+ missTradeRs.getString(13) + " , " + missTradeRs.getString(14) + " , "
								+ missTradeRs.getString(15) + " , " + missTradeRs.getString(16) + " , "
								+ missTradeRs.getString(17) + " , " + missTradeRs.getString(18) + " , "

								+ missTradeRs.getString(19) + " , " + missTradeRs.getString(20) + " , "
								+ missTradeRs.getString(21) + " , " + missTradeRs.getString(22) + " , "
								+ missTradeRs.getString(23) + " , " + missTradeRs.getString(24) + " , "
								+ missTradeRs.getString(25) + " , " + missTradeRs.getString(26));
						
						writerRatio.newLine();
					}
				}
			}

		} catch (Exception e) {
			// Catching Exception and rethrowing it still compiles against main's throws clause.
			// Java's precise rethrow lets e carry only the checked types the try body can throw:
			// IOException, ClassNotFoundException and SQLException.
			e.printStackTrace();
			// No window opens with counts that were never computed.
			throw e;
		} finally {
			// Closing a BufferedWriter flushes it first; without this, report lines still in the
			// buffer would never reach the file. It runs on success and failure alike, so a failed
			// run keeps the rows written before the error.
			if (writerRatio != null)
				writerRatio.close();
			if (writerVol != null)
				writerVol.close();
			// Closing the connection also releases the Statement and its result sets. Any
			// exception from close is dropped so it cannot hide an exception already leaving the
			// try.
			if (con != null)
				try {
					con.close();
					// Printed only when close returned without an exception.
					System.out.println("\nDatabase connection terminated\n");
				} catch (Exception e) {
				}
		}
		
		// Reached only when the try finished normally; the same totals appear in the window that
		// start builds.
		System.out.println("Trade Miss in Server S100 :  " + missCount1);
		System.out.println("Trade Miss in Server S200 : " + missCount2);
		System.out.println("Trade Miss in Server S300 : " + missCount3);
		System.out.println("Trade Miss in Server S500 : " + missCount5);
		System.out.println("Trade Miss in Server S600 : " + missCount6);
		System.out.println("Trade Miss in Server S700 : " + missCount7);
		System.out.println("Trade Miss in Server S800 : " + missCount8);
		System.out.println("Trade Miss in Server S900 : " + missCount9);
		System.out.println("Trade Miss in Server S1000 : " + missCount10);
		System.out.println("Trade Miss in Server S1100 : " + missCount11);
		System.out.println("Trade Miss in Server S1200 : " + missCount12);
		System.out.println("Trade Miss in Server S1400 : " + missCount14);
		System.out.println("Trade Miss in Server S1500 : " + missCount15);
		System.out.println("Trade Miss in Server S1600 : " + missCount16);
		
		// launch starts the JavaFX runtime, creates an instance of this class and calls start on
		// the JavaFX Application Thread. It returns only after the window is closed, and it may be
		// called only once per JVM.
		launch(arg);
	}

	private static void writeResultToMissingFile(ResultSet missTradeRs) {

	}

	/**
	 * Lays out a fixed set of labels in one grid column from the static miss counts, ratio servers
	 * first and vol servers after. The values are read once, when the labels are built, so the
	 * window shows a snapshot of the run and never refreshes.
	 */
	@Override
	public void start(Stage primaryStage) throws Exception {
		
		GridPane grid = new GridPane();
		// Ten pixels between cells in both directions and 25 around the edges keep the label lines
		// apart.
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(25, 25, 25, 25));
		// Sets the background through an inline JavaFX CSS style on the grid.
		grid.setStyle("-fx-background-color: #fff5ee");
		
		// Group heading in red, extra bold and larger than the per-server lines below it.
		Label Ratio = new Label("Ratio Servers: ");
		Ratio.setTextFill(Color.web("#FF0000"));
		Ratio.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 20));
		// GridPane.add takes column then row; every label sits in column 1, starting at row 1.
		grid.add(Ratio, 1, 1);
				
		// Rows 2 to 12 hold the eleven ratio-group servers in index order, the same servers that
		// share the ratio report.
		Label label1 = new Label("Trade Miss in Server S100 :  " + missCount1);
		label1.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label1, 1, 2);
		
		Label label2 = new Label("Trade Miss in Server S200 :  " + missCount2);
		label2.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label2, 1, 3);
		
		Label label3 = new Label("Trade Miss in Server S300 :  " + missCount3);
		label3.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label3, 1, 4);
		
		Label label6 = new Label("Trade Miss in Server S600 :  " + missCount6);
		label6.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label6, 1, 5);
		
		Label label7 = new Label("Trade Miss in Server S700 :  " + missCount7);
		label7.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label7, 1, 6);
		
		Label label8 = new Label("Trade Miss in Server S800 :  " + missCount8);
		label8.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label8, 1, 7);
		
		Label label11 = new Label("Trade Miss in Server S1100 :  " + missCount11);
		label11.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label11, 1, 8);
		
		Label label12 = new Label("Trade Miss in Server S1200 :  " + missCount12);
		label12.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label12, 1, 9);

		Label label14 = new Label("Trade Miss in Server S1400 :  " + missCount14);
		label14.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label14, 1, 10);

		Label label15 = new Label("Trade Miss in Server S1500 :  " + missCount15);
		label15.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label15, 1, 11);

		Label label16 = new Label("Trade Miss in Server S1600 :  " + missCount16);
		label16.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label16, 1, 12);

		// The vol heading takes row 13, directly after the last ratio row; its three servers fill
		// rows 14 to 16.
		Label Vol = new Label("Vol Servers: ");
		Vol.setTextFill(Color.web("#FF0000"));
		Vol.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 20));
		grid.add(Vol, 1, 13);

		Label label5 = new Label("Trade Miss in Server S500 :  " + missCount5);
		label5.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label5, 1, 14);
		
		
		Label label9 = new Label("Trade Miss in Server S900 :  " + missCount9);
		label9.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label9, 1, 15);
		
		Label label10 = new Label("Trade Miss in Server S1000 :  " + missCount10);
		label10.setFont(Font.font("Arial", FontWeight.BOLD, 16));
		grid.add(label10, 1, 16); 
		
		
		primaryStage.setTitle("Missing Trades Count");
		// The scene is 350 by 550 pixels; more server rows would need a larger height to stay
		// visible without resizing the window.
		Scene scene = new Scene(grid, 350, 550);
		primaryStage.setScene(scene);
		// show returns at once. The JavaFX runtime keeps running until the window is closed, and
		// only then does launch return in main.
		primaryStage.show(); 
		
	}
	
}
