/*
 * Stand-in for the secure driver's DataSource. It is not the real class: it keeps the settings
 * the examples give it and connects through the stand-in Driver. A JNDI store keeps it as a
 * Reference, from which getObjectInstance builds it again on lookup.
 */
package com.jnetdirect.jdbc.secure;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class DataSource implements javax.sql.DataSource, Referenceable, ObjectFactory
{
	private String serverName;
	private String database;
	private String user;
	private String password;
	private String protocol;

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public void setDatabase(String database)
	{
		this.database = database;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	String getURL()
	{
		return Driver.PREFIX + serverName + "/databaseName=" + database + "/protocol=" + protocol
			+ "/user=" + user + "/password=" + password;
	}

	public Connection getConnection() throws SQLException
	{
		return new Driver().connect(getURL(), new Properties());
	}

	/**
	 * This stub always throws SQLFeatureNotSupportedException, whereas the javax.sql.DataSource
	 * contract has this overload try a connection as the given user.
	 */
	public Connection getConnection(String user, String password) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Reference getReference()
	{
		Reference ref = new Reference(DataSource.class.getName(), DataSource.class.getName(), null);
		ref.add(new StringRefAddr("serverName", serverName));
		ref.add(new StringRefAddr("database", database));
		ref.add(new StringRefAddr("user", user));
		ref.add(new StringRefAddr("password", password));
		ref.add(new StringRefAddr("protocol", protocol));
		return ref;
	}

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
	{
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		DataSource ds = new DataSource();
		ds.setServerName((String) ref.get("serverName").getContent());
		ds.setDatabase((String) ref.get("database").getContent());
		ds.setUser((String) ref.get("user").getContent());
		ds.setPassword((String) ref.get("password").getContent());
		ds.setProtocol((String) ref.get("protocol").getContent());
		return ds;
	}

	public PrintWriter getLogWriter()
	{
		return null;
	}

	public void setLogWriter(PrintWriter out)
	{
	}

	/**
	 * This stub ignores the timeout, so getLoginTimeout always returns 0, unlike the
	 * javax.sql.DataSource contract, under which the value set here is kept and returned.
	 */
	public void setLoginTimeout(int seconds)
	{
	}

	public int getLoginTimeout()
	{
		return 0;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw new SQLException("Not a wrapper");
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return false;
	}
}
