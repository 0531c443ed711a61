/*
 * Stand-in for the secure driver's PoolingDataSource. It is not the real class: the pool is
 * Apache Commons DBCP's, filled through the stand-in Driver with the DataSource's settings.
 */
package com.jnetdirect.jdbc.secure;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;

import org.apache.commons.dbcp2.BasicDataSource;

public class PoolingDataSource extends DataSource
{
	private final BasicDataSource pool = new BasicDataSource();

	public void setMinPoolSize(int size)
	{
		pool.setMinIdle(size);
	}

	public void setMaxPoolSize(int size)
	{
		pool.setMaxTotal(size);
	}

	/** Seconds a connection may stay idle before the pool closes it. */
	public void setMaxIdleTime(int seconds)
	{
		pool.setMinEvictableIdle(Duration.ofSeconds(seconds));
	}

	/** Seconds between two runs of the pool's idle check. */
	public void setManagementCycleTime(int seconds)
	{
		pool.setDurationBetweenEvictionRuns(Duration.ofSeconds(seconds));
	}

	public Connection getConnection() throws SQLException
	{
		synchronized (pool)
		{
			if (pool.getUrl() == null)
			{
				pool.setDriver(new Driver());
				pool.setUrl(getURL());
			}
		}
		return pool.getConnection();
	}

	public String getStatus()
	{
		return "Connections in use: " + pool.getNumActive() + ", idle: " + pool.getNumIdle()
			+ ", min pool size: " + pool.getMinIdle() + ", max pool size: " + pool.getMaxTotal()
			+ ", max idle time: " + pool.getMinEvictableIdleDuration().getSeconds() + "s"
			+ ", management cycle: " + pool.getDurationBetweenEvictionRuns().getSeconds() + "s";
	}
}
