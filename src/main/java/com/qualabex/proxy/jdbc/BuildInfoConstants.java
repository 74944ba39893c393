package com.qualabex.proxy.jdbc;

/// Constants required to provide build and version information.
class BuildInfoConstants{
	
	/// <p>The default constructor for BuildInfoConstants is private since no objects
	/// of this class should ever be instantiated. If you want to use these constants,
	/// just prefix them with the class name, like so:</p>
	/// <pre>BuildInfoConstants.BUILD_INFO_NAME;
	/// BuildInfoConstants.BUILD_INFO_VERSION;
	/// BuildInfoConstants.BUILD_INFO_EXTRA;
	/// BuildInfoConstants.BUILD_INFO_BUILD;</pre>
	private BuildInfoConstants() { }
	
	/// This property represents the name of the software for which this build info
	/// is being shown.
	public static final String BUILD_INFO_NAME = "QualaBex Java Proxy JDBC Client";
	/// This property represents the version of the software for which this build
	/// info is being shown.
	public static final String BUILD_INFO_VERSION = "1.13";
	/// This property represents any extra release information associated with this
	/// build of the software for which this build info is being shown.
	public static final String BUILD_INFO_EXTRA = null;
	/// This property represents the build number that is to be shown.
	public static final int BUILD_INFO_BUILD = 143;

}
