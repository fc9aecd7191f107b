/*
 * Replaces the stored bhavcopy rows with the rows parsed from a single file whose name ends in
 * bhav.csv. main loads a session factory from a Spring XML context and takes the directory and a
 * server name from its arguments. It goes on only when exactly one matching file is found: more
 * than one exits, and none just prints a message. loadBhavFromFile parses the file through
 * BhavFileParser and passes the list to persistBhav. persistBhav clears the table, deletes any
 * matching rows, saves the new list, commits, and writes a status file named after the server, the
 * file and the outcome. The parser and the session factory are static fields, so the setters
 * change values that every instance shares.
 */
package com.belremex.admin.bhavcopy;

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

	private static BhavFileParser bhavFileParser = null;
	private static SessionFactory sessionFactory = null;

	public static void main(String[] args) throws Exception {

		File fXmlFile = new File("resources\\applicationContext.xml");
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());

		sessionFactory = (SessionFactory) act.getBean("mysessionFactory");

		BhavcopyUploader bhavcopyUploader = new BhavcopyUploader();
		BhavFileParser bhavFileParser = new BhavFileParser();
		bhavcopyUploader.setBhavFileParser(bhavFileParser);

		// Both arguments are required. The directory must end with a separator, because file names
		// are appended to it directly.
		String directoryPath = args[0];
		String serverName = args[1];
		
		File directory = new File(directoryPath);
		String bhavFilename = null;
		int noOfFilesInDirectory = 0;
		if (directory.isDirectory()) {
			String statusFileName = directoryPath + "status.txt";
			File[] fileList = directory.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("bhav.csv");
				}
			});
			System.out.println("Directory Path: " + directoryPath);
			// Only the last name is kept; the count decides whether that name is used.
			for (File file : fileList) {
				bhavFilename = file.getName();
				noOfFilesInDirectory++;
			}
			System.out.println("Bhav File Name: "+bhavFilename);
			if (noOfFilesInDirectory > 1) {
				System.out.println("Remove other files from the directory. Exiting...");
				// Exits with status 0 even though nothing was loaded.
				System.exit(0);
			}
			// The whole table is emptied in the transaction that loads the new rows.
			if(noOfFilesInDirectory > 0){
				String filepath = directoryPath + bhavFilename ;
				System.out.println("Going to load bhavcopy from file: "+filepath);
				bhavcopyUploader.loadBhavFromFile(directoryPath,filepath,statusFileName,serverName,bhavFilename);
				System.out.println("Bhav Copy Loaded Successfully");
			} else {
				System.out.println("No bhavcopy file found, Unable to upload bhavcopy.");
			}
		} else {
			System.out.println("Not a directory. Exiting");
		}
	}
	

	private void loadBhavFromFile(String directoryPath,String fileName,String statusFileName,String serverName,String bhavFilename) throws Exception {

		List<Bhavcopy> bhavList = bhavFileParser.parseBhavFile(fileName);
		System.out.println("bhavlist created from bhavfile..");
		persistBhav(directoryPath,bhavList,statusFileName,serverName,bhavFilename);
		System.out.println("bhavlist persisted..");
	}

	/**
	 * Emptying the table, deletes and saves run in one transaction, so a failure rolls back all
	 * of them and the exception is rethrown.
	 */
	public void persistBhav(String directoryPath,List<Bhavcopy> bhavList,String statusFileName,String serverName,String bhavFilename) throws Exception {
		String statusMessage = "";
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		
		Criteria crieteria = null;
		try {
			tx = session.beginTransaction();
			// Native SQL that removes every row, not only the rows for this file's date.
			session.createSQLQuery("delete from algo.bhavcopy").executeUpdate();
			System.out.println("Table algo.bhavcopy emptied..");
			crieteria = createCrieteria(session, bhavList, Bhavcopy.class);
			System.out.println("Criteria created..");
			// The rows that match the loaded keys are deleted one by one before the new objects
			// are saved.
			List<Bhavcopy> dbBhavList = crieteria.list();
			for (Bhavcopy obj : dbBhavList) {
				session.delete(obj);
			}
			for (Bhavcopy obj : bhavList) {
				session.save(obj);
			}
			tx.commit();
			System.out.println("Bhav persisted in DB");
			// The status file is written after the commit, so failing to create it only prints a
			// message and leaves the loaded data in place.
			try {
				statusMessage="SUCCESS";
				// For server "S1" and file "f_bhav.csv" this gives "S1-f_bhav.csv-SUCCESS.txt".
				statusFileName= serverName+"-"+bhavFilename +"-"+statusMessage;
				PrintWriter writer = new PrintWriter(directoryPath+statusFileName+".txt");
				// The server name and the status are joined with no separator, for example
				// "S1SUCCESS".
				writer.println(serverName + statusMessage);
				writer.close();
			} catch (IOException e) {
				System.out.println("Error: Can't write to status file.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (tx != null) {
				// Rolling back also restores the rows that the delete at the start removed.
				tx.rollback();
			}
			System.out.println("FAILURE...!!!");
			statusMessage="FAILURE..!!";
			try {
				// On failure the status file is named like the success file, in directoryPath.
				statusFileName= serverName+"-"+bhavFilename +"-"+statusMessage;
				PrintWriter writer = new PrintWriter(directoryPath+statusFileName+".txt");
				writer.println(serverName + statusMessage);
				writer.close();
			} catch (IOException e1) {
				System.out.println("Error: Can't write to status file.");
			}
			throw e;
		} finally {
			session.close();
		}
		
	}
	
	/**
	 * Empties the table in a transaction of its own without loading anything; on failure it rolls
	 * back and rethrows.
	 */
	public void deletebhav() throws Exception {
		
		Session session = sessionFactory.openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			session.createSQLQuery("truncate table algo.bhavcopy").executeUpdate();
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}
	// Matches stored rows that share the loaded rows' key values
	private Criteria createCrieteria(Session session, List<Bhavcopy> bhavList, Class<Bhavcopy> entityClass) {
		Criteria criteria = null;
		Collection<Date> bhavDates=new ArrayList<Date>();
		Collection<String> instrumentNames=new ArrayList<String>();
		Collection<String> orderSymbols=new ArrayList<String>();
		Collection<Date> expiries=new ArrayList<Date>();
		Collection<String> strikePrices=new ArrayList<String>();
		Collection<String> optionTypes=new ArrayList<String>();
		try {
			criteria = session.createCriteria(entityClass);
			// Each property is restricted on its own, so a stored row also matches when its values
			// come from different loaded rows. For example, one row's name combined with another
			// row's expiry is a match.
			for(Bhavcopy obj : bhavList){
				bhavDates.add(obj.getBhavDate());
				instrumentNames.add(obj.getInstrumentName());
				orderSymbols.add(obj.getOrderSymbol());
				expiries.add(obj.getExpiry());
				strikePrices.add(obj.getStrikePrice());
				optionTypes.add(obj.getOptionType());
			}
			criteria.add(Restrictions.in("instrumentName", instrumentNames))
				.add(Restrictions.in("orderSymbol", orderSymbols))
				.add(Restrictions.in("expiry", expiries))
				.add(Restrictions.in("strikePrice", strikePrices))
				.add(Restrictions.in("optionType", optionTypes))
				.add(Restrictions.in("bhavDate", bhavDates));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return criteria;
	}

	public BhavFileParser getBhavFileParser() {
		return bhavFileParser;
	}

	/**
	 * Writes the static field, so the parser is shared by every instance.
	 */
	public void setBhavFileParser(BhavFileParser bhavFileParser) {
		this.bhavFileParser = bhavFileParser;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	
	
}
