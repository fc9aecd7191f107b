/*
 * Batch job that writes each execution returned by ExecutionsProvider as one comma-separated text
 * line into /Reports/First_Trades_<serverId>_<yyyyMMdd>.txt. main configures logging and builds a
 * Spring context from /conf/applicationContext.xml. It wires an ExecutionsProvider and a
 * ContractProvider to that context's Hibernate session factory, empties /Reports/ and then calls
 * createFile. createFile skips two fixed server ids and finds the contract for the token in each
 * remaining execution's symbol. It then writes the fields through the print helpers, several of
 * which right-pad with spaces to fixed widths.
 */
package com.belremex.admin.linux;

import com.belremex.admin.ContractProvider;
import com.belremex.admin.ExecutionsProvider;
import com.belremex.common.business.Execution;
import com.belremex.common.staticdata.Contract;
import com.belremex.common.type.OrderSide;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.xml.DOMConfigurator;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ReportGenerator {
	BufferedWriter bufferedWriter = null;
	ContractProvider contractProvider = null;
	SessionFactory sessionFactory = null;
	ExecutionsProvider executionsProvider = null;
	
	/**
	 * Set by main from the first argument; used only in the report file name.
	 */
	private String serverId;
	private String directoryPath = "/Reports/";
	/**
	 * Server ids whose executions are left out of the report; createFile adds the two ids to it on
	 * each call.
	 */
	ArrayList<String> clientId = new ArrayList<String>();
	

	private static final Logger log = LoggerFactory.getLogger(ReportGenerator.class);
	

	public ContractProvider getcontractProvider() {
		return contractProvider;
	}

	public void setContractProvider(ContractProvider contractProvider) {
		this.contractProvider = contractProvider;
	}

	public ExecutionsProvider getExecutionsProvider() {
		return executionsProvider;
	}

	public void setExecutionsProvider(ExecutionsProvider executionsProvider) {
		this.executionsProvider = executionsProvider;
	}

	public void createFile() throws Exception {
		
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// FileWriter fails if /Reports/ does not exist, and an existing file of the same name is
		// overwritten.
		File file = new File(directoryPath + "First_Trades_" + serverId + "_"+dateFormat.format(date)+"" + ".txt");
		Properties props = new Properties();
		try {
			String	serveridfirst = "Test.EB.FO_Server16_9";
			String serveridsecond = "Test.EB.FO_Server16_10";
			
			clientId.add(serveridfirst);
			clientId.add(serveridsecond);
			
			
			BufferedWriter print = new BufferedWriter(new FileWriter(file));
			
			List<Execution> executions = executionsProvider.getExecutions();
			
			
			//for fixed length Data
			Iterator iter = executions.iterator();
			// These constants are read below by index, Fixed.get(0) to Fixed.get(8), so inserting
			// or removing an element shifts every later field.
			ArrayList<String> Fixed = new ArrayList<String>();
			Fixed.add("11"); //For OpenClose
			Fixed.add("1"); //For OpenClose
			Fixed.add("RL"); //For MinQty
			Fixed.add("1"); //For TraderId
			Fixed.add("11"); //For FixedComfield
			Fixed.add("2"); //For CM
			props.setProperty("MemberID", "07714"); //For Props
			props.setProperty("MemberID/ClientID", "07714"); // for Props
			Fixed.add("OPEN");
			Fixed.add("UNCOVER");
			Fixed.add("NIL");
			//Skip executions of the two excluded server ids
			while (iter.hasNext()) {
				Execution ex = (Execution) iter.next();
				// This local shadows the serverId field, which names the file; here it is the
				// execution's own server id.
				String serverId = ex.getServerId();
				if(clientId.contains(serverId))
				{
					continue;
				}
				
				// The symbol must contain "-" followed by an integer token, e.g. "X-1234" gives
				// 1234. Otherwise the exception ends the report and is thrown on to the caller.
				String symbol = ex.getSymbol();
				String[] t1 = symbol.split("-");
				String t2 = t1[1];
				int token = Integer.parseInt(t2);

				// The first contract returned for the token is used. An empty result throws
				// IndexOutOfBoundsException, which ends the report like any other failure.
				Contract cn = contractProvider.searchContractByToken(token).get(0);
				
				// Column order and widths are set by this sequence of calls, e.g. the execution id
				// takes at least 9 characters plus its comma.
				printWithRightPad(print, ex.getExecId(), 9);
				printWithComma(print,Fixed.get(0));					//for 11, comma is added inside printWithComma
				printWithComma(print, cn.getInstrumentName());
				printWithRightPad(print, cn.getOrderSymbol(), 11);
				printWithExpiryDate(print, cn.getExpiry());
					
				printdecinalStrikePrice(print, cn.getStrikePrice());
				printWithComma(print,cn.getOptionType());
				printWithRightPad(print, cn.getStockName(), 25); //for stockname
				printWithRightPad(print, Fixed.get(1), 2); //for 1 
				printWithRightPad(print, Fixed.get(2), 3); //for RL
				printWithRightPad(print, Fixed.get(3), 2); //for traderId
				printWithSplitUsedID(print, ex.getServerId(), 6); //for the userid
				printWithRightPad(print, Fixed.get(4), 3); //for 11
				printWithCommaSide(print, ex.getSide());
				printWithRightPadInt(print, ex.getQuantity(), 9);
				printWithLeftPadInt(print, ex.getPrice());
				printWithComma(print, Fixed.get(5));
				printWithRightPad(print, props.getProperty("MemberID"), 10);
				printWithRightPad(print, props.getProperty("MemberID/ClientID"), 12);
				printWithRightPad(print, Fixed.get(6), 5);
				printWithComma(print, Fixed.get(7));
				// The creation time is written twice with commas and once more at the end of the
				// line without one.
				printWithDateComma(print,ex.getCreated());
				printWithDateComma(print,ex.getCreated());
				printWithComma(print,ex.getOrderId());
				
				printWithRightPad(print,Fixed.get(8),5);
				printWithDate(print,ex.getCreated());
				
				
				
				
				
				// Flushing after each record puts every finished line in the file before the next
				// execution is looked up.
				print.newLine();
				print.flush();
				
				
			}
			print.close();
		} catch (Exception e) {
			// The stack trace is printed and the exception rethrown, so main ends with it.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Buy is written as 1 and anything else as 2; a null side throws NullPointerException.
	 */
	private void printWithCommaSide(BufferedWriter writer, OrderSide orderSide) throws IOException {
		String orderS = null;
		
		if (orderSide.isBuy()){
			orderS ="1";
		}
		else {
			orderS ="2";
		}
		writer.write(orderS);
		writer.write(",");
		
	}

	/**
	 * Builds a short user id from a server id with at least three dot-separated parts, the third
	 * having at least three underscore-separated pieces. For "A.B.FO_Server4_7" the pieces are
	 * "Server4" and "7": "Server" becomes "S", "S4" alone is turned into "S1", and a number up to
	 * 9 gets a leading zero, giving "S107,".
	 */
	private void printWithSplitUsedID(BufferedWriter writer, String ServerID, int fixedLength) throws Exception{
		
		String[] t1 = ServerID.split(Pattern.quote("."));
		
		String tt1 = t1[2];
		
		String[] t2 = tt1.split("_");
		
		String serverNamePrefix = t2[1];
		serverNamePrefix = serverNamePrefix.replace("Server", "S");
			
		String serverId = t2[2];
		
		int serverIdInt = 0;
		try {
			// A non-numeric last piece throws NumberFormatException, which is not caught here and
			// ends the report.
			serverIdInt = Integer.parseInt(serverId);
		}catch(NullPointerException ex) {
			ex.printStackTrace();
		}
		
		if(serverNamePrefix.equals("S4")) {
			serverNamePrefix = serverNamePrefix.replace("4", "1");
		}
		
		// The check is on the parsed value, so "09" also gets a zero and becomes "009".
		if(serverIdInt <= 9) {
			serverId = "0"+serverId;
		}
		
		String serverName = serverNamePrefix + serverId;
		
		writer.write(serverName);
		writer.write(",");
		
		
		}

	/**
	 * The stored strike is divided by 100 and written with two decimals, left-padded to 10:
	 * "250000" becomes "   2500.00,". The ".00" pattern writes no leading zero, so "50" gives
	 * ".50", and the decimal separator follows the default locale.
	 */
	private void printdecinalStrikePrice(BufferedWriter writer, String price) throws Exception {
			
			Float csp = Float.parseFloat(price);
			csp = csp/100;
			
			DecimalFormat df = new DecimalFormat(".00");
			df.setMaximumFractionDigits(2);
			String paddedString = df.format(csp);
			
			while (paddedString.length() < 10) {  //For the decimal value 
		        paddedString = " " + paddedString;
		    }
			
			writer.write(paddedString+",");
			
			
	}

	/**
	 * The fractional part is truncated. As in printWithRightPad, padding is written only when the
	 * text is shorter than fixedLength, and the comma always.
	 */
	private void printWithRightPadInt(BufferedWriter writer, double d, int fixedLength) throws Exception {
		
		int a = (int)d;
		String s = Integer.toString(a);	
	
		writer.write(s);

		int variableLength = s.length();
		if (fixedLength > variableLength) {
			int noOfSpacesToAdd = fixedLength - variableLength;
			for (int i = 0; i < noOfSpacesToAdd; i++) {
				writer.write(" ");
			}
		
		}
		writer.write(",");

	}
	
	/**
	 * Writes the price via Double.toString, left-padded to 12, so 1234.5 gives "      1234.5," and
	 * whole prices keep ".0". Values of 10^7 or more come out in E notation such as "1.0E7".
	 */
	private void printWithLeftPadInt(BufferedWriter writer, double d) throws Exception
	{
		
		String s = Double.toString(d);
		 String paddedString = s;
	    while (paddedString.length() < 12) { 
	        paddedString = " " + paddedString;
	    }
	    
	    writer.write(paddedString+",");
	}


	private void printWithExpiryDate(BufferedWriter writer, int date) throws Exception {
		
		// Expiry is stored as seconds since 1 Jan 1980
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so the base is midnight of 1 Jan 1980 in the
		// default time zone.
		calendar.clear();
		calendar.set(1980, Calendar.JANUARY, 1);
	
		// E.g. 86400 seconds gives "02Jan1980,", with the month abbreviation taken from the
		// default locale.
		calendar.add(Calendar.SECOND, date);

		DateFormat sdf = new SimpleDateFormat("ddMMMyyyy");

		writer.write(sdf.format(calendar.getTime()));
		writer.write(",");

	}

	/**
	 * A null date throws NullPointerException from format; the pattern uses the default locale and
	 * time zone.
	 */
	private void printWithDateComma(BufferedWriter writer, Date date) throws Exception
	{
		DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		writer.write(sdf.format(date));
		writer.write(",");
	}
	/**
	 * Same pattern as printWithDateComma but with no comma, since this is the line's last field.
	 */
	private void printWithDate(BufferedWriter writer, Date date) throws Exception{
		DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		writer.write(sdf.format(date));
	}

	/**
	 * Unlike printWithRightPad, a null string is not handled and throws NullPointerException from
	 * write.
	 */
	private void printWithComma(BufferedWriter writer, String string) throws Exception {
		writer.write(string);
		writer.write(",");

	}

	/**
	 * Text exactly fixedLength long or longer gets no padding: "RL" at 3 gives "RL ,", and "ABC"
	 * at 3 gives "ABC,". Null writes the comma alone.
	 */
	private void printWithRightPad(BufferedWriter writer, String textToWrite, int fixedLength) throws Exception {
		if (textToWrite != null) {
			writer.write(textToWrite);

			int variableLength = textToWrite.length();
			if (fixedLength > variableLength) {
				int noOfSpacesToAdd = fixedLength - variableLength;
				for (int i = 0; i < noOfSpacesToAdd; i++) {
					writer.write(" ");
				}
			}
		}
		writer.write(",");
	}

	/**
	 * Deletes every entry directly inside /Reports/ and ignores each delete's result, so a
	 * non-empty subdirectory stays. A missing directory is skipped.
	 */
	public void deleteExitingfile() {
		try {
			File file = new File(directoryPath);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File fileToDelete : files) {
					fileToDelete.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void main(String[] args) throws Exception {
		String serverId;
		// With no argument the server id defaults to "1", which goes only into the file name.
		if ( args.length < 1) {
		System.out.println("ServerId argument not passed. Assuming it as 1");
		serverId = "1";
		}
		else {
		serverId= args[0];
		}

		// The log4j path is relative to the working directory, while the Spring file is read from
		// the absolute /conf.
		DOMConfigurator.configure("conf/log4j.xml");
		
		
		File fXmlFile = new File("/conf/applicationContext.xml");	
		log.info("Xml File AbsolutePath is:" + fXmlFile);
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());
		SessionFactory sessionFactory = (SessionFactory) act.getBean("mysessionFactory");
		
		ReportGenerator reportGenerator = new ReportGenerator();
		reportGenerator.setServerId(serverId);
		
		ExecutionsProvider executionsProvider = new ExecutionsProvider();
		executionsProvider.setSessionFactory(sessionFactory);
		
		ContractProvider contractProvider= new ContractProvider();
		contractProvider.setSessionfactory(sessionFactory);
		
		
		reportGenerator.setExecutionsProvider(executionsProvider);
		reportGenerator.setContractProvider(contractProvider);

		
		
		
		// Clearing the directory first leaves only this run's report in /Reports/.
		reportGenerator.deleteExitingfile();
		reportGenerator.createFile();
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
