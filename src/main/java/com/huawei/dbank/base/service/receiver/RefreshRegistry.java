package com.huawei.dbank.base.service.receiver;

import java.util.Vector;

/**
 * <p>
 * Registry of Refreshable instances
 * </p>
 */
public final class RefreshRegistry
{
	private static RefreshRegistry	instance;
	/**
	 * Each refreshable is held at most once; register compares with equals.
	 */
	private Vector					refreshables	= new Vector();

	/**
	 * Get the singleton instance
	 * 
	 * @return instance
	 */
	public synchronized static RefreshRegistry getInstance()
	{
		if (RefreshRegistry.instance == null)
		{
			RefreshRegistry.instance = new RefreshRegistry();
		}
		return RefreshRegistry.instance;
	}
	
	/**
	 * Set constructor to be private in order to prevent external creation
	 */
	private RefreshRegistry()
	{
	}

	/**
	 * A new refresh will only be added into array containing the current refresh when it does not exist in array
	 * containing the current refresh
	 * 
	 * @param refresh
	 *            New refresh
	 */
	public final synchronized void register(final Refreshable refresh)
	{
		// Null and already registered refreshables are ignored.
		if ((refresh != null) && (RefreshRegistry.this.refreshables != null)
				&& (!RefreshRegistry.this.refreshables.contains(refresh)))
		{
			RefreshRegistry.this.refreshables.addElement(refresh);
		}
	}

	/**
	 * Execute refresh function statement
	 */
	public final void refreshAll()
	{
		// The lock is held during every refresh, so other threads cannot register or unregister
		// meanwhile.
		synchronized (RefreshRegistry.this)
		{
			// Reverse order lets a refreshable remove itself on this thread without others being
			// skipped.
			for (int i = RefreshRegistry.this.refreshables.size() - 1; i >= 0; i--)
					((Refreshable) RefreshRegistry.this.refreshables.elementAt(i)).refresh();
		}
	}

	/**
	 * Unregister the refresh instance
	 * 
	 * @param refresh
	 *            Removed refresh
	 */
	public final synchronized void unregister(final Refreshable refresh)
	{
		// Removing a null or unknown refreshable does nothing.
		if ((refresh != null) && (RefreshRegistry.this.refreshables != null)
				&& (!RefreshRegistry.this.refreshables.isEmpty())
				&& (RefreshRegistry.this.refreshables.contains(refresh)))
		{
			RefreshRegistry.this.refreshables.removeElement(refresh);
		}
	}
}
