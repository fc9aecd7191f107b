/*
 * JPA entity for one bhavcopy row, filled through setters by BhavFileParser; the database assigns
 * the id when the row is inserted.
 */
package com.belremex.common.staticdata;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One row of the exchange's F&O bhavcopy, a row of algo.bhavcopy.
 */
@Entity
@Table(name = "bhavcopy", catalog = "algo")
public class Bhavcopy {

	/**
	 * Long rather than long, so an unsaved instance has a null id; IDENTITY takes the value from
	 * the table's auto-increment, so it is known only after the insert runs.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * DATE keeps only the day; any time part of the parsed Date is dropped when stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BHAV_DATE")
	private Date bhavDate;

	@Column(name = "INSTRUMENT_NAME")
	private String instrumentName;

	@Column(name = "ORDERSYMBOL")
	private String orderSymbol;

	@Temporal(TemporalType.DATE)
	@Column(name = "EXPIRY")
	private Date expiry;

	/**
	 * Holds the text of the CSV's STRIKE_PR column as read, trimmed but not scaled or converted.
	 */
	@Column(name = "STRIKE_PRICE")
	private String strikePrice;

	@Column(name = "OPTION_TYPE")
	private String optionType;

	public Date getBhavDate() {
		return bhavDate;
	}

	public void setBhavDate(Date bhavDate) {
		this.bhavDate = bhavDate;
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}

	public String getOrderSymbol() {
		return orderSymbol;
	}

	public void setOrderSymbol(String orderSymbol) {
		this.orderSymbol = orderSymbol;
	}

	public Date getExpiry() {
		return expiry;
	}

	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}

	public String getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
}
