/// Stand-in for the QualaBex Java Proxy host's method type: not part of the product.
package com.qualabex.java.proxy;

import com.qualabex.wlp.Request;

public abstract class JavaProxyMethod {

	/// Classes of the request's parameters, in order.
	protected Class[] mSig;

	public abstract void execute(JavaProxyClass jpc, Request request,
								 JavaProxyClientCallbacks callbacks);
}
