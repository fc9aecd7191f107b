/*
 * Holds one contract row as seven JavaFX properties: instrument name, order symbol, expiry, option
 * type and strike price as strings, an enabled flag and an integer token. Values go in through the
 * constructor or the setters and come out as plain values through the getters; no property object
 * is handed out.
 */
package com.belremex.admin.contract.updater;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class Updater {

	private SimpleStringProperty instrumentName;
	private SimpleStringProperty orderSymbol;
	private SimpleStringProperty expiry;
	private SimpleStringProperty optionType;
	private SimpleStringProperty strikePrice;
	private SimpleBooleanProperty enabled;
	private SimpleIntegerProperty token;
	
	

	/**
	 * The property constructors unbox enabled and token, so a null for either throws
	 * NullPointerException. The expiryUI argument is the value getExpiry later returns.
	 */
	public Updater(String instrumentName, String orderSymbol, String expiryUI, String optionType,
			String strikePrice, Boolean enabled, Integer token) {
		super();
		this.instrumentName = new SimpleStringProperty(instrumentName);
		this.orderSymbol = new SimpleStringProperty(orderSymbol);
		this.expiry = new SimpleStringProperty(expiryUI);
		this.optionType = new SimpleStringProperty(optionType);
		this.strikePrice = new SimpleStringProperty(strikePrice);
		this.enabled = new SimpleBooleanProperty(enabled);
		this.token = new SimpleIntegerProperty(token);
	}

	public String getInstrumentName() {
		return instrumentName.get();
	}

	/**
	 * Each setter stores a fresh property holding the new value in place of the old one, and the
	 * matching getter reads from that fresh property.
	 */
	public void setInstrumentName(String instrumentName) {
		this.instrumentName = new SimpleStringProperty(instrumentName);
	}

	public String getOrderSymbol() {
		return orderSymbol.get();
	}

	public void setOrderSymbol(String orderSymbol) {
		this.orderSymbol = new SimpleStringProperty(orderSymbol);
	}

	public String getExpiry() {
		return expiry.get();
	}

	public void setExpiry(String expiry) {
		this.expiry = new SimpleStringProperty(expiry);
	}

	public String getOptionType() {
		return optionType.get();
	}

	public void setOptionType(String optionType) {
		this.optionType = new SimpleStringProperty(optionType);
	}

	public String getStrikePrice() {
		return strikePrice.get();
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = new SimpleStringProperty(strikePrice);
	}

	public Boolean getEnabled() {
		return enabled.get();
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = new SimpleBooleanProperty(enabled);
	}

	public Integer getTokenValue() {
		return token.get();
	}

	public void setTokenValue(int token) {
		this.token = new SimpleIntegerProperty(token);
	}
	

}
