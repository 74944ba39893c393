package com.qualabex.proxy.jdbc;

/// Display build information by command line.
public class BuildInfo {
	
	/// Return a string that encapsulates the version, such as:
	///		QualaBex Java Proxy JDBC Client version 1.x (build y)
	public static String getFullVersion()
	{
		// Builds e.g. "QualaBex Java Proxy JDBC Client version 1.13 (build 143)". The build number
		// is an int and is appended as its decimal text.
		String fullVersion = BuildInfoConstants.BUILD_INFO_NAME + " version ";
		fullVersion += BuildInfoConstants.BUILD_INFO_VERSION + " (build ";
		fullVersion += BuildInfoConstants.BUILD_INFO_BUILD + ")";
		// BUILD_INFO_EXTRA is null, so no bracketed suffix is added. A non-null value would append
		// " [value]".
		if(null!= BuildInfoConstants.BUILD_INFO_EXTRA) {
			fullVersion += " [" + BuildInfoConstants.BUILD_INFO_EXTRA + "]";
		}
		return fullVersion;
	}
	
	/// Print the version for each -version/--version argument, otherwise show usage.
	public static void main(String[] args)
	{ 
		// Arguments are matched without regard to case. Each -version or --version prints one
		// line. The first other argument prints usage and stops, so later arguments are ignored.
		if(0 < args.length)
		{
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-version") || args[i].equalsIgnoreCase("--version")) {
					System.out.println(BuildInfo.getFullVersion());
				} else {
					BuildInfo.usage();
					return;
				}
			} 
		} else { BuildInfo.usage(); }
	}
	
	/// Display the usage to stdout.
	public static void usage() 
	{
		System.out.println();
		System.out.print(System.getProperty("line.separator"));
		System.out.println(BuildInfoConstants.BUILD_INFO_NAME + "Command Line");
		System.out.println(BuildInfo.getFullVersion()); System.out.println();
		System.out.println("Usage: java " + BuildInfo.class.getName() + " [options]");
		System.out.println("Options:");
		System.out.println("-version" + "\t" + "Display version information");
		System.out.flush();
	}
	
}
