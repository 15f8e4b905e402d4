/*
 * Worker loop for UpdateTimer: it sleeps interval ms, then sends message 20000 to the timer's
 * handler, and on leaving the loop it sends 20001 once.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Message;
import android.util.Log;

final class UpdateTimerTask implements Runnable 
{
	final UpdateTimer timer;
	
    public  UpdateTimerTask(UpdateTimer timer)
    {
    	this.timer = timer;
    }

    public final void run()
    {
 
    	while(!Thread.currentThread().isInterrupted())
    	{ 			  
    		 try
    		 {  
    		  //判断Timer是否暂停
    	 	  if(this.timer.paused)
    	 	  {
    	 		  // stop sets paused before interrupting, so this check ends the loop even though
    	 		  // catching the interrupt below clears the interrupt flag.
    	 		  break;
    	 	  }
    	 	  
    		  // With an interval of 300, ticks arrive about every 300 ms.
    		  Thread.sleep(this.timer.interval); 		  
    		  Message msg = new Message();
    		  msg.what = 20000;  
    		  this.timer.handler.sendMessage(msg);
    		  
    		 }
    		 catch (InterruptedException e) 
    		 {
    			 e.printStackTrace();
    			 Log.i("UpdateUITimer", "UpdateUI thread interrupted!");
    		 }
    	 }
    	
    	 try 
 		{
 			Message msg = new Message();
 			msg.what = 20001;
 			this.timer.handler.sendMessage(msg);
 		} 
 		catch (Exception e)
 		{
 			e.printStackTrace();
 		}	
    	Log.i("UpdateUITimer", "UpdateUI thread terminate!");
    	
    }
}
