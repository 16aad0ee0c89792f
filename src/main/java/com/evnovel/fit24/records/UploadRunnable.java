package com.evnovel.fit24.records;

import android.content.Context;

/**
 * Runs one TempDataUploader sync, holding the receiver's lock.
 */
class UploadRunnable implements Runnable {
	private final Context context;
	final DataTransRecevier receiver;

	UploadRunnable(DataTransRecevier receiver, Context context){
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run(){
		
		// An upload already running sends the same rows: this one leaves them to it.
		if (!receiver.lock.tryLock())
			return;
		try {		
			TempDataUploader uploader = new TempDataUploader(this.context);
			uploader.syncAll();
		} finally{
			// Reached only after tryLock succeeded, so the unlock always matches a held lock.
			receiver.lock.unlock();
		}
	}
}
