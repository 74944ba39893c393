/// Stand-in for the QualaBex Java Proxy host's WLP RowSet: not part of the product.
package com.qualabex.wlp;

import java.util.ArrayList;
import java.util.List;

/// A table of Objects with its column classes; rows are added as they are set.
public class RowSet {

	private Class<?>[] mColumnTypes;
	private List<Object[]> mRows = new ArrayList<Object[]>();

	RowSet(Class<?>[] columnTypes) {
		mColumnTypes = columnTypes.clone();
	}

	public int getColumnCount() {
		return mColumnTypes.length;
	}

	public int getRowCount() {
		return mRows.size();
	}

	public Object[] getRow(int row) {
		return mRows.get(row).clone();
	}

	public Object getObject(int row, int col) {
		return mRows.get(row)[col];
	}

	/// Store the value as it is given, adding rows up to the one named.
	public void setObject(int row, int col, Object value) {
		while (mRows.size() <= row) {
			mRows.add(new Object[mColumnTypes.length]);
		}
		mRows.get(row)[col] = value;
	}
}
