/*
 * Gives every subclass a single public media type field.
 */
package com.huawei.dbank.mediaq.model;

public abstract class BaseItem {
	public int mediaType;	
}
