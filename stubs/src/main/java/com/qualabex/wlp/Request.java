/// Stand-in for the QualaBex Java Proxy host's WLP Request: not part of the product.
package com.qualabex.wlp;

/// One call of a plug-in method with its decoded parameters, and the response given to it.
public class Request {

	private String mMethodName;
	private Object[] mParameters;
	private Response mResponse = null;

	public Request(String methodName, Object[] parameters) {
		mMethodName = methodName;
		mParameters = parameters;
	}

	public String getMethodName() {
		return mMethodName;
	}

	public Object getParameter(int index) {
		return mParameters[index];
	}

	public Response createResponse() {
		return new Response();
	}

	public void respond() {
		respond(createResponse());
	}

	public void respond(Object[] parameters) {
		Response response = createResponse();
		for (Object parameter : parameters) {
			response.addParameter(parameter);
		}
		respond(response);
	}

	public void respond(Response response) {
		mResponse = response;
	}

	/// The response given, or null while there is none, for the host.
	public Response getResponse() {
		return mResponse;
	}
}
