package com.belremex.common.business;

/**
 * Names of reference data fields. value() lower-cased is the matching Contract property name.
 */
public enum RefDataField {
	TOKEN("TOKEN");

	private final String value;

	RefDataField(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
