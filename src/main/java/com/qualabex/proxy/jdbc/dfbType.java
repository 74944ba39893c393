package com.qualabex.proxy.jdbc;

/// dfbType: 	Internal base class type
///		How a column from an external source is defined internally
enum dfbType {
	/**
	 * JDBCHelper sends these ordinals as type codes, so the order must stay fixed and new values
	 * belong at the end.
	 */
	Unknown,		//  0
	Bool,			//  1
	Integer,		//  2
	Real,			//  3
	String,			//  4
	Date,			//  5
	RealBigDecimal	//  6
};
