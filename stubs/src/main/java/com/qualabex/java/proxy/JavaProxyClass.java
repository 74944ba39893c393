/// Stand-in for the QualaBex Java Proxy host's plug-in base class: not part of the product.
package com.qualabex.java.proxy;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JavaProxyClass {

	protected Logger mLogger = LoggerFactory.getLogger(getClass());
	protected String mClassName;

	private Map<String, JavaProxyMethod> mMethods = new HashMap<String, JavaProxyMethod>();

	public JavaProxyClass(JavaProxyVM vm) {
	}

	/// Register a method under the name that clients call it by.
	protected void insert(String name, JavaProxyMethod method) {
		mMethods.put(name, method);
	}

	/// The method registered under the name, or null.
	public JavaProxyMethod getMethod(String name) {
		return mMethods.get(name);
	}
}
