/// Stand-in for the QualaBex Java Proxy host's WLP base: not part of the product.
package com.qualabex.wlp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WLPBase {

	/// Column classes in the order of their wire type codes; null is code 0.
	private static final List<Class<?>> C_TYPES = Arrays.asList(null, Boolean.class, Short.class,
			Integer.class, Long.class, Double.class, BigDecimal.class, String.class, Date.class, byte[].class);

	public static RowSet newExpandingRowSet(Class<?>[] columnTypes) {
		return new RowSet(columnTypes);
	}

	/// The wire type code of a column class.
	public static int classTypeToCType(Class<?> type) {
		int ctype = C_TYPES.indexOf(type);
		if (ctype < 0) {
			throw new IllegalArgumentException("No wire type for " + type.getName());
		}
		return ctype;
	}
}
