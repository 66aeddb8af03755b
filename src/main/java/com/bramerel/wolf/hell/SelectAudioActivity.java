/*
 * Builds a slideshow video from numbered JPEG frames with FFmpeg, plays it, and lets the user add
 * a song and a frame overlay before saving it under a chosen name and opening a preview. Every
 * FFmpeg job goes through execFFmpegBinary with a key, and that key's onSuccess branch starts the
 * next stage. Slide creation records durationSlideVideo. A picked song shorter than the video is
 * looped by a merge job, and that job's success starts the add-audio job. Saving with a frame runs
 * the border job. The fields outputSlideVideo, outputAudioVideo, audioMergePath, frameCurrentPath,
 * isAddAudioVideo and isFrameVideo carry results between these stages and decide which file gets
 * saved, while ads are set up in onCreate by ad type and follow the activity lifecycle.
 */
package com.bramerel.wolf.hell;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bramerel.wolf.hell.asyncloader.IDoBackGround;
import com.bramerel.wolf.hell.entity.SongDetail;
import com.bramerel.wolf.hell.music.MediaController;
import com.bramerel.wolf.hell.music.MusicActivity;
import com.bramerel.wolf.hell.system.Config;
import com.bramerel.wolf.hell.ui.adapter.VideoThemeAdapter;
import com.bramerel.wolf.hell.util.BitmapUtil;
import com.bramerel.wolf.hell.util.Constant;
import com.bramerel.wolf.hell.util.FFmpegCmdUtil;
import com.bramerel.wolf.hell.util.FileUtil;
import com.bramerel.wolf.hell.util.Logger;
import com.bramerel.wolf.hell.videoplayer.UniversalMediaController;
import com.bramerel.wolf.hell.videoplayer.UniversalVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class SelectAudioActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectAudioActivity";
    /**
     * Keys handed to execFFmpegBinary so its shared callbacks can tell which stage ran. They must
     * stay distinct, because each switch branches on them.
     */
    private static final int KEY_CMD_CREATE_SLIDE_VIDEO = 111;
    private static final int KEY_CMD_ADD_AUDIO_VIDEO = 112;
    private static final int KEY_CMD_ADD_FRAME_VIDEO = 113;
    private static final int KEY_CMD_MERGE_FILE = 110;
    /**
     * Number of bottom tabs that setTabMenuBottom fills and resets. Valid positions are 0 to
     * TAB_SIZE - 1.
     */
    public static final int TAB_SIZE = 3;
    FFmpeg ffmpeg;
    private ProgressDialog progressDialog;
    /**
     * Silent slideshow made by createVideoByFrame. It is the base for adding audio, for saving
     * when no song is set, and for playback after the music is removed.
     */
    private String outputSlideVideo = null;
    /**
     * Set true only once an add-audio job succeeds and its output file exists. It chooses between
     * outputAudioVideo and outputSlideVideo when saving, and loadSongsDetails and the delete-music
     * click set it back to false.
     */
    private boolean isAddAudioVideo = false;
    /**
     * Output size passed to both slide-creation commands.
     */
    public int sizeVideo = 720;
    /**
     * True while a theme or effect other than index 0 is picked. On save it chooses the FFmpeg
     * border job over a plain file copy.
     */
    private boolean isFrameVideo = false;
    /**
     * Path returned by BitmapUtil.saveBitmapToLocalPNG for the latest picked frame. It is updated
     * only when Glide delivers the bitmap.
     */
    private String frameCurrentPath = "";
    /**
     * Output of the merge job that loops a short song. It is fed to createAudioVideo and deleted
     * once the add-audio job succeeds.
     */
    private String audioMergePath = null;
    /**
     * Slideshow length in milliseconds, read in the slide job's onSuccess. It stays 0 until then,
     * so a song picked earlier fails the duration < durationSlideVideo test and is added without
     * looping.
     */
    private long durationSlideVideo = 0;
    private boolean isSave = false;
    /**
     * Fixed output path of the add-audio job. Each new song overwrites the same file.
     */
    private String outputAudioVideo = null;
    /**
     * Request code for the music picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_AUDIO = 3;
    RecyclerView recyclerViewEffect, recyclerViewTheme;
    ImageView mBorderImage;
    TextView txt_playesongname, txt_songartistname;
    /**
     * One fixed file for the picked frame image. Every theme or effect pick writes over it.
     */
    String filePathSave;
    ImageView img_bottom_slideone;
    Button btnMusicChange, btnDeleteMusic;
    /**
     * Final file written by the border job. Its onSuccess opens the preview on this path.
     */
    private String outputVideoMain;
    private String mainPath;
    /**
     * Drawables shown in the effect list. A tapped index selects from this array, and index 0
     * means no frame.
     */
    int[] iconEffectlist;
    int[] iconThemelist;

    //BANNER ADS
    LinearLayout linearAds;
    AdView adView;

    //GOOGLE ADSMOB BANNER
    com.google.android.gms.ads.AdView mAdView;

    //FACEBOOK Fullscreen
    InterstitialAd interstitialAd;

    //GOOGLE ADSMOB Fullscreen
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    //DECLARE ADMOB VIDEO
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Order matters here. Config.init runs first because iniUI reads Config.SCREENWIDTH. iniUI
     * must run before initThemeUI and initEffectUI, which use the recycler views it finds.
     * createVideoByFrame comes last, since its callbacks use progressDialog and videoView from
     * iniUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker_main);

        linearAds = findViewById(R.id.linearAds);

        // Ads are set up only when the device is online and ads are enabled. Any exception from
        // that setup is printed, so the editor still opens.
        if (Constant.isOnline(SelectAudioActivity.this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                try {
                    addBannnerAds();
                    loadFullScreenAds();
                    loadRewardVideoAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (Constant.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannnerAds();
                    loadFBFullscreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The same FFmpeg instance runs every job in this activity.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        iniUI();
        initThemeUI();
        initEffectUI();
        initMusicBarView();
        createVideoByFrame();
    }

    //METHOD TO LOAD ADMOB FULLSCREEN ADS
    void loadFullScreenAds() throws Exception {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    //METHOD TO LOAD FB FULLSCREEN ADS
    void loadFBFullscreenAds() {
        interstitialAd = new InterstitialAd(SelectAudioActivity.this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Loads the rewarded video that gates the effect tab. Closing an ad starts a fresh load so
     * another is ready. Earning the reward clears isShowVideoAds, so later taps on the effect tab
     * open the effect page (flipper child 3, tab 2) with no prompt. A failed load also opens that
     * page, and this includes a failed reload started from onRewardedVideoAdClosed.
     */
    void loadRewardVideoAds() {
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardVideoAds();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                isShowVideoAds = false;
                setTabMenuBottom(2);
                mViewFlipperEditor.setDisplayedChild(3);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                setTabMenuBottom(2);
                mViewFlipperEditor.setDisplayedChild(3);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    //GOOGLE BANNER CODE
    void addBannnerAds() {
        if(Constant.isOnline(SelectAudioActivity.this)==true){
            if(linearAds.getChildCount() <= 0){
                mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);

                AdRequest adRequest = new AdRequest.Builder().build();
                linearAds.addView(mAdView);
                mAdView.loadAd(adRequest);
            }
        }
    }
    //METHOD TO SHOW FB BANNER ADS
    void addFBBannnerAds() {
        if(Constant.isOnline(SelectAudioActivity.this)==true){
            if(linearAds.getChildCount() <= 0){
                adView = new AdView(SelectAudioActivity.this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                // Add the ad view to your activity layout
                linearAds.addView(adView);

                // Request an ad
                adView.loadAd();
            }
        }
    }

    /**
     * Fills the horizontal effect list. The adapter reports the tapped position as an index into
     * iconEffectlist.
     */
    private void initEffectUI() {
        iconEffectlist = new int[]{
                R.drawable.icon_none,
                R.drawable.effect_theme1,
                R.drawable.effect_theme2,
                R.drawable.effect_theme3,
                R.drawable.effect_theme4,
                R.drawable.effect_theme5,
                R.drawable.effect_theme6,
                R.drawable.effect_theme7,
                R.drawable.effect_theme8,
                R.drawable.effect_theme9,
                R.drawable.effect_theme10,
                R.drawable.effect_theme11,
                R.drawable.effect_theme12,
                R.drawable.effect_theme13,
                R.drawable.effect_theme14,
                R.drawable.effect_theme15,
                R.drawable.effect_theme16,
                R.drawable.effect_theme17,
                R.drawable.effect_theme18,
                R.drawable.effect_theme19,
                R.drawable.effect_theme20,
                R.drawable.effect_theme21,
                R.drawable.effect_theme22,
                R.drawable.effect_theme23,
                R.drawable.effect_theme24,
                R.drawable.effect_theme25,
                R.drawable.effect_theme26,
                R.drawable.effect_theme27,
                R.drawable.effect_theme28,
                R.drawable.effect_theme29,
                R.drawable.effect_theme30,
                R.drawable.effect_theme31,
                R.drawable.effect_theme32,
                R.drawable.effect_theme33,
                R.drawable.effect_theme34,
                R.drawable.effect_theme35,
                R.drawable.effect_theme36,
                R.drawable.effect_theme37,
                R.drawable.effect_theme38,
                R.drawable.effect_theme39,
                R.drawable.effect_theme40,
                R.drawable.effect_theme41,
                R.drawable.effect_theme42,
                R.drawable.effect_theme43,
                R.drawable.effect_theme44};
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int bgColor = getResources().getColor(R.color.bottomstripup);
        int tintColor = getResources().getColor(R.color.colorPrimaryDark);
        VideoThemeAdapter mAdapter = new VideoThemeAdapter(this, iconEffectlist, new VideoThemeAdapter.CurrentCollageIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                Logger.d(TAG, "---- filter >> index: " + index);
                // Index 0 is the icon_none entry and takes the frame off. The theme and effect
                // lists share mBorderImage and frameCurrentPath, so the latest pick from either
                // list is the one passed to createFrameToVideo.
                if (index > 0) {
                    // Glide decodes the drawable asynchronously. isFrameVideo becomes true at
                    // once, but frameCurrentPath changes only after onResourceReady has saved the
                    // bitmap.
                    Glide.with(SelectAudioActivity.this)
                            .asBitmap()
                            .load(iconEffectlist[index])
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                          mBorderImage.setImageBitmap(resource);
                                          frameCurrentPath = BitmapUtil.saveBitmapToLocalPNG(filePathSave, resource);
                                      }
                                  }
                            );
                    isFrameVideo = true;
                } else if (index == 0) {
                    // Clearing the overlay leaves frameCurrentPath unchanged, but isFrameVideo
                    // false makes the save path skip the border job.
                    mBorderImage.setImageResource(android.R.color.transparent);
                    isFrameVideo = false;
                }
            }
        }, bgColor, tintColor, false, true);

        recyclerViewEffect.setLayoutManager(layoutManager);
        recyclerViewEffect.setAdapter(mAdapter);
        recyclerViewEffect.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Fills the horizontal theme list. It works the same way as initEffectUI but draws from
     * iconThemelist.
     */
    private void initThemeUI() {
        iconThemelist = new int[]{
                R.drawable.icon_none,
                R.drawable.theme_frame01,
                R.drawable.theme_frame02,
                R.drawable.theme_frame03,
                R.drawable.theme_frame04,
                R.drawable.theme_frame05,
                R.drawable.theme_frame06,
                R.drawable.theme_frame07,
                R.drawable.theme_frame08,
                R.drawable.theme_frame09,
                R.drawable.theme_frame10,
                R.drawable.theme_frame11,
                R.drawable.theme_frame12,
                R.drawable.theme_frame13,
                R.drawable.theme_frame14,
                R.drawable.theme_frame15,
                R.drawable.theme_frame16,
                R.drawable.theme_frame17,
                R.drawable.theme_frame18,
                R.drawable.theme_frame19,
                R.drawable.theme_frame20,
                R.drawable.theme_frame21,
                R.drawable.theme_frame22,
                R.drawable.theme_frame23,
                R.drawable.theme_frame24,
                R.drawable.theme_frame25,
                R.drawable.theme_frame26,
                R.drawable.theme_frame27,
                R.drawable.theme_frame28,
                R.drawable.theme_frame29,
                R.drawable.theme_frame30};
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int bgColor = getResources().getColor(R.color.bottomstripup);
        int tintColor = getResources().getColor(R.color.colorPrimaryDark);
        VideoThemeAdapter mAdapter = new VideoThemeAdapter(this, iconThemelist, new VideoThemeAdapter.CurrentCollageIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                Logger.d(TAG, "---- filter >> index: " + index);
                // The same rules apply as in the effect list: index 0 is icon_none and takes the
                // frame off.
                if (index > 0) {
                    Glide.with(SelectAudioActivity.this)
                            .asBitmap()
                            .load(iconThemelist[index])
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                          mBorderImage.setImageBitmap(resource);
                                          frameCurrentPath = BitmapUtil.saveBitmapToLocalPNG(filePathSave, resource);
                                      }
                                  }
                            );
                    isFrameVideo = true;
                } else if (index == 0) {
                    mBorderImage.setImageResource(android.R.color.transparent);
                    isFrameVideo = false;
                }
            }
        }, bgColor, tintColor, false, true);

        recyclerViewTheme.setLayoutManager(layoutManager);
        recyclerViewTheme.setAdapter(mAdapter);
        recyclerViewTheme.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The rewarded ad is resumed before super, mirroring onPause. mSeekPosition is above 0 only if
     * the video was playing when the activity paused, so playback resumes from that spot.
     */
    @Override
    protected void onResume() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(this);
        super.onResume();

        if (videoView != null && mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
            videoView.start();

        }

        //RESUME ADMOB
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Load FFMpeg binary
     */
    private void loadFFMpegBinary() {
        if (!FFmpeg.getInstance(this).isSupported()) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Show not support dialog when device doesn't support this app
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(SelectAudioActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SelectAudioActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Finds the shared views. One ProgressDialog is reused by every FFmpeg job, and its
     * cancellable false setting keeps the user from dismissing it mid-job.
     */
    public void iniUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);

        ///-----MY INIT UI---------
        recyclerViewTheme = findViewById(R.id.recyclerViewTheme);
        recyclerViewEffect = findViewById(R.id.recyclerViewEffect);
        mBorderImage = findViewById(R.id.iv_video_border);
        imageBack = findViewById(R.id.imageBack);
        imageDone = findViewById(R.id.imageDone);

        RelativeLayout rlVideoView = findViewById(R.id.rlVideoView);
        ViewGroup.LayoutParams llpVideoView = rlVideoView.getLayoutParams();
        // The player area is made as tall as Config.SCREENWIDTH, which Config.init set before this
        // runs.
        llpVideoView.height = Config.SCREENWIDTH;

        videoView = findViewById(R.id.videoView);
        UniversalMediaController mMediaController = findViewById(R.id.media_controller);

        videoView.setMediaController(mMediaController);
        mViewFlipperEditor = findViewById(R.id.view_flipper_editor);
        // Child 1 is the theme page. The bottom tabs switch between children 1, 2 and 3.
        mViewFlipperEditor.setDisplayedChild(1);

        imageBack.setOnClickListener(this);
        imageDone.setOnClickListener(this);

        filePathSave = FileUtil.getImageBorder() + "/.imageborder.jpg";

    }


    /**
     * Clears earlier slide output, counts the files in the image input folder and builds the
     * slideshow. The intent must carry duration_val as a numeric string, because Float.valueOf
     * throws on null or on text that is not a number. The value goes to the command as the time
     * per image.
     */
    private void createVideoByFrame() {
        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        File f = new File(FileUtil.getImageInput());
        int sizeFrame = f.listFiles().length;
        Logger.d(TAG, "Size input frame: " + sizeFrame);
        float timeImage = Float.valueOf(getIntent().getStringExtra("duration_val"));
        outputSlideVideo = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // A single frame uses the one-image command on the fixed name .0.jpg. Otherwise the
        // .%d.jpg pattern makes FFmpeg read the numbered files in sequence.
        if (sizeFrame == 1) {
            execFFmpegBinary(FFmpegCmdUtil.cmdCreatVideoWith1Image(FileUtil.getImageInput() + "/.0.jpg", outputSlideVideo, timeImage, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);
        } else {
            execFFmpegBinary(FFmpegCmdUtil.cmdCreateVideo(timeImage, FileUtil.getImageInput() + "/.%d.jpg", outputSlideVideo, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);

        }
    }

    /**
     * Adds the given audio to the given video, writing to the fixed outputAudioVideo path. On
     * success the player switches to the result.
     */
    public void createAudioVideo(String videoPath, String audioPath) {
        outputAudioVideo = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        execFFmpegBinary(FFmpegCmdUtil.cmdAddAudiotoVideo(videoPath, audioPath, outputAudioVideo), KEY_CMD_ADD_AUDIO_VIDEO);
    }


    /**
     * Executing ffmpeg binary
     */
    private void execFFmpegBinary(final String[] command, int key) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // Failures only show a toast. The merge case also closes the dialog, since
                    // onFinish keeps it open for that key.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            showToastCenter("Create slide wolf failure");
                            Logger.e(TAG, "Loi: " + s);
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            showToast("Add audio to wolf failure");
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            showToast("Add Frame to wolf failure");
                            break;
                        case KEY_CMD_MERGE_FILE:
                            showToast("Merge wolf fail");
                            progressDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            Logger.e(TAG, "onSuccess: " + s);
                            // The output is checked before use. durationSlideVideo is set only
                            // here, and it later decides whether a song needs looping.
                            if (new File(outputSlideVideo).exists()) {
                                setupPlayer(outputSlideVideo);
                                durationSlideVideo = getDurationVideo(outputSlideVideo);
                            }
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            if (new File(outputAudioVideo).exists()) {
                                // The looped audio is only an input, so it is removed once the
                                // combined video exists.
                                FileUtil.deleteFile(audioMergePath);
                                setupPlayer(outputAudioVideo);
                                isAddAudioVideo = true;
                            }
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            isSave = true;
                            openPreviewActivity(outputVideoMain);
                            break;
                        case KEY_CMD_MERGE_FILE:
                            // A finished merge feeds the looped audio straight into the add-audio
                            // job over the silent slideshow.
                            createAudioVideo(outputSlideVideo, audioMergePath);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onProgress(String s) {

                    // The merge key has no case here, so the dialog keeps whatever message it
                    // already shows.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_audio));
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onStart() {
                    if (!progressDialog.isShowing()) {
                        progressDialog.setTitle("Processing");
                        progressDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    // A merge's onSuccess starts the add-audio command. The dialog is therefore
                    // left open here and is dismissed when that second command finishes, or in
                    // onFailure when the merge itself fails.
                    if (key != KEY_CMD_MERGE_FILE)
                        progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the length in milliseconds from the file's metadata. Long.parseLong throws if the
     * duration key is missing.
     */
    public long getDurationVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    private void setupPlayer(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    ImageView imageBack, imageDone;
    private ViewFlipper mViewFlipperEditor;

    /**
     * isAddAudioVideo is still false when onCreate reaches this, so the delete-music button starts
     * out hidden.
     */
    private void initMusicBarView() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);

        btnMusicChange = findViewById(R.id.btnMusicChange);
        btnDeleteMusic = findViewById(R.id.btnDeleteMusic);
        btnDeleteMusic.setOnClickListener(this);
        if (!isAddAudioVideo)
            btnDeleteMusic.setVisibility(View.GONE);
        btnMusicChange.setOnClickListener(this);
        txt_playesongname = findViewById(R.id.txt_playesongname);

        txt_songartistname = findViewById(R.id.txt_songartistname);

        img_bottom_slideone = findViewById(R.id.img_bottom_slideone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                this.onBackPressed();
                break;
            case R.id.imageDone:
                showDialogRenameFile();
                break;
            case R.id.rlAddMusic:
            case R.id.btnMusicChange:
                gotoPickMusic();
                break;
            case R.id.btnDeleteMusic:
                // Removes the music. It deletes the add-audio output, clears the song text, points
                // the player back at the silent slideshow and clears isAddAudioVideo, so a save
                // uses outputSlideVideo again.
                btnDeleteMusic.setVisibility(View.GONE);
                btnMusicChange.setVisibility(View.VISIBLE);
                File fileDeleteMusic = new File(FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4");
                if (fileDeleteMusic.exists())
                    fileDeleteMusic.delete();
                loadSongsDetails(null);
                videoView.setVideoPath(outputSlideVideo);
                isAddAudioVideo = false;
                break;
            case R.id.linearTheme:
                setTabMenuBottom(0);
                mViewFlipperEditor.setDisplayedChild(1);
                break;
            case R.id.linearMusic:
                setTabMenuBottom(1);
                mViewFlipperEditor.setDisplayedChild(2);
                break;
            case R.id.linearEffect:
                // The first tap on the effect tab asks whether to watch the rewarded ad, but only
                // if one is loaded. Otherwise the effect page opens at once.
                if (isShowVideoAds == true) {
                    if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {

                        new AlertDialog.Builder(SelectAudioActivity.this)
                                .setTitle("Video Effects")
                                .setMessage("Watch full wolf for additional effect?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The ad is checked again because its state can change
                                        // while the dialog is open.
                                        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                                            mRewardedVideoAd.show();
                                        } else {
                                            setTabMenuBottom(2);
                                            mViewFlipperEditor.setDisplayedChild(3);
                                        }
                                    }
                                }).setNegativeButton("No", null).show();
                    } else {
                        setTabMenuBottom(2);
                        mViewFlipperEditor.setDisplayedChild(3);
                    }
                } else {
                    setTabMenuBottom(2);
                    mViewFlipperEditor.setDisplayedChild(3);
                }

                break;
            default:
                break;
        }
    }

    /**
     * True until a reward is earned in this activity. While true, the effect tab is offered behind
     * the rewarded ad.
     */
    boolean isShowVideoAds = true;

    /**
     * The picker's result is read in onActivityResult. The chosen song itself comes from the
     * MediaController singleton, not from the returned intent.
     */
    private void gotoPickMusic() {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AUDIO);
    }

    /**
     * Asks for a file name of up to 30 characters. An empty name becomes the app name plus the
     * current time in milliseconds, and spaces are stripped, so "My Trip" is saved as MyTrip.mp4.
     * If that file already exists in the output folder, a toast appears and the dialog opens
     * again.
     */
    private void showDialogRenameFile() {
        new MaterialDialog.Builder(this)
                .content(R.string.type_name_video)
                .inputRangeRes(0, 30, R.color.colorAccent)
                .negativeText(R.string.cancel)
                .input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String name;
                        if (input.length() == 0) {
                            name = getString(R.string.app_name) + System.currentTimeMillis();
                        } else {
                            name = input.toString().replace(" ", "");
                        }
                        File fileCheck = new File(FileUtil.getMyVideo() + "/" + name + ".mp4");
                        if (fileCheck.exists()) {
                            Toast.makeText(SelectAudioActivity.this, getString(R.string.type_name_exited), Toast.LENGTH_SHORT).show();
                            showDialogRenameFile();
                        } else {
                            checkPathVideoMain(name);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Without a frame, the chosen video is copied in the background into the output folder under
     * the new name and then previewed. With a frame, the border job writes straight to that name,
     * and its onSuccess opens the preview.
     */
    private void checkPathVideoMain(final String nameFile) {
        if (!isFrameVideo) {
            showLoading();
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    if (isAddAudioVideo)
                        mainPath = outputAudioVideo;
                    else mainPath = outputSlideVideo;
                    FileUtil.copyFile(mainPath, FileUtil.getMyVideo() + "/" + nameFile + ".mp4");
                }

                @Override
                public void onComplelted() {
                    dismissLoading();
                    openPreviewActivity(FileUtil.getMyVideo() + "/" + nameFile + ".mp4");
                }
            });
        } else {
            if (isAddAudioVideo)
                createFrameToVideo(outputAudioVideo, nameFile);
            else
                createFrameToVideo(outputSlideVideo, nameFile);

        }
    }

    /**
     * Overlays the image at frameCurrentPath onto the given video and writes the result to the
     * named file in the output folder.
     */
    public void createFrameToVideo(String videoPath, String fileName) {
        outputVideoMain = FileUtil.getMyVideo() + "/" + fileName + ".mp4";
        Logger.e(TAG, "frameCurrentPath create = " + frameCurrentPath);
        execFFmpegBinary(FFmpegCmdUtil.cmdAddBorderToVideo(videoPath, frameCurrentPath, outputVideoMain), KEY_CMD_ADD_FRAME_VIDEO);
    }

    /**
     * The preview reads the video path from the extra.wolf.entity extra.
     */
    private void openPreviewActivity(String pathVideoMain) {
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra("extra.wolf.entity", pathVideoMain);
        startActivity(intent);
    }

    /**
     * The three tab views, looked up the first time setTabMenuBottom runs.
     */
    private View[] viewMenuBottomList;

    /**
     * Resets every tab and then highlights one. A negative position leaves all tabs unhighlighted,
     * while a position of TAB_SIZE or more throws.
     */
    private void setTabMenuBottom(int position) {
        if (viewMenuBottomList == null) {
            viewMenuBottomList = new View[TAB_SIZE];
            viewMenuBottomList[0] = findViewById(R.id.linearTheme);
            viewMenuBottomList[1] = findViewById(R.id.linearMusic);
            viewMenuBottomList[2] = findViewById(R.id.linearEffect);
        }
        // Reset every tab to the default background, then highlight the selected one
        for (View v : viewMenuBottomList) {
            v.setBackgroundResource(R.color.bottomstrip);
        }
        if (position >= 0) {
            viewMenuBottomList[position].setBackgroundResource(R.color.colorPrimaryDark);
        }
    }

    /**
     * Playback position saved in onPause and restored in onResume.
     */
    private int mSeekPosition;
    UniversalVideoView videoView;

    /**
     * Reacts only to a music pick that returned RESULT_OK with non-null data. A null data intent
     * skips the song, even when the result was OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        SongDetail playingSong;

        Logger.d("onActivityResult");

        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_AUDIO:
                        playingSong = MediaController.getInstance().getPlayingSongDetail();
                        if (playingSong != null) {
                            loadSongsDetails(playingSong);
                            // getDurationLong is parsed as milliseconds, the same unit as
                            // durationSlideVideo.
                            long duration = Long.parseLong(playingSong.getDurationLong());
                            // Song shorter than the slideshow: loop it enough times to cover the video
                            if (duration < durationSlideVideo) {
                                // The loop count is one more than wholeSongs, the number of whole
                                // song lengths that fit in the video, so the joined audio always
                                // reaches the end of the video. For example, a 10000 ms video with
                                // a 3000 ms song gives wholeSongs = 3, which adds four copies for
                                // 12000 ms in all.
                                int wholeSongs = (int) (durationSlideVideo / duration);
                                ArrayList<String> listFiles = new ArrayList<>();
                                for (int i = 0; i <= wholeSongs; i++) {
                                    listFiles.add(playingSong.getPath());
                                }
                                // The display name is passed only so onMerge can take the file
                                // extension for the merged audio.
                                onMerge(listFiles, playingSong.getDisplay_name());

                            } else {
                                // A song at least as long as the slideshow is added directly, with
                                // no looping.
                                createAudioVideo(outputSlideVideo, playingSong.getPath());
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        }
        super.

                onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Writes an FFmpeg concat list with one file line per copy, each line pointing to the same
     * song path, and then starts the merge job on it. The old list is deleted first, so stale
     * entries never carry over. If the writer cannot open the file, the error is only printed and
     * the merge still runs. For a path like Tom's.mp3, the entry written is file 'Tom'\''s.mp3'.
     */
    private void onMerge(ArrayList<String> listFiles, String fileName) {
        FileUtil.deleteFile(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
            for (int i = 0; i < listFiles.size(); i++) {
                String path = listFiles.get(i);
                // Quotes inside a quoted concat entry must be written as '\''
                pw.write("file '" + path.replace("'", "'\\''") + "'");
                pw.println();
            }
            pw.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // The merged file takes the song's extension, so song.mp3 gives .mergefile.mp3 in the
        // output folder.
        audioMergePath = FileUtil.getMyVideo() + "/.mergefile" + "." + FileUtil.getExtension(fileName);
        execFFmpegBinary(FFmpegCmdUtil.cmdCreateLoopAudio(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP, audioMergePath), KEY_CMD_MERGE_FILE);
    }

    /**
     * Shows the picked song's title, artist and album art, the art coming from the media store by
     * song id with a default image on error. The null branch clears only the two labels and leaves
     * the art and button visibility to the caller.
     */
    public void loadSongsDetails(SongDetail songsdetails) {


        if (songsdetails != null) {
            Glide.with(this)
                    .load("content://media/external/audio/media/" + songsdetails.getId() + "/albumart")
                    .apply(new RequestOptions().error(R.drawable.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img_bottom_slideone);
            txt_playesongname.setText(songsdetails.getTitle());
            txt_songartistname.setText(songsdetails.getArtist());
            btnDeleteMusic.setVisibility(View.VISIBLE);
            btnMusicChange.setVisibility(View.GONE);
            // The new song is only on the video once its add-audio command succeeds.
            isAddAudioVideo = false;
        } else {
            txt_playesongname.setText("");
            txt_songartistname.setText("");
        }
    }

    /**
     * Asks before leaving. Yes finishes the activity and then shows the interstitial for the
     * current ad type, but only if one has loaded.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectAudioActivity.this);

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // if this button is clicked, close
                        // current activity
                        finish();
                        //AD TO SHOW FULLSCREEN ADS

                        if (Constant.isOnline(SelectAudioActivity.this) && Constant.ADS_STATUS) {
                            if (Constant.ADS_TYPE.equals("admob")) {
                                if(mInterstitialAd != null){
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    }
                                }
                            } else if (Constant.ADS_TYPE.equals("facebook")) {
                                if(interstitialAd != null) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    }
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Ads are paused before super. The seek position is saved only while the video is playing,
     * which keeps onResume from restarting a video the user had paused.
     */
    @Override
    protected void onPause() {


        if (mAdView != null)
            mAdView.pause();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(this);
        super.onPause();

        if (videoView != null && videoView.isPlaying()) {
            mSeekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

    }

    /**
     * Releases the player and all three ad objects that were created. Each null check covers an ad
     * type that was never set up.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null)
            videoView.closePlayer();

        if (mAdView != null)
            mAdView.destroy();

        if (adView != null)
            adView.destroy();

        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
