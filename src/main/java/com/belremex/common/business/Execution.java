/*
 * Read-only JPA entity for a single fill. It has getters but no setters, so its fields are filled
 * by the persistence provider from algo.execution columns and are only read by other code.
 */
package com.belremex.common.business;

import com.belremex.common.type.OrderSide;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One fill reported by a trading server, a row of algo.execution. The symbol has the form
 * NAME-TOKEN, TOKEN being the contract's token.
 */
@Entity
@Table(name = "execution", catalog = "algo")
public class Execution {

	/**
	 * EXEC_ID identifies the entity, so loading the same id twice in one session gives back the
	 * same object.
	 */
	@Id
	@Column(name = "EXEC_ID")
	private String execId;

	@Column(name = "SERVER_ID")
	private String serverId;

	@Column(name = "SYMBOL")
	private String symbol;

	/**
	 * Stored as the constant's name, BUY or SELL, so renaming an OrderSide constant stops existing
	 * rows from loading.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "SIDE")
	private OrderSide side;

	@Column(name = "QUANTITY")
	private int quantity;

	@Column(name = "PRICE")
	private double price;

	@Column(name = "ORDER_ID")
	private String orderId;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATED")
	private Date created;

	public String getExecId() {
		return execId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getSymbol() {
		return symbol;
	}

	public OrderSide getSide() {
		return side;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getPrice() {
		return price;
	}

	public String getOrderId() {
		return orderId;
	}

	public Date getCreated() {
		return created;
	}
}
