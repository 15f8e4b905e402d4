/*
 * Runs one background thread, UpdateTimerTask, that sends a tick to handler every interval
 * milliseconds until stopped; paused is the flag the thread polls to exit.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Handler;

public final class UpdateTimer 
{
    Handler handler = null; 
    int interval = 300;    
    private Thread worker = null;
    private boolean running = false;
    volatile boolean paused = false;
    
    public UpdateTimer(Handler hander ,int interval)
    {
    	this.handler = hander;
    	this.interval = interval;
    	this.worker = new Thread(new UpdateTimerTask(this));  
    }    

    public final void start()
    {
    	// A Thread can start only once, and stop nulls worker, so a stopped timer cannot be
    	// restarted.
    	if(!this.running && this.worker != null)
    	{
    		worker.start();
    		this.running = true;
    		paused = false;
    	}
    }
    
    public final void stop()
    {
    	paused = true;
    	if(this.running && this.worker != null)
    	{
    		this.worker.interrupt();
    		this.worker = null;
    		this.running = false;
    	}
    }
     
}
