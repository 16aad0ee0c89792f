package com.evnovel.fit24.records;

import android.content.Context;

class UploadRunnable implements Runnable {
	private final Context context;
	final DataTransRecevier receiver;

	UploadRunnable(DataTransRecevier receiver, Context context){
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run(){
		
		receiver.lock.tryLock();
		try {		
			TempDataUploader uploader = new TempDataUploader(this.context);
			uploader.syncAll();
		} finally{
			receiver.lock.unlock();
		}
	}
}
