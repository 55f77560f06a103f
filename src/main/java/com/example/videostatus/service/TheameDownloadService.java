/*
 * Keeps a foreground service running while a worker thread executes the entry at
 * AdRequestFactory.requestIndex once a second and advances the index. stopDownloads is the shared
 * shutdown path: the worker calls it when the list is empty and onDestroy calls it too. It clears
 * the running flag, interrupts the worker, cancels a pending intent and any matching alarm, and
 * stops the service. An interrupt ends only the thread, while every other exception the loop
 * catches exits the process.
 */
package com.example.videostatus.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.videostatus.util.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.network.DownloadQueueItem;

/**
 * Same polling scheme as FileDownloadService, dispatching the DownloadQueueItem entries in
 * AdRequestFactory.requests.
 */
public class TheameDownloadService extends Service 
{
	Context   context;
	/**
	 * Read by the worker before each pass and cleared by stopDownloads or the failure path; once
	 * false, the loop stops after its current pass.
	 */
	boolean   running = true;
	
	ThemeDownloadThread  worker;
	
	final class ThemeDownloadThread extends Thread {
		
		public ThemeDownloadThread() {
			super();
		}
		
		public final void run() {			
			while (running != false)
			{								
				Logger.log("SER", "Running...");
				try {
					Thread.sleep(1000);					
					
					if (AdRequestFactory.requests != null)
					{
						// A negative index, however it was set, is treated as the start of the
						// list.
						if (AdRequestFactory.requestIndex < 0)
							AdRequestFactory.requestIndex = 0;
						
						// At most one item runs per tick: with 4 items and index 2, item 2
						// executes and the index becomes 3; an index equal to a nonzero size waits
						// for new items.
						if (AdRequestFactory.requests.size() > AdRequestFactory.requestIndex && AdRequestFactory.requestIndex >= 0)
						{
							DownloadQueueItem    task = AdRequestFactory.requests.get(AdRequestFactory.requestIndex);
							AdRequestFactory.requestIndex ++;							
							// DownloadQueueItem takes no arguments.
							task.execute(new Void[0]);
						}
						else if (AdRequestFactory.requests.size() == 0)
						{
							AdRequestFactory.requestIndex = 0;						
							stopDownloads();
						}						
					}
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
					// break skips the System.exit below, so the interrupt sent by stopDownloads
					// ends only this thread.
					break;
				} catch (java.lang.ExceptionInInitializerError e) {
					e.printStackTrace();
				} catch (java.lang.NoClassDefFoundError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// any failure stops the worker and ends the process
				running = false;
				System.exit(0);	
			}		

		}
	}
	
	public TheameDownloadService() {
        super();
        
        try {
        		// Created once per service instance, so the NEW-state check in onStartCommand
        		// starts it at most once.
        		worker = new ThemeDownloadThread();
        }
        catch (Exception e) {
        		e.printStackTrace();
        }        
    }
	
    public void onCreate() {
        Logger.log("ddlj", "SERVICE");
        Logger.log("gg11", "onCreate");

        context = getApplicationContext();        
    }

    public void onDestroy() {
        Logger.log("gg11", "onDestroy");
        super.onDestroy();
        
        // Runs the shutdown steps again even if the worker already ran them on finding an empty
        // list.
        stopDownloads();
    }
    
    public final void stopDownloads() {
        // If the worker is asleep, the interrupt makes sleep throw, which ends the worker loop.
        worker.interrupt();
        running= false;
        // A PendingIntent for this class with request code 1 is built only so it can be cancelled
        // and any alarm registered with an equal one removed.
        Intent mIntent = new Intent(getApplicationContext(), TheameDownloadService.this.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(TheameDownloadService.this.getApplicationContext(), 1, mIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
        contentIntent.cancel();
        
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmManager.cancel(contentIntent);
        stopSelf();
    }

    @SuppressLint("NewApi")
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("gg11", "onStartCommand");
        
        Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
        .setContentTitle("Title")
        .setContentText("Text")
        .setContentIntent(contentIntent)
        .build();     
        
        startForeground(1, notification);         

        // Starting a Thread twice throws, so repeated start commands leave the worker alone.
        if (worker.getState() == Thread.State.NEW) {
        	worker.start();
        }				    	

        return START_STICKY;                                                           
    }

    @SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {
    		Logger.log("gg11", "onTaskRemoved");
        // Unlike FileDownloadService, removing the task schedules no restart.
        super.onTaskRemoved(rootIntent);        
    }
	

	@Override
	public IBinder onBind(Intent arg0) 
	{	
		return null;
	}

	public ComponentName startService(Intent service) 
	{
		return super.startService(service);
	}
	
	public boolean stopService(Intent name) 
	{
		return super.stopService(name);
	}

}
