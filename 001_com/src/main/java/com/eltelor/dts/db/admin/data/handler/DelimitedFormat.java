package com.eltelor.dts.db.admin.data.handler;

/**
 * The extract format of the content files: the values of a row joined by the delimiter, in
 * column order. It is named by the extractorFormatClass setting.
 */
public class DelimitedFormat {

	private String delimiter;

	public DelimitedFormat() {
		this("\t");
	}

	public DelimitedFormat(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * @param row the values, already escaped
	 * @param types unused by this format (may be null)
	 * @return the values joined by the delimiter
	 */
	public String getFormattedOutput(String[] row, int[] types) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			if (i > 0)
				sb.append(delimiter);
			sb.append(row[i]);
		}
		return sb.toString();
	}
}
