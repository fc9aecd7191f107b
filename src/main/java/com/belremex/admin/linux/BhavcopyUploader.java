/*
 * Command-line loader that replaces the contents of the algo.bhavcopy table with the rows parsed
 * from a single bhav CSV file. main builds a Spring context from /conf/applicationContext.xml and
 * takes the Hibernate session factory from it. It looks in the directory given as the first
 * argument for files ending in "bhav.csv" and, when there is exactly one, hands it to
 * loadBhavFromFile, which parses it and calls persistBhav. persistBhav writes a status file into
 * the same directory naming the second argument and the outcome. The parser and session factory
 * are static, so every instance shares them.
 */
package com.belremex.admin.linux;

import com.belremex.common.staticdata.BhavFileParser;
import com.belremex.common.staticdata.Bhavcopy;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class BhavcopyUploader {

	private static  BhavFileParser bhavFileParser = null;
    private static SessionFactory sessionFactory = null;
    
	/**
	 * Needs two arguments, the directory and a server name; fewer throws
	 * ArrayIndexOutOfBoundsException. The directory path is joined to file names by plain
	 * concatenation, so it must end with a separator: "/data/" and "fo_bhav.csv" give
	 * "/data/fo_bhav.csv".
	 */
	public static void main(String[] args) throws Exception {
		File fXmlFile = new File("/conf/applicationContext.xml");
		
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());
		sessionFactory = (SessionFactory) act.getBean("mysessionFactory");
		
		BhavcopyUploader bhavcopyUploader = new BhavcopyUploader();
		// This local shadows the static field; the setter call below is what stores it where
		// loadBhavFromFile reads it.
		BhavFileParser bhavFileParser = new BhavFileParser();
		bhavcopyUploader.setBhavFileParser(bhavFileParser);

		String directoryPath = args[0];
		String serverName = args[1];
		File directory = new File(directoryPath);
		if (directory.isDirectory()) {
			int noOfFilesInDirectory=0;
			String bhavFilename = null;
			String statusFileName = directoryPath + "status.txt";
			File[] fileList = directory.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("bhav.csv");
					
				}
			});
			System.out.println("Directory Path: "+directoryPath );
			// Counts the matches; bhavFilename keeps the last name seen, which is the only one
			// when the count is 1.
			for (File file : fileList) {
				
				bhavFilename = file.getName();
				noOfFilesInDirectory++;
			}
			
			System.out.println("Bhav File Name: "+bhavFilename );
			// More than one matching file stops the run with exit status 0 before anything is
			// deleted.
			if(noOfFilesInDirectory>1) {
				System.out.println("Remove other files from the directory. Exiting...");
				System.exit(0);
			}
			if(noOfFilesInDirectory>0) {
				
				// The existing rows are deleted in the transaction that saves the new ones, so a
				// parse or persist failure leaves the table as it was.
				String filepath = directoryPath + bhavFilename;
				System.out.println("Going to load bhavcopy from file: "+filepath);
				bhavcopyUploader.loadBhavFromFile(directoryPath, filepath, statusFileName, serverName, bhavFilename);
				System.out.println("Bhav Copy Loaded Successfully");
			}else {
				System.out.println("No bhavcopy file found, Unable to upload bhavcopy.");
				
			}
		} else {
			System.out.println("Not a directory. Exiting");
		}
		
	}

	/**
	 * fileName is the full path to parse; bhavFilename is the bare name, used only to build the
	 * status file name.
	 */
	private void loadBhavFromFile(String directoryPath, String fileName, String statusFileName, String serverName, String bhavFilename)
			throws Exception {
		List<Bhavcopy> bhavList = bhavFileParser.parseBhavFile(fileName);
		System.out.println("bhavlist created from bhavfile..");
		persistBhav(directoryPath, bhavList, statusFileName, serverName, bhavFilename);
		System.out.println("bhavlist persisted..");

	}

	/*
	 * Persist bhavcopy objects in DB
	 */
	public void persistBhav(String directoryPath, List<Bhavcopy> bhavList, String statusFileName, String serverName, String bhavFilename)
			throws Exception {
		String statusMessage = "";
		// A new session is opened per call and closed in the finally block whether the transaction
		// commits or rolls back.
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		Criteria crieteria = null;
		try {
			tx = session.beginTransaction();
			// Native SQL removing every row of the table inside the transaction, before the new
			// rows are saved.
			session.createSQLQuery("delete from algo.bhavcopy").executeUpdate();
			System.out.println("Table algo.bhavcopy emptied..");
			crieteria = createCrieteria(session, bhavList, Bhavcopy.class);
			System.out.println("Criteria created..");
			List<Bhavcopy> dbBhavList = crieteria.list();
			for (Bhavcopy obj : dbBhavList) {
				session.delete(obj);
			}
			for (Bhavcopy obj : bhavList) {
				session.save(obj);
			}
			tx.commit();
			System.out.println("Bhav persisted in DB");
		// The status file is written only after the commit, and a failure to write it only prints
		// a message. Example: server "srv1" and file "fo_bhav.csv" give
		// "srv1-fo_bhav.csv-SUCCESS.txt" containing "srv1SUCCESS".
		try {
				statusMessage = "SUCCESS";
				statusFileName = serverName+"-"+bhavFilename + "-" + statusMessage;
				PrintWriter writer = new PrintWriter(directoryPath + statusFileName + ".txt");
				writer.println(serverName + statusMessage);
				writer.close();
			} catch (IOException e) {
				System.out.println("Error: Can't write to status file.");
			}
		} catch (Exception e) {
			e.printStackTrace();

			// tx stays null if beginTransaction itself failed, so there is nothing to roll back.
			if (tx != null) {
				tx.rollback();
			}
			System.out.println("FAILURE...!!!");
			statusMessage = "FAILURE..!!";
			try {
				// Named like the success file, in directoryPath.
				statusFileName = serverName + "-" + bhavFilename + "-" + statusMessage;
				PrintWriter writer = new PrintWriter(directoryPath + statusFileName + ".txt");
				writer.println(serverName + statusMessage);
				writer.close();
			} catch (IOException e1) {
				System.out.println("Error: Can't write to status file.");
			}
			// Rethrown after the status file is written so loadBhavFromFile and main stop, and
			// main does not print its success message.
			throw e;
		} finally {
			session.close();
		}

	}
	
	/**
	 * Empties algo.bhavcopy with TRUNCATE in its own session and transaction, rolling back and
	 * rethrowing on failure.
	 */
	public void deletebhav() throws Exception{
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		try {
			tx =  session.beginTransaction();
			session.createSQLQuery("truncate table algo.bhavcopy").executeUpdate();
			tx.commit();
		} catch(Exception e) {
			e.printStackTrace();
			if(tx!=null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}

	/*
	 * Creates a criteria using list of bhavcopy objects.
	 */
	private Criteria createCrieteria(Session session, List<Bhavcopy> bhavList, Class<Bhavcopy> entityClass) {
		Criteria criteria = null;
		Collection<Date> bhavDates = new ArrayList<Date>();
		Collection<String> instrumentNames = new ArrayList<String>();
		Collection<String> orderSymbols = new ArrayList<String>();
		Collection<Date> expiries = new ArrayList<Date>();
		Collection<String> strikePrices = new ArrayList<String>();
		Collection<String> optionTypes = new ArrayList<String>();

		try {
			criteria = session.createCriteria(entityClass);

			for (Bhavcopy obj : bhavList) {
				bhavDates.add(obj.getBhavDate());
				instrumentNames.add(obj.getInstrumentName());
				orderSymbols.add(obj.getOrderSymbol());
				expiries.add(obj.getExpiry());
				strikePrices.add(obj.getStrikePrice());
				optionTypes.add(obj.getOptionType());
			}

			// Each field is tested with its own IN list, so a row matches when every one of its
			// values appears somewhere in the lists, not necessarily on the same parsed object:
			// parsed rows (A, x) and (B, y) also match a stored row (A, y).
			criteria.add(Restrictions.in("instrumentName", instrumentNames))
					.add(Restrictions.in("orderSymbol", orderSymbols)).add(Restrictions.in("expiry", expiries))
					.add(Restrictions.in("strikePrice", strikePrices)).add(Restrictions.in("optionType", optionTypes)).add(Restrictions.in("bhavDate", bhavDates));

		} catch (Exception e) {
			// The failure is only printed, and the method returns whatever criteria was built.
			// That is null if createCriteria itself threw, and the caller's list() call then fails
			// inside its try and rolls back.
			e.printStackTrace();
		}

		return criteria;

	}
	
	public BhavFileParser getBhavFileParser() {
		return bhavFileParser;
	}

	public void setBhavFileParser(BhavFileParser bhavFileParser) {
		BhavcopyUploader.bhavFileParser = bhavFileParser;
	}
	
	 public SessionFactory getSessionFactory() {
       return sessionFactory;
   }


	public void setSessionFactory(SessionFactory sessionFactory) {
		BhavcopyUploader.sessionFactory = sessionFactory;
	}

	
}
