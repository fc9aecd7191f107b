/*
 * JPA entity for one contract, keyed by its exchange token and filled field by field from a
 * contract file line by ContractFileParser. Every field is a plain column with a getter and setter
 * and no logic. Expiry and strike keep the encodings named in the class comment, so callers
 * convert them themselves; expiry is converted through TimeUtil.
 */
package com.belremex.common.staticdata;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One tradable contract of the exchange's contract file, a row of algo.contract. The expiry is in
 * seconds since 1 Jan 1980 and the strike price is the price times 100, as text.
 */
@Entity
@Table(name = "contract", catalog = "algo")
public class Contract {

	/**
	 * Integer primary key. The property name token is RefDataField.TOKEN's value lower-cased, and
	 * this value is the TOKEN part of an Execution symbol of the form NAME-TOKEN.
	 */
	@Id
	@Column(name = "TOKEN")
	private Integer token;

	/**
	 * This field and every other int or long field is parsed from the file with Integer.parseInt
	 * or Long.parseLong, so an empty or non-numeric field ends the parse of the whole file. On an
	 * instance built directly, unset primitives stay 0 or false.
	 */
	@Column(name = "ASSET_TOKEN")
	private int assetToken;

	@Column(name = "INSTRUMENT_NAME")
	private String instrumentName;

	@Column(name = "ORDERSYMBOL")
	private String orderSymbol;

	@Column(name = "SERIES")
	private String series;

	/**
	 * Seconds since 1 Jan 1980 00:00. For 2 Jan 1980, TimeUtil.getExpiry gives 86400 + 14.5 × 3600
	 * = 138600, and getExpirySince1980 turns that back into a Date. An int holds about 68 years of
	 * seconds past that base.
	 */
	@Column(name = "EXPIRY")
	private int expiry;

	/**
	 * The price times 100, as text: a strike of 17500.5 is stored as "1750050". Parse it and
	 * divide by 100 to get the price.
	 */
	@Column(name = "STRIKE_PRICE")
	private String strikePrice;

	@Column(name = "OPTION_TYPE")
	private String optionType;

	@Column(name = "RESERVED_IDENTIFIER")
	private int reservedIdentifier;

	@Column(name = "ADMISSION_TYPE")
	private int admissionType;

	@Column(name = "TRADING_STATUS_NORMAL")
	private int tradingStatusNormal;

	@Column(name = "ELIGIBILITY_NORMAL")
	private int eligibilityNormal;

	@Column(name = "ISSUE_INFO_MATURITY_DATE")
	private int issueInfoMaturityDate;

	@Column(name = "MINIMUM_LOT_SIZE")
	private int minimumLotSize;

	@Column(name = "BOARD_LOT_QUANTITY")
	private int boardLotQuantity;

	@Column(name = "MINIMUM_SPREAD")
	private int minimumSpread;

	/**
	 * Kept as a double, unlike the int quantity fields around it, and parsed with
	 * Double.parseDouble.
	 */
	@Column(name = "VOLUME_FREEZE_QTY")
	private double volumeFreezeQty;

	@Column(name = "LOW_PRICE_RANGE")
	private int lowPriceRange;

	@Column(name = "HIGH_PRICE_RANGE")
	private int highPriceRange;

	@Column(name = "STOCK_NAME")
	private String stockName;

	@Column(name = "UNDERLYING_SYMBOL")
	private String underlyingSymbol;

	@Column(name = "BASE_PRICE")
	private int basePrice;

	/**
	 * mwpl and tmpl are long, so their file values may go past the int range.
	 */
	@Column(name = "MWPL")
	private long mwpl;

	@Column(name = "TMPL")
	private long tmpl;

	@Column(name = "MAX_BUY_QTY")
	private int maxBuyQty;

	@Column(name = "MAX_SELL_QTY")
	private int maxSellQty;

	@Column(name = "MARGIN_PERCENT")
	private double marginPercent;

	/**
	 * Read with Boolean.parseBoolean, as ENABLED is: only "true" in any letter case sets it, and
	 * any other text, empty included, leaves it false.
	 */
	@Column(name = "SYMBOL_BANNED")
	private boolean symbolBanned;

	@Column(name = "ENABLED")
	private boolean enabled;

	@Column(name = "OPEN")
	private double open;

	@Column(name = "CLOSE")
	private double close;

	@Column(name = "HIGH")
	private double high;

	@Column(name = "LOW")
	private double low;

