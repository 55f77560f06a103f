/*
 * Shows one stored post, picked from a JSON list passed in the launching Intent, as a full-screen
 * preview: its media pages in a ViewPager with a dot indicator, the poster's name, a round profile
 * picture, a collapsible caption and a banner ad chosen by remote flags. onCreate decodes the
 * list, stores the chosen post in the static currentPost, binds the views and wires the buttons.
 * The media handlers read mediaPager's current page at tap time to pick which item to act on.
 * Actions delete the post's row from the local posts table, copy the caption, set an image as
 * wallpaper, share, send to the Instagram app, open the poster's profile, or pass the item to the
 * trim or crop editor. onPause and onResume pause and restart the adapter's static video player,
 * carrying the playback position through savedVideoPosition.
 */
package com.example.mbitinternationalnew.insatgram.activity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import lib.ads.ConfigManager;
import lib.ads.banner.AdBannerLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.app.insta.adapter.InstaMediaPagerAdapter;
import com.example.mbitinternationalnew.insatgram.database.PostsDatabaseHelper;
import com.example.mbitinternationalnew.insatgram.model.PostItem;
import app.util2.AppLog;
import com.example.app.util.MediaSharer;
import com.example.mbitinternationalnew.util.RemoteConfig;
import app.util2.UriPathResolver;

