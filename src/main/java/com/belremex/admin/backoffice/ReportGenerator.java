/*
 * Builds a daily comma-separated trade report from stored executions. main reads a server id, gets
 * a Hibernate session factory from a Spring XML context, and gives it to both an
 * ExecutionsProvider and a ContractProvider. It then empties the report directory and calls
 * createFile. createFile walks every execution, skips the excluded server ids, and looks up the
 * contract by the numeric token inside the symbol. It then writes a fixed sequence of fields
 * through the print helpers; each helper formats or pads its value and then writes a comma, except
 * printWithDate, which closes the record. Both providers must be set before createFile, since they
 * start as null.
 */
package com.belremex.admin.backoffice;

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

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ReportGenerator {

	BufferedWriter bufferedWriter = null;

	ContractProvider contractProvider = null;

	SessionFactory sessionFactory = null;
	
	ExecutionsProvider executionsProvider = null;
	
	private String serverId;
	
	/**
	 * Folder for the report and also the folder that deleteExitingfile empties; it is joined to
	 * the file name by plain concatenation, so it must end with a separator.
	 */
	private String directoryPath = "C:\\Reports\\";
	
	/**
	 * Server ids whose executions are skipped; createFile adds both ids on every call, and the
	 * repeats do not change the contains check.
	 */
	ArrayList<String> clientId = new ArrayList<String>();
	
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
	

	/**
	 * Writes one comma-separated line per execution to First_Trades_<serverId>_<yyyyMMdd>.txt in
	 * directoryPath. Any exception ends the whole report and is thrown on to the caller, but lines
	 * already flushed stay in the file.
	 */
	public void createFile() throws Exception {
		Date date=new Date();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		// The server id field and today's date go into the name, so a second run on the same day
		// overwrites that day's file.
		File file = new File(directoryPath+"First_Trades_"+serverId+"_"+dateFormat.format(date)+".txt");
		
		Properties props = new Properties();
		try {
			// executions from these servers are left out of the report
			String serveridfirst="Test.EB.FO_Server16_9";
			String serveridsecond="Test.EB.FO_Server16_10";
			
			clientId.add(serveridfirst);
			clientId.add(serveridsecond);
			
			BufferedWriter print=new BufferedWriter(new FileWriter(file));
			List<Execution> executions = executionsProvider.getExecutions();
			Iterator iter = executions.iterator();
			// Constant column values, read by index further down; their positions in this list
			// must match the get calls.
			ArrayList<String> Fixed=new ArrayList<String>();
			Fixed.add("11");
			Fixed.add("1");
			Fixed.add("RL");
			Fixed.add("1");
			Fixed.add("11");
			Fixed.add("2");
			// Both member columns print this same value, padded to 10 and 12 characters.
			props.setProperty("MemberID", "07714");
			props.setProperty("MemberID/ClientID", "07714");
			Fixed.add("OPEN");
			Fixed.add("UNCOVER");
			Fixed.add("NIL");
			while (iter.hasNext()) {
				Execution ex = (Execution)iter.next();
				// This local hides the serverId field, so the field used in the file name is not
				// affected here.
				String serverId=ex.getServerId();
				if (clientId.contains(serverId)) {
					continue;
				}
			
				String symbol=ex.getSymbol();
				// The symbol must hold a dash followed by a number, e.g. "X-1234" gives token
				// 1234. With no dash the index fails, and a non-number fails in parseInt; either
				// ends the report.
				String[] t1=symbol.split("-");
				String t2=t1[1];
				int token=Integer.parseInt(t2);
				// Only the first contract found for the token is used, and an empty result throws.
				Contract cn = contractProvider.searchContractByToken(token).get(0);
				// The call order below is the record layout; moving or removing a call shifts
				// every later column.
				printWithRightPad(print,ex.getExecId(), 9);
				printWithComma(print,Fixed.get(0)); 
				printWithComma(print,cn.getInstrumentName());
				printWithRightPad(print,cn.getOrderSymbol(),11); 
				printWithExpiryDate(print,cn.getExpiry());
				printdecinalStrikePrice(print,cn.getStrikePrice()); 
				printWithComma(print,cn.getOptionType());
				printWithRightPad(print,cn.getStockName(),25);
				printWithRightPad(print,Fixed.get(1), 2); 
				printWithRightPad(print,Fixed.get(2), 3); 
				printWithRightPad(print,Fixed.get(3), 2); 
				printWithSplitUsedID(print,ex.getServerId(),6);
				printWithRightPad(print,Fixed.get(4), 3);
				printWithCommaSide(print,ex.getSide());
				printWithRightPadInt(print,ex.getQuantity(),9);
				printWithLeftPadInt(print,ex.getPrice());
				printWithComma(print,Fixed.get(5));
				printWithRightPad(print, props.getProperty("MemberID"),10);
				printWithRightPad(print,props.getProperty("MemberID/ClientID"),12); 
				printWithRightPad(print,Fixed.get(6), 5);
				printWithComma(print,Fixed.get(7));
				// The creation time fills two adjacent columns, and a third column at the end of
				// the record.
				printWithDateComma(print,ex.getCreated());
				printWithDateComma(print,ex.getCreated());
				printWithComma(print,ex.getOrderId()); 
				printWithRightPad(print,Fixed.get(8), 5);
				printWithDate(print,ex.getCreated());
				print.newLine();
				print.flush();
				
			}
			print.close();
         } catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	private void printWithCommaSide(BufferedWriter writer, OrderSide orderSide) throws IOException {
		String orderS=null;
		// Any side that is not a buy, sell included, is written as "2"; a null side throws.
		if(orderSide.isBuy()==true)
		{
			orderS="1";
		}
		else
		{
			orderS="2";
		}
	    writer.write(orderS);
	    writer.write(",");
	}

	

	// Shortens an id like A.B.FO_ServerN_M to "SN" followed by M padded to two digits
	private void printWithSplitUsedID(BufferedWriter writer,String ServerID, int fixedLength) throws Exception {
		// For "a.b.FO_Server16_3": part 2 is "FO_Server16_3", which splits into "FO", "Server16"
		// and "3". That gives the prefix "S16" and the id "03", so "S1603," is written. A prefix
		// of "S4" is written as "S1".
		String[] t1=ServerID.split(Pattern.quote("."));
		String tt1=t1[2];
		String[] t2=tt1.split("_");
		String serverNamePrefix=t2[1];
		serverNamePrefix=serverNamePrefix.replace("Server", "S");
		String serverId=t2[2];
		int serverIdInt=0;
		try {
		serverIdInt=Integer.parseInt(serverId);
		}
		catch(NullPointerException ex)
		{
		ex.printStackTrace();	
		};
		
		if(serverNamePrefix.equals("S4"))
		{
			serverNamePrefix=serverNamePrefix.replace("4", "1");
		}
		if(serverIdInt<= 9)
		{
			serverId="0"+serverId;
		}
		String serverName=serverNamePrefix+serverId;
		writer.write(serverName);
		writer.write(",");
	}

	private void printdecinalStrikePrice(BufferedWriter writer, String price) throws Exception {
			
		    // The stored price is in hundredths. For example, "2550" becomes 25.5 and is written
		    // as "25.50" padded on the left to 10 characters. A value below 1, such as "50", comes
		    // out as ".50" with no leading zero.
		    Float csp=Float.parseFloat(price);
		    csp=csp/100;
		    DecimalFormat df = new DecimalFormat(".00");
	
	        df.setMaximumFractionDigits(2);
		
		    String paddedString = df.format(csp);
		
	
		    while(paddedString.length() < 10)
		    {
	
			paddedString = " "+paddedString;
		
			}
	
		    writer.write(paddedString + ",");
	
		}

	
	/**
	 * The value is cut toward zero before printing, e.g. 150.7 is written as "150" followed by six
	 * spaces for a width of 9, and then the comma.
	 */
	private void printWithRightPadInt(BufferedWriter writer, double value, int fixedLength) throws Exception {
			
            // The cast drops the fraction, and values beyond the int range are clamped to
            // Integer.MAX_VALUE or MIN_VALUE.
            int intValue=(int)value;
		    String text = Integer.toString(intValue);
		
		    writer.write(text);
		    int variableLength = text.length();
	
		if (fixedLength > variableLength) {
			int noOfSpacesToAdd = fixedLength - variableLength;
			for (int i = 0; i < noOfSpacesToAdd; i++) {
			writer.write(" ");
		 }
		 }
		 writer.write(",");
		}

	private void printWithLeftPadInt(BufferedWriter writer, double value) throws Exception {
	
			// The full Double.toString form is written, fraction included; for example, 1234.5
			// becomes six spaces followed by "1234.5". Longer text is not cut.
			String text = Double.toString(value);
			
			String paddedString = text;
			
			while(paddedString.length() < 12)
			{
				paddedString = " "+paddedString;
			}
			
			writer.write(paddedString + ",");
		}

	
	// expiry is given in seconds since 1 Jan 1980
	private void printWithExpiryDate(BufferedWriter writer,int date) throws Exception {
		    Calendar calendar = Calendar.getInstance();
		    // Clearing removes the current time of day, so the count starts at midnight in the
		    // default time zone. The month is printed as an abbreviated name in the default
		    // locale.
		    calendar.clear();
		    calendar.set(1980, Calendar.JANUARY, 1);
			calendar.add(Calendar.SECOND, date);
			DateFormat sdf = new SimpleDateFormat("ddMMMyyyy");
			writer.write(sdf.format(calendar.getTime()));
		    writer.write(",");
		}

	private void printWithDateComma(BufferedWriter writer, Date date) throws Exception {
		DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	    writer.write(sdf.format(date));
	    writer.write(",");
	}

	/**
	 * Same format as printWithDateComma but with no trailing comma, because it writes the last
	 * field of a record.
	 */
	private void printWithDate(BufferedWriter writer, Date date) throws Exception {
		DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	    writer.write(sdf.format(date));
	    
	}

	private void printWithComma(BufferedWriter writer, String string) throws Exception {
	    writer.write(string);
	    writer.write(",");
	}

	
	/**
	 * Pads on the right with spaces up to fixedLength, then writes the comma; a null value writes
	 * the comma alone.
	 */
	private void printWithRightPad(BufferedWriter writer, String textToWrite, int fixedLength) throws Exception {
		if (textToWrite != null) {
		writer.write(textToWrite);
		int variableLength = textToWrite.length();
	  // Text longer than fixedLength is written whole, which widens that column.
	  if (fixedLength > variableLength) {
		int noOfSpacesToAdd = fixedLength - variableLength;
		for (int i = 0; i < noOfSpacesToAdd; i++) {
			writer.write(" ");
		}
	  }
	 }
		writer.write(",");
	}

	
	public void deleteExitingfile()
	{
		try {
		
			File file = new File(directoryPath);
			if (file.isDirectory()) {
				// Every entry is removed, earlier reports included; a subdirectory is removed only
				// if it is empty, and failed deletes are ignored.
				File[] files = file.listFiles();
				for (File fileToDelete : files) {
					fileToDelete.delete();
				}
			}
		} 
		 catch(Exception e) {
			e.printStackTrace();
		 } 
		}
		
	
	public static void main(String[] args) throws Exception {
		String serverId;
		// With no argument the id defaults to "1", which then appears in the report's file name.
		if (args.length < 1) {
			System.out.println("ServerId argument not passed. Assuming it as 1");
			serverId = "1";
		} else {
			serverId = args[0];
		}

		// The path is resolved against the working directory, so the program must be started from
		// the folder that holds conf.
		File fXmlFile = new File("conf\\applicationContext.xml");
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());
		SessionFactory sessionFactory = (SessionFactory) act.getBean("mysessionFactory");
		ReportGenerator reportGenerator = new ReportGenerator();
		reportGenerator.setServerId(serverId);
		
		ExecutionsProvider executionsProvider = new ExecutionsProvider();
		executionsProvider.setSessionFactory(sessionFactory);
		
		ContractProvider contractProvider = new ContractProvider();
		contractProvider.setSessionfactory(sessionFactory);

		reportGenerator.setExecutionsProvider(executionsProvider);
		reportGenerator.setContractProvider(contractProvider);
		// The directory is emptied before the new report is written into it.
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
