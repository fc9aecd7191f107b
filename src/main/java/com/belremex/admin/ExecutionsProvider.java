/*
 * Reads every Execution row through Hibernate and prints each as one line. main wires the
 * SessionFactory from a Spring context before querying.
 */
package com.belremex.admin;

import com.belremex.common.business.Execution;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ExecutionsProvider {

	SessionFactory sessionFactory = null;
	
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	/**
	 * Returns all executions.
	 * 
	 * @return executions
	 */
	public List<Execution> getExecutions(){

		// One Session per call, closed in finally, so sessionFactory must be set first. No
		// restriction is added, so every row comes back in one list.
		Session session = sessionFactory.openSession();

		List<Execution> result = new ArrayList<Execution>();
		
		try {
			result = session.createCriteria(Execution.class)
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
	
	public void printExecutions(List<Execution> result){
		System.out.println(result);
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			Execution str = (Execution) iter.next();
			System.out.println(str.getSymbol() + " " + str.getSide()
					+ " " + str.getQuantity() + " " + str.getPrice()
					+ " " + str.getOrderId() + " " + str.getExecId()
					+ " " + str.getCreated());
		}
	}
	
	
	public static void main(String args[]){
		DOMConfigurator.configure("conf/log4j.xml");
		// The leading slash resolves the context file from the file-system root, while the log4j
		// path above is relative to the working directory.
		File fXmlFile = new File("/conf/applicationContext.xml");
		ApplicationContext act = new FileSystemXmlApplicationContext(fXmlFile.getAbsolutePath());
		ExecutionsProvider executionsProvider = new ExecutionsProvider();
		// Needs a bean named mysessionFactory that is a SessionFactory, or the cast fails.
		executionsProvider.setSessionFactory((SessionFactory) act.getBean("mysessionFactory"));
		executionsProvider.printExecutions(executionsProvider.getExecutions());
	}
	
	
}
