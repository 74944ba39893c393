/// Stand-in for the QualaBex Java Proxy host's callbacks: not part of the product.
package com.qualabex.java.proxy;

import com.qualabex.wlp.Request;

import org.slf4j.Logger;

public interface JavaProxyClientCallbacks {

	/// Answer the request with a failure instead of a response.
	void sendException(Request request, Logger logger, String message, Throwable t);
}
