/*
 * Holds one row of figures for a user as JavaFX properties: three strings and twelve numbers,
 * eleven of them int and one, gamma, a double. The constructor wraps each argument in its own
 * property, and the getters unwrap them for the cell value factories in RmsTableView. The string
 * setters change the existing property, while each numeric setter puts a new property object in
 * its field.
 */
package com.belremex.admin.rms;

import com.belremex.common.watchlist.WatchlistData;

import java.util.HashMap;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class Trade {
	private HashMap<String, WatchlistData> fields = new HashMap<>();

	/**
	 * Final, so each string field keeps the same property object for the life of the trade; userid
	 * has no setter.
	 */
	private final SimpleStringProperty userid, Trader, strategy;
	
	/**
	 * Not final, because each numeric setter replaces the object held in its field.
	 */
	private SimpleIntegerProperty currentmargin, marginlimit, totalmtm, Delta, Vega, Theta, mtmlimit, ordervaluelimit, quantitylimit
					, ratioMaxLimitValue, totalDeltaMaxLimit;
	
	private SimpleDoubleProperty Gamma;

	/**
	 * Each Integer or Double argument is unboxed into a primitive property, so a null numeric
	 * argument throws NullPointerException; null strings are accepted.
	 */
	public Trade(String userid, String trader, String strategy, Integer currentmargin, Integer marginlimit, Integer totalmtm,
			 Integer delta, Double gamma, Integer vega, Integer theta, Integer mtmLimit, Integer ordervalueLimit
			 , Integer quantityLimit, Integer ratioMaxLimitValue, Integer totalDeltaMaxLimit) {
		
		this.userid = new SimpleStringProperty(userid);
		this.Trader = new SimpleStringProperty(trader);
		this.strategy = new SimpleStringProperty(strategy);
		this.currentmargin = new SimpleIntegerProperty(currentmargin);
		this.marginlimit = new SimpleIntegerProperty(marginlimit);
		this.totalmtm = new SimpleIntegerProperty(totalmtm);
		this.Delta = new SimpleIntegerProperty(delta);
		this.Gamma = new SimpleDoubleProperty(gamma);
		this.Vega = new SimpleIntegerProperty(vega);
		this.Theta = new SimpleIntegerProperty(theta);
		this.mtmlimit= new SimpleIntegerProperty(mtmLimit);
		this.ordervaluelimit= new SimpleIntegerProperty(ordervalueLimit);
		this.quantitylimit= new SimpleIntegerProperty(quantityLimit);
		this.ratioMaxLimitValue = new SimpleIntegerProperty(ratioMaxLimitValue);
		this.totalDeltaMaxLimit = new SimpleIntegerProperty(totalDeltaMaxLimit);
	}
	
	/**
	 * Returns false for every trade, whatever its values.
	 */
	public boolean isActive() {
		 return false; 
	}

	public String getUserid() {
		return userid.get();
	}
	public String getTrader() {
		return Trader.get();
	}
	/**
	 * Sets the existing property, so anything bound to it sees the new name.
	 */
	public void setTrader(String traderName) {
		Trader.set(traderName);
	}

	public String getStrategy() {
		return strategy.get();
	}
	public void setStrategy(String strategy) {
		this.strategy.set(strategy);
	}

	public Integer getCurrentmargin() {
		return currentmargin.get();
	}
	/**
	 * Builds a new property instead of setting the old one, so an object returned earlier by
	 * CurrentmarginProperty keeps the previous value while getCurrentmargin returns the new one; a
	 * null argument throws on unboxing.
	 */
	public void setCurrentmargin(Integer currentMargin) {
		this.currentmargin = new SimpleIntegerProperty(currentMargin);
	}
	/**
	 * Returns whichever property object the field holds at the moment of the call.
	 */
	public SimpleIntegerProperty CurrentmarginProperty() {
		return this.currentmargin;
	}
	public Integer getMarginlimit() {
		return marginlimit.get();
	}
	public void setMarginLimit(Integer marginLimit) {
		this.marginlimit = new SimpleIntegerProperty(marginLimit);
	}
	public Integer getTotalmtm() {
		return totalmtm.get();
	}
	public void setTotalmtm(Integer totalMtm) {
		this.totalmtm = new SimpleIntegerProperty(totalMtm);
	}
	public Integer getDelta() {
		return Delta.get();
	}
	/**
	 * Replaces the property, like the other numeric setters; the delta column reads the value
	 * through getDelta, so a row shows the new value the next time its cell value is requested.
	 */
	public void setDelta(Integer Delta) {
		this.Delta = new SimpleIntegerProperty(Delta);
	}
	public Double getGamma() {
		return Gamma.get();
	}
	/**
	 * Stored as a primitive double, so a null argument throws on unboxing.
	 */
	public void setGamma(Double gamma) {
		this.Gamma = new SimpleDoubleProperty(gamma);
	}
	public Integer getVega() {
		return Vega.get();
	}
	public void setVega(Integer Vega) {
		this.Vega = new SimpleIntegerProperty(Vega);
	}
	public Integer getTheta() {
		return Theta.get();
	}
	public void setTheta(Integer Theta) {
		this.Theta = new SimpleIntegerProperty(Theta);
	}
	public Integer getMtmlimit() {
		return mtmlimit.get();
	}
	public void setMtmlimit(Integer mtmlimit) {
		this.mtmlimit = new SimpleIntegerProperty(mtmlimit);
	}
	public Integer getOrdervaluelimit() {
		return ordervaluelimit.get();
	}
	public void setOrdervaluelimit(Integer ordervaluelimit) {
		this.ordervaluelimit = new SimpleIntegerProperty(ordervaluelimit);
	}
	public Integer getQuantitylimit() {
		return quantitylimit.get();
	}
	public void setQuantitylimit(Integer quantitylimit) {
		this.quantitylimit = new SimpleIntegerProperty(quantitylimit);
	}
	public Integer getRatioMaxLimitValue() {
		return ratioMaxLimitValue.get();
	}
	public void setRatioMaxLimitValue(Integer ratioMaxLimitValue) {
		this.ratioMaxLimitValue = new SimpleIntegerProperty(ratioMaxLimitValue);
	}
	public Integer getTotalDeltaMaxLimit() {
		return totalDeltaMaxLimit.get();
	}
	public void setTotalDeltaMaxLimit(Integer totalDeltaMaxLimit) {
		this.totalDeltaMaxLimit = new SimpleIntegerProperty(totalDeltaMaxLimit);
	}
	
}
