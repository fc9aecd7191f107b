/*
 * Turns each data row of a bhavcopy CSV into an unsaved Bhavcopy, keeping the instrument, symbol,
 * expiry, strike, option type and TIMESTAMP date; the price, volume and interest columns are read
 * but dropped.
 */
package com.belremex.common.staticdata;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads an F&O bhavcopy file. Its first line is the header
 * INSTRUMENT,SYMBOL,EXPIRY_DT,STRIKE_PR,OPTION_TYP,OPEN,HIGH,LOW,CLOSE,SETTLE_PR,CONTRACTS,VAL_INLAKH,OPEN_INT,CHG_IN_OI,TIMESTAMP
 * and dates are written like 27-JUL-2017.
 */
public class BhavFileParser {

	public List<Bhavcopy> parseBhavFile(String path) throws Exception {
		// Locale.ENGLISH lets month names such as JUL parse whatever the JVM's default locale is.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		List<Bhavcopy> bhavList = new ArrayList<Bhavcopy>();
		CSVReader reader = new CSVReader(new FileReader(path));
		try {
			// skip the header
			String[] row = reader.readNext();
			while ((row = reader.readNext()) != null) {
				// Short rows, such as a blank trailing line, are skipped, but a malformed date
				// throws ParseException and ends the whole parse with no list returned.
				if (row.length < 15) {
					continue;
				}
				Bhavcopy bhavcopy = new Bhavcopy();
				bhavcopy.setInstrumentName(row[0].trim());
				bhavcopy.setOrderSymbol(row[1].trim());
				bhavcopy.setExpiry(dateFormat.parse(row[2].trim()));
				bhavcopy.setStrikePrice(row[3].trim());
				bhavcopy.setOptionType(row[4].trim());
				bhavcopy.setBhavDate(dateFormat.parse(row[14].trim()));
				bhavList.add(bhavcopy);
			}
		} finally {
			// Closes the file even when a row fails to parse.
			reader.close();
		}
		return bhavList;
	}
}
