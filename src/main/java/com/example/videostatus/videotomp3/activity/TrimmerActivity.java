/*
 * Loads a video whose URI arrives in the intent, shows it in a trimming timeline, and turns the
 * trimmed result into an MP3 by running an ffmpeg process on a background task. onCreate binds the
 * views, then initVideo reads the duration and registers this activity as the trimmer's listener.
 * Either save path calls videoTrimmer.onSaveClicked. The trimmer's onTrimStarted callback builds
 * the output path and calls extractAudio, which stores the command in the shared ffmpegCommand
 * field before starting ExtractAudioTask. On success the task scans the new file, deletes the temp
 * folder and opens AudioCreationActivity.
 */
package com.example.videostatus.videotomp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.util.FFmpegHelper;
import com.example.videostatus.util.ProcessHelper;
import com.example.videostatus.util.AppConstants;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.videostatus.videotomp3.VideoTrimmer;
import com.example.videostatus.videotomp3.listener.OnK4LVideoListener;
import com.example.videostatus.videotomp3.listener.OnTrimVideoListener;
import com.fogg.photovideomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {
    private VideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;
    /**
     * Static, so the value outlives any one instance; it starts empty and initVideo overwrites it
     * with the "SelectedVideoUri" extra.
     */
    public static String selectedVideoUri="";
    Toolbar toolbar;
    private Dialog dialog;
    /**
     * Written by extractAudio on the UI thread and read by ExtractAudioTask.runFfmpeg on the
     * worker thread, so it must be assigned before the task is executed.
     */
    String[] ffmpegCommand;

    /**
     * Deletes depth-first, children before their directory, because File.delete on a directory
     * only succeeds once it is empty.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    private void extractAudio(String str, String str2, String fileName) {
        Log.d("TagTest", "Video Path=>" + str);
        // Arguments: -y overwrites an existing output, -i names the input, -f mp3 forces the
        // format, -ab 320000 asks for 320 kbit/s, and -vn drops the video stream.
        ffmpegCommand = new String[]{FFmpegHelper.getFfmpegPath(this), "-y", "-i", str, "-f", "mp3", "-ab", "320000", "-vn", str2};
        // The base name travels as the task's parameter and comes back from runFfmpeg on success,
        // where onFfmpegFinished rebuilds the full path from it.
        new ExtractAudioTask().execute(new String[]{fileName});
    }

    private void bindViews() {
        videoTrimmer = findViewById(R.id.timeLine);
        toolbar = findViewById(R.id.toolbar_trimmer);
    }

    /**
     * Runs after bindViews, because it dereferences both toolbar and videoTrimmer.
     */
    private void initVideo() {
        toolbar.setTitle("Video to Mp3");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        // Must follow setTitle, since styleToolbarTitle finds the title view by comparing its text
        // with the toolbar title.
        styleToolbarTitle();

        Intent intent=getIntent();
        if(intent!=null){
            selectedVideoUri=intent.getStringExtra("SelectedVideoUri");
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getApplicationContext(), Uri.parse(selectedVideoUri));
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { retriever.release(); } catch (java.io.IOException ignored) { } // release() throws on SDK 29+
        // The source may have no duration metadata, and then it cannot be trimmed. The value is
        // in milliseconds.
        if (durationStr == null) {
            Toast.makeText(this, "Unable to read video duration", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Duration is in milliseconds, so a 90-second clip gives 90000, which is cast to int for
        // setMaxDuration.
        long duration=Long.parseLong(durationStr);

        // Created before the trimmer listeners are registered, because showProgress and
        // onTrimError use this dialog.
        progressDialog = new ProgressDialog(TrimmerActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration((int)duration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(selectedVideoUri));
            videoTrimmer.setVideoInformationVisibility(true);
        }

    }

    /**
     * Called last in onCreate, after setSupportActionBar in initVideo; the navigation icon simply
     * delegates to onBackPressed.
     */
    private void setBackNavigation(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads the typeface from assets again on every call; nothing is cached.
     */
    public void applyCustomFont(Context context, TextView textView) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(customFont);
    }

    @Override
    public void onTrimStarted(Uri uri) {
        // All path work and the task launch happen on the UI thread, because AsyncTask.execute
        // must be called from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mkdirs also creates the Music and app folders when they are missing.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + AppConstants.videoToMp3Folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String name = new File(uri.getPath()).getName();
                // Strips only the last extension. "clip.mp4" becomes "clip", but ".hidden" gives
                // an index of 0 and keeps its full name.
                int lastIndexOf = name.lastIndexOf(".");
                if (lastIndexOf > 0) {
                    name = name.substring(0, lastIndexOf);
                }
                // Output is Music/<appFolderName>/<videoToMp3Folder>/<name>.mp3. Two videos with
                // the same base name map to the same file, and -y makes the later one replace it.
                String str2 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + AppConstants.videoToMp3Folder + File.separator + name + ".mp3";
                extractAudio(uri.getPath(), str2, name);
            }
        });
    }

    @Override
    public void onTrimError(final String message) {
        // Hides the progress dialog shown by showProgress. The toast is posted to the UI thread
        // because this callback may arrive from elsewhere.
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initAdContainer() {
        try {
            // Fills unityPlayerActivity only when it is empty, casting the current activity to
            // MainActivity. A failed cast lands in the catch below and is only logged.
            if (MyApplication.unityPlayerActivity == null && MyApplication.currentActivity != null) {
                MyApplication.unityPlayerActivity = (MainActivity) MyApplication.currentActivity;
            }
            FrameLayout unity_adcontainer = (FrameLayout) findViewById(R.id.ad_view_container);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the toolbar's children for the TextView whose text equals the title and stops at the
     * first match. If no child matches, nothing is styled.
     */
    public void styleToolbarTitle(){
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);

            if(view instanceof TextView){
                TextView textViewToolbarTitle = (TextView) view ;
                if(textViewToolbarTitle.getText().equals(toolbar.getTitle())){
                    textViewToolbarTitle.setTextSize(18);
                    applyCustomFont(this,textViewToolbarTitle);
                    break;
                }
            }
        }

    }


    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onVideoReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so it runs ahead of any layout inflation.
        AppInitializer.initialize(this);



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer_mp3);
        initAdContainer();
        // The order matters: views are bound first, initVideo uses them and may call finish, and
        // back navigation is wired last.
        bindViews();
        initVideo();
        setBackNavigation();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trimmer_video, menu);

        // The save item uses a Button as its action view, so clicks on that button go to this
        // listener. Both this listener and onOptionsItemSelected end in onSaveClicked.
        Button btnDone=(Button) menu.findItem(R.id.action_save).getActionView();
        btnDone.setGravity(Gravity.CENTER);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTrimmer.onSaveClicked();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            videoTrimmer.onSaveClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw AsyncTask. doInBackground and onPostExecute only cast and forward to runFfmpeg and
     * onFfmpegFinished.
     */
    public class ExtractAudioTask extends AsyncTask {
        // Runs ffmpeg and drains its stderr until the process has exited
        protected String runFfmpeg(String... str) {
            Log.d("FROMSDDDD", "back");
            String[] ffmpegCommand2 = ffmpegCommand;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(ffmpegCommand2);
                // Reads stderr to end-of-stream and re-checks completion after each pass. Draining
                // the pipe stops a full stderr buffer from blocking ffmpeg.
                while (!ProcessHelper.isProcessCompleted(process)) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        Log.i("FROMSDDDD", "line : " + readLine);
                    }
                }
                Log.d("FROMSDDDD", "isProcessCompleted");
                // exitValue is only read after the completion check has passed, since it throws
                // while the process is still running.
                if (process.exitValue() != 0) {
                    return null;
                }
            } catch (IOException e) {
                Log.d("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                Log.d("FROMSDDDD", "finally");
                // Runs on every path, including the early null return, so the process handle is
                // always passed to destroyProcess.
                ProcessHelper.destroyProcess(process);
            }
            return str[0];
        }

        /**
         * A null result means failure: it hides the dialog, shows a toast and skips scanning and
         * navigation.
         */
        protected void onFfmpegFinished(String str) {
            super.onPostExecute(str);
            if (str == null) {
                progressDialog.cancel();
                Toast.makeText(TrimmerActivity.this, "Audio extraction failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                progressDialog.cancel();
                // Rebuilds the same path that onTrimStarted gave ffmpeg, from the base name the
                // task returned.
                String str2 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + AppConstants.videoToMp3Folder + File.separator + str + ".mp3";
                final String str3 = str2;
                // Asks the media scanner to index the new MP3 so other apps can see it. The
                // callback only logs the path and the resulting URI.
                MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{str3}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + str3 + ":");
                        StringBuilder sb = new StringBuilder();
                        sb.append("-> uri=");
                        sb.append(uri);
                        Log.e("ExternalStorage", sb.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Clears the temp folder under appFolder before leaving the screen.
                File file = new File(MyApplication.appFolder, MyApplication.tempFolder);
                if (file.exists()) {
                    deleteRecursive(file);
                }
                Toast.makeText(TrimmerActivity.this, "Audio extracted", Toast.LENGTH_SHORT).show();

                // Opens the audio list for the video-to-MP3 folder with a matching title, then
                // finishes this screen so back does not return to the trimmer.
                Intent intent = new Intent(TrimmerActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", AppConstants.videoToMp3Folder);
                intent.putExtra("PageTitle", "Video to Mp3");
                startActivity(intent);
                finish();

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            // The cast works because execute received a String[], which becomes the varargs array
            // itself.
            return runFfmpeg((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onFfmpegFinished((String) obj);
        }

        @Override
        protected void onPreExecute() {
            Log.d("FROMSDDDD", "PRE");
            super.onPreExecute();
        }
    }


}
