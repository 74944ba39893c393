/// Stand-in for the QualaBex Java Proxy host's WLP Response: not part of the product.
package com.qualabex.wlp;

import java.util.ArrayList;
import java.util.List;

public class Response {

	private List<Object> mParameters = new ArrayList<Object>();

	Response() {
	}

	public void addParameter(Object value) {
		mParameters.add(value);
	}

	/// The parameters in the order they were added, for the host.
	public List<Object> getParameters() {
		return mParameters;
	}
}
