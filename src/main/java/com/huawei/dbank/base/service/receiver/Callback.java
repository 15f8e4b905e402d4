package com.huawei.dbank.base.service.receiver;

/**
 * <p>
 * Callback interface
 * Use method as anonymous inner class 
   *   CallbackRegistry.getInstance().register(new Callback() {...});
 * </p>
 */
public interface  Callback 
{
	/**
	 * When callback is executed, notify callback instance
	 */
	void onNotify();
}
