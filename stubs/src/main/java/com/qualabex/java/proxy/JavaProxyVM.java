/// Stand-in for the QualaBex Java Proxy host: not part of the product.
/// It loads one plug-in class and calls its methods with requests read from standard input,
/// one a line: MethodName arg arg ...
package com.qualabex.java.proxy;

import com.qualabex.wlp.Request;
import com.qualabex.wlp.RowSet;
import com.qualabex.wlp.WLPBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class JavaProxyVM implements JavaProxyClientCallbacks {

	/// A token in double quotes keeps its blanks; the bare word null is a null parameter.
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args) throws Exception {
		JavaProxyVM vm = new JavaProxyVM();
		JavaProxyClass jpc = (JavaProxyClass)Class.forName(args[0])
				.getConstructor(JavaProxyVM.class).newInstance(vm);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			vm.call(jpc, line.trim());
		}
	}

	/// Decode one request line by the method's signature, call it and print its answer.
	void call(JavaProxyClass jpc, String line) {
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		List<String> tokens = new ArrayList<String>();
		Matcher m = TOKEN.matcher(line);
		while (m.find()) {
			tokens.add(m.group(1) != null ? m.group(1) : (m.group(2).equals("null") ? null : m.group(2)));
		}
		String name = tokens.remove(0);
		JavaProxyMethod method = jpc.getMethod(name);
		if (method == null) {
			System.out.println(name + ": unknown method");
			return;
		}
		if (tokens.size() != method.mSig.length) {
			System.out.println(name + ": takes " + method.mSig.length + " parameters, not " + tokens.size());
			return;
		}
		Object[] params = new Object[tokens.size()];
		try {
			for (int i = 0; i < params.length; i++) {
				params[i] = decode(method.mSig[i], tokens.get(i));
			}
		} catch (RuntimeException e) {
			System.out.println(name + ": bad parameter: " + e.getMessage());
			return;
		}

		Request request = new Request(name, params);
		method.execute(jpc, request, this);
		if (request.getResponse() != null) {
			List<String> values = new ArrayList<String>();
			for (Object value : request.getResponse().getParameters()) {
				values.add(value instanceof RowSet ? format((RowSet)value) : String.valueOf(value));
			}
			System.out.println(name + " -> " + String.join(" | ", values));
		}
	}

	private static Object decode(Class<?> type, String token) {
		if (token == null || type == String.class) {
			return token;
		} else if (type == Integer.class) {
			return Integer.valueOf(token);
		} else if (type == Boolean.class) {
			return Boolean.valueOf(token);
		} else if (type == RowSet.class) {
			return decodeRowSet(token);
		}
		throw new IllegalArgumentException("no decoding for " + type.getName());
	}

	/// Rows split on ';', values on ','; a value that reads as an integer is an Integer.
	private static RowSet decodeRowSet(String token) {
		String[] rows = token.split(";");
		RowSet rowSet = null;
		for (int row = 0; row < rows.length; row++) {
			String[] values = rows[row].split(",", -1);
			Object[] objects = new Object[values.length];
			for (int col = 0; col < values.length; col++) {
				objects[col] = values[col].matches("-?\\d+") ? Integer.valueOf(values[col]) : values[col];
			}
			if (rowSet == null) {
				Class<?>[] types = new Class<?>[objects.length];
				for (int col = 0; col < objects.length; col++) {
					types[col] = objects[col].getClass();
				}
				rowSet = WLPBase.newExpandingRowSet(types);
			}
			for (int col = 0; col < objects.length; col++) {
				rowSet.setObject(row, col, objects[col]);
			}
		}
		return rowSet;
	}

	private static String format(RowSet rowSet) {
		if (rowSet.getRowCount() == 0) {
			return "[]";
		}
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < rowSet.getRowCount(); row++) {
			rows.add(Arrays.toString(rowSet.getRow(row)));
		}
		return String.join(" ", rows);
	}

	public void sendException(Request request, Logger logger, String message, Throwable t) {
		System.out.println(request.getMethodName() + " failed: " + message + ": " + t);
		logger.error(message, t);
	}
}