import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class InstagramPreviewActivity extends AppCompatActivity {
    /**
     * Static, so the post survives across instances of this screen; every handler below reads it
     * rather than the posts list, and it is only replaced when the Intent carries an "array"
     * extra.
     */
    public static PostItem currentPost;
    /**
     * Whole decoded list from the Intent; only the element at the "pos" index is displayed.
     */
    public ArrayList<PostItem> posts = new ArrayList();

    /**
     * Page of the post's media list to open on, from the "imgpos" extra, defaulting to the first
     * page.
     */
    public int imagePosition;
    public Context context;

    public ViewPager mediaPager;
    public DotsIndicator dotsIndicator;
    public ImageView userProfileButton;
    public TextView userNameText;
    public TextView captionText;
    /**
     * Tracks the caption toggle; starts false, so the first tap expands the caption.
     */
    public boolean captionExpanded = false;
    public ImageView deleteButton;
    public ImageView copyButton;
    public ImageView setWallpaperButton;
    public ImageView shareButton;
    public ImageView backButton;
    public ImageView repostButton;

    public FrameLayout adContainer;
    /**
     * Reassigned with a fresh writable handle each time a delete is confirmed.
     */
    public SQLiteDatabase database;


    public TextView useVideoText;
    /**
     * Playback offset in milliseconds written by pauseVideo and read back by resumeVideo; stays 0
     * until the first pause, so a resume before any pause seeks to the start.
     */
    public int savedVideoPosition;

    public InstagramPreviewActivity() {
        // Registered in the constructor because result launchers must be registered before the
        // activity reaches STARTED; the callback shows a deletion toast only when the result code
        // is RESULT_OK.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), v -> {
            showDeleteResult(v);
        });

    }
    private void showDeleteResult(ActivityResult v) {
        if (v.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the banner container according to three checks made in order: an active subscription
     * flag, the global ads switch, then the per-screen remote value and the app-wide banner mode.
     * Any exception is logged and the screen continues without an ad.
     */
    public void loadAdBanner() {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            final String ads = ConfigManager.getInstance(this).getString("tag_beely_sub_active", "0");

            // A flag value of "1" hides the banner before any ad setting is consulted.
            if (ads.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.adsEnabled) {
                    String tag_beely_story_banner_insta_video_view_screen = RemoteConfig.getInstance(this).getString("tag_beely_story_banner_insta_video_view_screen", "0");
                    // The per-screen remote value "off" hides the banner; any other value,
                    // including the default "0", is passed to the loader below.
                    if (tag_beely_story_banner_insta_video_view_screen.equalsIgnoreCase("off")) {
                        adContainer.setVisibility(View.GONE);
                    } else if (MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                        AdBannerLoader adBannerLoader = new AdBannerLoader(
                                this,
                                this.getString(R.string.admob_adptive_bnr_id_for_all),
                                this.getString(R.string.fb_banner_ad_id),
                                tag_beely_story_banner_insta_video_view_screen
                        );
                        View adView = adBannerLoader.getBannerView();
                        if (adView != null) {
                            // Clearing the container first keeps a single ad view in it if this
                            // method runs again.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }

                    } else {
                        if (!MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                            View adView = MyApplication.getInstance().bannerAdLoader.getBannerView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Works on the adapter's static player and icon, so it affects the video page shown last.
     */
    public final void pauseVideo() {
        // Reads the position before pausing so resumeVideo can seek back to exactly this point.
        savedVideoPosition = InstaMediaPagerAdapter.videoView.getCurrentPosition(); // Save current position
        InstaMediaPagerAdapter.videoView.pause();
        InstaMediaPagerAdapter.playPauseIcon.setImageResource(R.drawable.vdo_pause);
    }

    public final void resumeVideo() {
        // Seeking first restores the point saved by pauseVideo, since start() on its own may not
        // continue from the paused offset.
        InstaMediaPagerAdapter.videoView.seekTo(savedVideoPosition); // Seek to saved position
        InstaMediaPagerAdapter.videoView.start();
        InstaMediaPagerAdapter.playPauseIcon.setImageResource(R.drawable.vdo_pause); // Change icon to pause
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_instagram_preview);
        context = this;
        // Publishes this screen as the application's current activity before any other setup runs.
        MyApplication.getInstance().currentActivity = this;
        loadAdBanner();

        final int position = getIntent().getIntExtra("pos", 0);
        imagePosition = getIntent().getIntExtra("imgpos", 0);
        // Without the "array" extra, posts stays empty and currentPost keeps whatever post an
        // earlier launch stored. Example: a three-post array with pos=2 shows the third post.
        if (getIntent().hasExtra("array")) {
            final String str = getIntent().getStringExtra("array");
            AppLog.log("SSSFFF", ">>>" + str);
            posts = new Gson().fromJson(str, new TypeToken<ArrayList<PostItem>>() {
            }.getType());
            currentPost = posts.get(position);
        }

        backButton = findViewById(R.id.imgBack);
        backButton.bringToFront();
        mediaPager = findViewById(R.id.vwViewPager);
        dotsIndicator = findViewById(R.id.indicator);
        userProfileButton = findViewById(R.id.ivUserProfile);
        deleteButton = findViewById(R.id.ivDelete);
        copyButton = findViewById(R.id.ivCopy);
        setWallpaperButton = findViewById(R.id.ivSetWallpaper);
        shareButton = findViewById(R.id.ivShare);
        userNameText = findViewById(R.id.tvUserName);
        captionText = findViewById(R.id.tvCaption);
        useVideoText = findViewById(R.id.tvUseVideo);
        repostButton = findViewById(R.id.ivRepostInsta);

        // The adapter gets the application context and the post's media list; the pager must be
        // set up before currentItem is moved to imagePosition and before the indicator is
        // attached.
        mediaPager.setAdapter(new InstaMediaPagerAdapter(MyApplication.getAppContext(), currentPost.getMediaList()));
        mediaPager.setCurrentItem(imagePosition);
        dotsIndicator.setViewPager(mediaPager);
        // Only a list of exactly one item hides the dots; lists of two or more show them.
        if (currentPost.getMediaList().size() == 1) {
            dotsIndicator.setVisibility(View.GONE);
        } else {
            dotsIndicator.setVisibility(View.VISIBLE);
        }
        // A corner radius far larger than the view rounds a square profile picture into a circle.
        Glide.with(this).load(currentPost.getProfilePicUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(userProfileButton);

        userNameText.setText(currentPost.getUserName());
        captionText.setText(currentPost.getCaption());
        // Toggles between a three-line ellipsized caption and the full text, flipping
        // captionExpanded on every tap.
        captionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on this screen's actions raise the application-wide click counter.
                MyApplication.getInstance().clickCount++;
                if (captionExpanded) {
                    captionText.setMaxLines(3);
                    captionText.setEllipsize(TextUtils.TruncateAt.END);
                    captionExpanded = false;
                } else {
                    captionText.setMaxLines(Integer.MAX_VALUE);
                    captionText.setEllipsize(null);
                    captionExpanded = true;
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.delete_post_title);
                alertDialog.setMessage(getResources().getString(R.string.delete_post));
                // The row is removed only after the user confirms; the id is bound as a string
                // argument, and the screen then closes through onBackPressed.
                alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    database = new PostsDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                    database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{String.valueOf(currentPost.getId())});
                    Toast.makeText(InstagramPreviewActivity.this, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
                    InstagramPreviewActivity.this.onBackPressed();
                });
                alertDialog.setNegativeButton(getString(R.string.no), null);
                alertDialog.show();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                final ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                Objects.requireNonNull(clipboard);
                clipboard.setPrimaryClip(ClipData.newPlainText("", currentPost.getCaption()));
                Toast.makeText(InstagramPreviewActivity.this, getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // Video pages only get a toast; the wallpaper dialog is offered for images alone.
                final boolean isVideo = currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo();
                if (isVideo) {
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.set_video_wallpaper), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(InstagramPreviewActivity.this, R.style.AppAlertDialog);
                    alertDialog.setTitle(R.string.set_wallpaper_title);
                    alertDialog.setMessage(getResources().getString(R.string.set_wallpaper));
                    alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        // The current page is read again when Yes is tapped, so the item shown at
                        // confirmation time is the one used.
                        final String mediaPath = currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath();
                        final Uri mediaUri = Uri.parse(mediaPath);
                        // Content URIs are streamed straight into WallpaperManager; the return
                        // skips the file-path route below.
                        if ("content".equals(mediaUri.getScheme())) {
                            try (InputStream in = getContentResolver().openInputStream(mediaUri)) {
                                WallpaperManager.getInstance(MyApplication.getAppContext()).setStream(in);
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Other paths are treated as plain file paths: the file is decoded into a
                        // bitmap, and the wallpaper is set only if the file exists, otherwise a
                        // not-found toast is shown.
                        final File file = new File(mediaPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());
                        if (file.exists()) {
                            try {
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.no), null);
                    alertDialog.show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // Resolves the stored URI to a file path only to inspect its extension; both share
                // routes below send the original URI, not this path.
                String path;
                final boolean isVideo = currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo();
                if (isVideo) {
                    final String url = currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath();
                    path = UriPathResolver.getVideoPath(MyApplication.getAppContext(), Uri.parse(url));
                    AppLog.log("INSTATYAPE_V", "|." + url);
                } else {
                    final String url = currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath();
                    path = UriPathResolver.getImagePath(MyApplication.getAppContext(), Uri.parse(url));
                    AppLog.log("INSTATYAPE_I", "|." + url);
                }

                final File file = new File(path);
                // The ".mp4" and "mkv" tests compare the path exactly as given, while the other
                // extensions are compared lower-cased. A gif path also takes this route.
                if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith("mkv") ||
                        file.getAbsolutePath().toLowerCase().endsWith("mov") ||
                        file.getAbsolutePath().toLowerCase().endsWith("gif") ||
                        file.getAbsolutePath().toLowerCase().endsWith("3gp") ||
                        file.getAbsolutePath().toLowerCase().endsWith("avi") ||
                        file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    // Video-like files are sent through a direct ACTION_SEND chooser intent, with
                    // the MIME type read from the content resolver and read permission granted to
                    // the receiver.
                    Uri photoURI2 = Uri.parse(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath());
                    ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(InstagramPreviewActivity.this);
                    intentBuilder.setStream(photoURI2);
                    startActivity(intentBuilder.getIntent()
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(photoURI2, getContentResolver().getType(photoURI2))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } else {
                    // Other files are handed to MediaSharer with the original URI and mode 1.
                    Uri photoURI2 = Uri.parse(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath());
                    new MediaSharer(InstagramPreviewActivity.this, photoURI2, 1);
                }
            }
        });

        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;

                String type;
                String url;
                String path;
                final boolean isVideo = currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo();
                if (isVideo) {
                    url = currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath();
                    path = UriPathResolver.getVideoPath(MyApplication.getAppContext(), Uri.parse(url));
                    AppLog.log("INSTATYAPE_V", "|." + url);
                } else {
                    url = currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath();
                    path = UriPathResolver.getImagePath(MyApplication.getAppContext(), Uri.parse(url));
                    AppLog.log("INSTATYAPE_I", "|." + url);
                }

                final File file = new File(path);
                AppLog.log("Repost", " > " + file.getAbsolutePath());
                if (file.getAbsolutePath().endsWith(".mp4") ||
                        file.getAbsolutePath().endsWith("mkv") ||
                        file.getAbsolutePath().toLowerCase().endsWith("mov") ||
                        file.getAbsolutePath().toLowerCase().endsWith("gif") ||
                        file.getAbsolutePath().toLowerCase().endsWith("3gp") ||
                        file.getAbsolutePath().toLowerCase().endsWith("avi") ||
                        file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    type = "video";
                } else {
                    type = "image";
                }

                // On API 24 and above this SEND intent to the Instagram package runs first, and
                // the story intent below is still started afterwards, so both launches happen on
                // those versions.
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = Uri.parse(url);
                    try {
                        Intent storiesIntent = new Intent("android.intent.action.SEND");
                        storiesIntent.setType(type + "/*");
                        storiesIntent.setPackage("com.instagram.android");
                        storiesIntent.putExtra("android.intent.extra.STREAM", uri);
                        storiesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        InstagramPreviewActivity.this.startActivity(storiesIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MyApplication.getAppContext(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // The file is wrapped in a FileProvider URI whose authority is the app's package
                // name; getUriForFile throws if no provider with that authority covers the file's
                // location.
                Uri photoURI1 = FileProvider.getUriForFile(MyApplication.getAppContext(), new StringBuffer().append(MyApplication.getAppContext().getPackageName()).toString(), file);
                try {
                    Intent share = new Intent("com.instagram.share.ADD_TO_STORY");
                    share.setDataAndType(photoURI1, type + "/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage("com.instagram.android");
                    // Read access is granted to the Instagram package explicitly, on top of the
                    // intent flag, so the story screen can open the content URI.
                    MyApplication.getAppContext().grantUriPermission("com.instagram.android", photoURI1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    InstagramPreviewActivity.this.startActivity(share);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(MyApplication.getAppContext(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        userProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                final String Username = currentPost.getUserName();
                // The "_u/" link asks the Instagram app to open the profile; if the app is
                // missing, the catch opens the plain profile link in any viewer.
                final Uri uri = Uri.parse("http://instagram.com/_u/" + Username);
                final Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    final String Username2 = currentPost.getUserName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + Username2)));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        useVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // These application-wide values are set before the editor starts, so the next
                // screen can tell that it was opened from this preview.
                MyApplication.getInstance().videoCreatedFrom = "created_video_from_instagram_status";
                final boolean isVideo = currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo();
                if (isVideo) {
                    MyApplication.editingSource = "insta_video_editing";
                    try {
                        MyApplication.isFromInsta = true;
                        // Loading the item into MediaMetadataRetriever acts as a check: if the URI
                        // can't be read as media it throws, the toast is shown and the trim screen
                        // never opens.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(InstagramPreviewActivity.this, Uri.parse(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath()));
                        Intent intent = new Intent(InstagramPreviewActivity.this, VideoTrimActivityByTime.class);
                        intent.putExtra("SelectedVideoUri", currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath());
                        // Passes 30 as the trim length along with the original URI of the video.
                        intent.putExtra("Time", 30);
                        intent.putExtra("isFromInsta","");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(InstagramPreviewActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        MyApplication.editingSource = "insta_image_editing";
                        MyApplication.isFromInsta = true;
                        // Sets crop mode 8 and hands the crop screen the original URI, sequence
                        // "0" and a 1280 by 720 size pair; the resolved path above is only logged.
                        MyApplication.cropMode = 8;
                        Intent intent = new Intent(InstagramPreviewActivity.this, SampleCropActivity.class);

                        final String path = UriPathResolver.getImagePath(MyApplication.getAppContext(), Uri.parse(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath()));
                        AppLog.log("URI", "uri >>>" + currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath());
                        AppLog.log("URI", "path >>>" + path);
                        intent.putExtra("path", currentPost.getMediaList().get(mediaPager.getCurrentItem()).getPath());
                        intent.putExtra("seq", "0");
                        intent.putExtra("hw", new int[]{1280, 720});
                        intent.putExtra("isFromInsta","");
                        startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });

        // The label is chosen once from the page shown at creation; nothing here changes it when
        // the user swipes to another page.
        if (currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo()) {
            useVideoText.setText("Edit Video");
        } else {
            useVideoText.setText("Create Video");
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // videoView is static, so it can be non-null before this screen's pager has built a page,
        // in which case the player last assigned by the adapter is paused.
        if (InstaMediaPagerAdapter.videoView != null) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate; before any pause, savedVideoPosition is 0, so the player
        // restarts from the beginning.
        if (InstaMediaPagerAdapter.videoView != null) {
            resumeVideo();
        }
    }
}
