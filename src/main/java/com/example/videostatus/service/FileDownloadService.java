/*
 * Runs a foreground service whose worker thread checks the static MusicPlayer.queue once a second
 * and starts the DownloadTask at MusicPlayer.queueIndex, passing its url, path, file name and id,
 * then advances the index. Entries added later are therefore picked up in order. When the list is
 * empty, the worker resets the index, clears the running flag, cancels a pending intent and any
 * matching alarm, and stops the service. Removing the app's task schedules a restart one second
 * later, and any exception caught in the loop exits the process.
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
import android.os.SystemClock;

import com.example.mbitinternationalnew.activity.OnlineSongActivity;
import com.example.videostatus.b.DownloadCache;
import com.example.videostatus.b.DownloadTask;
import com.example.videostatus.b.MusicPlayer;
import app.util2.Logger;

public class FileDownloadService extends Service 
{
	Context   context;
	/**
	 * Read by the worker before each pass and cleared by its stop or failure path; once false, the
	 * loop ends after the current pass.
	 */
	boolean   running = true;
	
	DownloadThread  worker = new DownloadThread();
	DownloadCache   downloader ;
	
	final class DownloadThread extends Thread {
		
		public DownloadThread() {
			super();
		}
		MusicPlayer      taskQueue = new MusicPlayer();
		
		public final void run() {			
			while (running != false)
			{								
				Logger.log("SER", "Running...");
				try {
					Thread.sleep(1000);					
					
					if (MusicPlayer.queue != null)
					{
						Logger.log("MMM",  "mAsynkList.size() = " + (MusicPlayer.queue.size()));
						// At most one entry starts per tick: with 3 entries and index 1, entry 1
						// starts and the index becomes 2; an index equal to a nonzero size waits
						// for new entries.
						if (MusicPlayer.queue.size() > MusicPlayer.queueIndex)
						{
							DownloadTask    task = MusicPlayer.queue.get(MusicPlayer.queueIndex);
							MusicPlayer.queueIndex ++;							
							task.worker.execute(new String[]{task.url, task.path, task.fileName, task.id+""});
						}
						else if (MusicPlayer.queue.size() == 0)
						{
							MusicPlayer.queueIndex = 0;
							
							// worker is the current thread here, so this only sets its interrupt
							// flag; the loop ends because running is false when continue rechecks
							// the condition.
							worker.interrupt();
							running= false;
							Intent mIntent = new Intent(getApplicationContext(), FileDownloadService.this.getClass());
				            @SuppressLint("NewApi") PendingIntent contentIntent = PendingIntent.getActivity(FileDownloadService.this.getApplicationContext(), 1, mIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
				            contentIntent.cancel();
				            
				            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
				            alarmManager.cancel(contentIntent);
				            stopSelf();
						}
						
					}
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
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
	
	
	
    public void onCreate() {
        Logger.log("ddlj", "SERVICE");
        Logger.log("gg11", "onCreate");

        context = getApplicationContext();
        downloader  = new  DownloadCache(context);
        
    }

    public void onDestroy() {
        Logger.log("gg11", "onDestroy");
        super.onDestroy();
    }

    @SuppressLint("NewApi")
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("gg11", "onStartCommand");
        
        Intent mIntent = new Intent(getApplicationContext(), OnlineSongActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
        .setContentTitle("Title")
        .setContentText("Text")
        .setContentIntent(contentIntent)
        .build();     
        
        startForeground(1, notification);         

        // Starting a Thread twice throws, so later start commands leave the worker alone; once it
        // has finished, this instance never starts another.
        if (worker.getState() == Thread.State.NEW) {
        	worker.start();
        }				    	

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;                                                           
    }

    @SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {
    		Logger.log("gg11", "onTaskRemoved");
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the restart can come later than one second
        // while the device sleeps.
        alarmService.set(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 1000,
            restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);        
    }
	

	@Override
	public IBinder onBind(Intent arg0) 
	{	
		// Returning null means clients cannot bind; the service is driven only through start
		// commands.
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
