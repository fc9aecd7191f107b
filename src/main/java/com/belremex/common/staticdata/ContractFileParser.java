/*
 * Reads a contract file line by line into unsaved Contract objects, in file order. Blank lines are
 * skipped; every other line is split on "|" and its 33 fields are set by position, with numbers
 * parsed and text copied as is.
 */
package com.belremex.common.staticdata;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contract file: one contract a line, its fields separated by "|" in the order
 * token|assetToken|instrumentName|orderSymbol|series|expiry|strikePrice|optionType|
 * reservedIdentifier|admissionType|tradingStatusNormal|eligibilityNormal|issueInfoMaturityDate|
 * minimumLotSize|boardLotQuantity|minimumSpread|volumeFreezeQty|lowPriceRange|highPriceRange|
 * stockName|underlyingSymbol|basePrice|mwpl|tmpl|maxBuyQty|maxSellQty|marginPercent|
 * symbolBanned|enabled|open|close|high|low. Expiry and strike are written as the table stores them.
 */
public class ContractFileParser {

	public List<Contract> parseContractFile(String path) throws Exception {
		List<Contract> contracts = new ArrayList<Contract>();
		// try-with-resources closes the reader even when a line fails to parse.
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				// The -1 limit keeps trailing empty fields, so "a||" yields three fields, not one.
				// A line with fewer than 33 fields throws ArrayIndexOutOfBoundsException.
				String[] f = line.split("\\|", -1);
				Contract contract = new Contract();
				// Fields are not trimmed, so an int field with surrounding spaces throws
				// NumberFormatException. Like any failure, this ends the parse and returns no
				// list.
				contract.setToken(Integer.valueOf(f[0]));
				contract.setAssetToken(Integer.parseInt(f[1]));
				contract.setInstrumentName(f[2]);
				contract.setOrderSymbol(f[3]);
				contract.setSeries(f[4]);
				contract.setExpiry(Integer.parseInt(f[5]));
				contract.setStrikePrice(f[6]);
				contract.setOptionType(f[7]);
				contract.setReservedIdentifier(Integer.parseInt(f[8]));
				contract.setAdmissionType(Integer.parseInt(f[9]));
				contract.setTradingStatusNormal(Integer.parseInt(f[10]));
				contract.setEligibilityNormal(Integer.parseInt(f[11]));
				contract.setIssueInfoMaturityDate(Integer.parseInt(f[12]));
				contract.setMinimumLotSize(Integer.parseInt(f[13]));
				contract.setBoardLotQuantity(Integer.parseInt(f[14]));
				contract.setMinimumSpread(Integer.parseInt(f[15]));
				contract.setVolumeFreezeQty(Double.parseDouble(f[16]));
				contract.setLowPriceRange(Integer.parseInt(f[17]));
				contract.setHighPriceRange(Integer.parseInt(f[18]));
				contract.setStockName(f[19]);
				contract.setUnderlyingSymbol(f[20]);
				contract.setBasePrice(Integer.parseInt(f[21]));
				contract.setMwpl(Long.parseLong(f[22]));
				contract.setTmpl(Long.parseLong(f[23]));
				contract.setMaxBuyQty(Integer.parseInt(f[24]));
				contract.setMaxSellQty(Integer.parseInt(f[25]));
				contract.setMarginPercent(Double.parseDouble(f[26]));
				// Boolean.parseBoolean never throws: "true" in any letter case gives true, and
				// anything else gives false.
				contract.setSymbolBanned(Boolean.parseBoolean(f[27]));
				contract.setEnabled(Boolean.parseBoolean(f[28]));
				contract.setOpen(Double.parseDouble(f[29]));
				contract.setClose(Double.parseDouble(f[30]));
				contract.setHigh(Double.parseDouble(f[31]));
				contract.setLow(Double.parseDouble(f[32]));
				contracts.add(contract);
			}
		}
		return contracts;
	}
}
