/*
 * Loads Contract rows through Hibernate Criteria queries and prints them. Each query opens its own
 * Session from the injected SessionFactory and closes it in a finally block, so setSessionfactory
 * must be called before any query. main builds a Spring context to get the factory, loads the
 * enabled contracts and prints one line per contract.
 */
package com.belremex.admin;

import com.belremex.common.business.RefDataField;
import com.belremex.common.staticdata.Contract;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ContractProvider {

	/**
	 * Stays null until setSessionfactory runs; before that, each query method fails with a
	 * NullPointerException at openSession.
	 */
	SessionFactory sessionfactory =null;
	
	

	public SessionFactory getSessionfactory() {
		return sessionfactory;
	}
	public void setSessionfactory(SessionFactory sessionfactory) {
		this.sessionfactory = sessionfactory;
	}

	/**
	 * Returns the contracts matching the given token.
	 * 
	 * @param tokenVal token to search for
	 * @return matching contracts
	 */
	public List<Contract> searchContractByToken(Integer tokenVal) throws Exception{
		Session session = sessionfactory.openSession();
		Criteria criteria = null;
		
		List<Contract> list =null;
		
		try {
			
			criteria = session.createCriteria(Contract.class);
			// The property name is the lower-cased value of RefDataField.TOKEN and must match a
			// property mapped on Contract. An unknown name makes Hibernate throw, and the
			// exception reaches the caller after the session is closed.
			list = criteria.add(Restrictions
					.eq(RefDataField.TOKEN.value().toLowerCase(), tokenVal))
					.list();
		} catch (Exception e) {
			throw e;
		} finally {
			session.close();
		}
		return list;
	}
	
	/**
	 * Returns all enabled contracts.
	 * 
	 * @return enabled contracts
	 */
	public List<Contract> getContracts(){

		Session session = sessionfactory.openSession();

		List<Contract> result = new ArrayList<Contract>();
		
		try {
			// Keeps only rows whose enabled property is true. The empty list above is replaced by
			// the query result. Only a HibernateException is printed before being rethrown; other
			// runtime errors pass through unprinted.
			result = session.createCriteria(Contract.class)
					.add(Restrictions.eq("enabled", true))
					.list();
		} catch(HibernateException e){
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw e;
		} finally{
			session.close();
		}
		return result;
	}
	
	public void printContract(List<Contract> result){
		System.out.println(result);
		// Prints the list's own toString first, then one space-separated line per contract in a
		// fixed field order.
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			Contract str = (Contract) iter.next();
			System.out.println(str.getToken() + " " + str.getAssetToken()
					+ " " + str.getInstrumentName() + " " + str.getOrderSymbol()
					+ " " + str.getSeries() + " " + str.getExpiry() + " "
					+ str.getStrikePrice() + " " + str.getOptionType() + " "
					+ str.getReservedIdentifier() + " " + str.getAdmissionType()
					+ " " + str.getTradingStatusNormal() + " "
					+ str.getEligibilityNormal() + " "
					+ str.getIssueInfoMaturityDate() + " "
					+ str.getMinimumLotSize() + " " + str.getBoardLotQuantity()
					+ " " + str.getMinimumSpread() + " "
					+ str.getVolumeFreezeQty() + " " + str.getLowPriceRange()
					+ " " + str.getHighPriceRange() + " " + str.getStockName()
					+ " " + str.getUnderlyingSymbol() + " " + str.getBasePrice()
					+ " " + str.getMwpl() + " " + str.getTmpl() + " "
					+ str.getMaxBuyQty() + " " + str.getMaxSellQty() + " "
					+ str.getMarginPercent() + " " + str.isSymbolBanned() + " "
					+ str.isEnabled() + " " + str.getOpen() + " " + str.getClose() 
					+ " " + str.getHigh() + " " + str.getLow());
		}
	}
	
public static void main(String args[]){
		// The log4j path resolves against the working directory, while the leading slash below
		// makes the context file resolve from the file-system root.
		DOMConfigurator.configure("conf/log4j.xml");
		File fXmlFile = new File("/conf/applicationContext.xml");
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());
		ContractProvider contractProvider = new ContractProvider();
		// The Spring context must hold a bean named mysessionFactory that is a Hibernate
		// SessionFactory, or the lookup or the cast fails.
		contractProvider.setSessionfactory((SessionFactory) act.getBean("mysessionFactory"));
		contractProvider.printContract(contractProvider.getContracts());
	}	
}
