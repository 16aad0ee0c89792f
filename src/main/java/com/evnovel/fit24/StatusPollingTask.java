/*
 * Polls advisor status endlessly: each pass fetches only when AdvisorApi reports ready, then
 * sleeps half an hour. run never returns, so it needs its own thread.
 */
package com.evnovel.fit24;

import com.evnovel.fit24.records.AdvisorApi;

class StatusPollingTask implements Runnable{

	final GetStatusService service;
	
	StatusPollingTask(GetStatusService service)
	{
		this.service = service;
	}
	
	public void run() {
		while(true)
		{
			if(AdvisorApi.checkReady(service))
			{
				AdvisorApi.fetchStatus(service);
			}
				
			try{
				Thread.sleep(30 * 60 * 1000); //每半小时去请求一次
			}catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