	/**
	 * Null only on an instance whose token was never set; every contract from ContractFileParser
	 * has one.
	 */
	public Integer getToken() {
		return token;
	}

	public void setToken(Integer token) {
		this.token = token;
	}

	public int getAssetToken() {
		return assetToken;
	}

	public void setAssetToken(int assetToken) {
		this.assetToken = assetToken;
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

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	/**
	 * Returns raw seconds past the 1980 base, not a Date; compare expiries as ints or convert them
	 * with TimeUtil.getExpirySince1980.
	 */
	public int getExpiry() {
		return expiry;
	}

	/**
	 * Takes the encoded seconds, such as a value from TimeUtil.getExpiry, not a day count or a
	 * millisecond time.
	 */
	public void setExpiry(int expiry) {
		this.expiry = expiry;
	}

	/**
	 * Returns the stored text unchanged, still scaled by 100.
	 */
	public String getStrikePrice() {
		return strikePrice;
	}

	/**
	 * Expects the times-100 text; passing the plain price "17500.5" would read back as a strike
	 * 100 times too small.
	 */
	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public int getReservedIdentifier() {
		return reservedIdentifier;
	}

	public void setReservedIdentifier(int reservedIdentifier) {
		this.reservedIdentifier = reservedIdentifier;
	}

	public int getAdmissionType() {
		return admissionType;
	}

	public void setAdmissionType(int admissionType) {
		this.admissionType = admissionType;
	}

	public int getTradingStatusNormal() {
		return tradingStatusNormal;
	}

	public void setTradingStatusNormal(int tradingStatusNormal) {
		this.tradingStatusNormal = tradingStatusNormal;
	}

	public int getEligibilityNormal() {
		return eligibilityNormal;
	}

	public void setEligibilityNormal(int eligibilityNormal) {
		this.eligibilityNormal = eligibilityNormal;
	}

	public int getIssueInfoMaturityDate() {
		return issueInfoMaturityDate;
	}

	public void setIssueInfoMaturityDate(int issueInfoMaturityDate) {
		this.issueInfoMaturityDate = issueInfoMaturityDate;
	}

	public int getMinimumLotSize() {
		return minimumLotSize;
	}

	public void setMinimumLotSize(int minimumLotSize) {
		this.minimumLotSize = minimumLotSize;
	}

	public int getBoardLotQuantity() {
		return boardLotQuantity;
	}

	public void setBoardLotQuantity(int boardLotQuantity) {
		this.boardLotQuantity = boardLotQuantity;
	}

	public int getMinimumSpread() {
		return minimumSpread;
	}

	public void setMinimumSpread(int minimumSpread) {
		this.minimumSpread = minimumSpread;
	}

	public double getVolumeFreezeQty() {
		return volumeFreezeQty;
	}

	public void setVolumeFreezeQty(double volumeFreezeQty) {
		this.volumeFreezeQty = volumeFreezeQty;
	}

	public int getLowPriceRange() {
		return lowPriceRange;
	}

	public void setLowPriceRange(int lowPriceRange) {
		this.lowPriceRange = lowPriceRange;
	}

	public int getHighPriceRange() {
		return highPriceRange;
	}

	public void setHighPriceRange(int highPriceRange) {
		this.highPriceRange = highPriceRange;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getUnderlyingSymbol() {
		return underlyingSymbol;
	}

	public void setUnderlyingSymbol(String underlyingSymbol) {
		this.underlyingSymbol = underlyingSymbol;
	}

	public int getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	public long getMwpl() {
		return mwpl;
	}

	public void setMwpl(long mwpl) {
		this.mwpl = mwpl;
	}

	public long getTmpl() {
		return tmpl;
	}

	public void setTmpl(long tmpl) {
		this.tmpl = tmpl;
	}

	public int getMaxBuyQty() {
		return maxBuyQty;
	}

	public void setMaxBuyQty(int maxBuyQty) {
		this.maxBuyQty = maxBuyQty;
	}

	public int getMaxSellQty() {
		return maxSellQty;
	}

	public void setMaxSellQty(int maxSellQty) {
		this.maxSellQty = maxSellQty;
	}

	public double getMarginPercent() {
		return marginPercent;
	}

	public void setMarginPercent(double marginPercent) {
		this.marginPercent = marginPercent;
	}

	public boolean isSymbolBanned() {
		return symbolBanned;
	}

	public void setSymbolBanned(boolean symbolBanned) {
		this.symbolBanned = symbolBanned;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}
}
