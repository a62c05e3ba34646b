/*
 * Value object implementing ILockEvent. It holds the locked element, event type, user, reason and
 * whether the lock is a context lock. All of these are fixed by the constructor and returned by
 * the getters.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.lock.ILockEvent;

public class Event implements ILockEvent
{
	private Object object;
	private Type type;
	private IUser user;
	private Reason reason;
	/**
	 * Read through isContextLock; toString leaves this flag out.
	 */
	private boolean context;

	public Event(Object object, Type type, IUser user, Reason reason, boolean context)
	{
		this.object = object;
		this.type = type;
		this.user = user;
		this.reason = reason;
		this.context = context;
	}

	@Override
	public Object getElement()
	{
		return object;
	}

	@Override
	public Type getType()
	{
		return type;
	}

	@Override
	public IUser getUser()
	{
		return user;
	}
	
	@Override
	public Reason getReason()
	{
		return reason;
	}

	@Override
	public String toString()
	{
		return "Event[type=" + type + ", element=" + object + ", user=" + user + ", reason=" + reason + "]";
	}

	@Override
	public boolean isContextLock()
	{
		return context;
	}

}
