/*
 * Stand-in for the secure JDBC driver class that the examples load by name. It is not the real
 * driver: it reads host, database, user and password out of the examples' URL and hands the
 * connection on to MariaDB Connector/J. The protocol setting is accepted, but the link to MariaDB
 * stays plain.
 */
package com.jnetdirect.jdbc.secure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver
{
	static final String PREFIX = "jdbc:JSecureConnect://";
	private static final Pattern RETURN_CALL =
		Pattern.compile("\\{\\s*\\?\\s*=\\s*call\\s+([^\\s(]+)\\s*\\((.*)\\)\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final java.sql.Driver mariadb = new org.mariadb.jdbc.Driver();

	static
	{
		try
		{
			DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * URL form: jdbc:JSecureConnect://HOST/databaseName=DB/protocol=ssl/user=U/password=P
	 */
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String[] parts = url.substring(PREFIX.length()).split("/");
		Properties props = new Properties();
		props.putAll(info);
		for (int i = 1; i < parts.length; i++)
		{
			String[] pair = parts[i].split("=", 2);
			props.setProperty(pair[0], pair.length > 1 ? pair[1] : "");
		}
		String database = (String) props.remove("databaseName");
		props.remove("protocol");
		Connection con = mariadb.connect("jdbc:mariadb://" + parts[0] + "/" + (database == null ? "" : database), props);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
			(proxy, method, args) -> {
				if (method.getName().equals("prepareCall"))
					args[0] = toProcedureCall((String) args[0]);
				try
				{
					return method.invoke(con, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			});
	}

	/**
	 * MariaDB procedures have no return value: {? = call NAME(args)} becomes {call NAME(?, args)},
	 * so the return value is the procedure's first OUT parameter.
	 */
	static String toProcedureCall(String sql)
	{
		Matcher m = RETURN_CALL.matcher(sql.trim());
		if (!m.matches())
			return sql;
		String args = m.group(2).trim();
		return "{call " + m.group(1) + "(?" + (args.isEmpty() ? "" : ", " + args) + ")}";
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
