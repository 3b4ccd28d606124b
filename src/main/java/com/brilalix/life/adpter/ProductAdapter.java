/*
 * Binds product cards from a TabBarFunction list and sizes each card from the screen width. When
 * enabled, the first row becomes an inline player for a bundled raw video. That row's video, play
 * button, sound button and seek bar are kept in fields, so pauseVideo, playVideo, resumeVideo,
 * release and reset act on whichever row 0 was last bound. A ProgressUpdater thread moves the seek
 * bar during playback; each stop path sets its running flag false, interrupts it and drops the
 * reference, so a later start creates a new one. The music stream is muted when the video is
 * prepared, and the prior volume is kept in savedVolume.
 */
package com.brilalix.life.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.DisplayUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.widget.DiscreteSeekBar;
import com.brilalix.life.widget.MyVideoView;

import java.util.List;

public class ProductAdapter extends TemplateAdapter {

    private Context context;
    private List<TabBarFunction> functions;
    private boolean autoPlay = true;
    private MyVideoView videoView = null;
    private ImageView playButton;
    private ImageView soundButton;
    private AudioManager audioManager;
    private DiscreteSeekBar seekBar = null;
    /**
     * Shared state for the play button. The click handler pauses when this is false and starts
     * playback when it is true. The icon follows the same rule: icon_play for false, icon_stop for
     * true.
     */
    private boolean playing = false;
    private boolean enabled = true;
    /**
     * True while the user drags the seek bar, so ProgressUpdater leaves the thumb alone during the
     * drag.
     */
    private boolean seeking = false;
    /**
     * Playback position in ms kept across pauses and releases; 0 means nothing is saved.
     */
    private int savedPosition;
    private int savedVolume;
    private boolean muted;
    private boolean videoFlag;
    /**
     * Seek bar update thread; null whenever no update loop is running.
     */
    private ProgressUpdater progressUpdater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommonViewHolder) holder, position);
    }

    public ProductAdapter(Context context, List functions) {
        this(context, functions, false);
    }

    public ProductAdapter(Context context, List functions, boolean enabled) {
        super(context, R.layout.item_product_main, functions);
        this.context = context;
        this.functions = functions;
        this.enabled = enabled;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // savedVolume starts at the device's music volume; at 0, unmuting through soundButton sets
        // the volume to 3.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int position) {
        super.bindHolder(holder, position);
        TabBarFunction menuFunction = functions.get(position);
        LinearLayout llProItem = (LinearLayout) holder.findView(R.id.llProItem);
        LinearLayout llProBottom = (LinearLayout) holder.findView(R.id.llProBottom);
        AppCompatTextView tvProName = (AppCompatTextView) holder.findView(R.id.tvProName);
        ImageView ivProIcon = (ImageView) holder.findView(R.id.ivProIcon);

        // On phones, the card is a 16:9 box inside the screen width less the card's left margin on
        // both sides. Tablets split the width into two columns separated by three margins.
        // Example: a 1080 px phone with a 30 px margin gives (1080-60)*9/16 = 573 px. A 1600 px
        // tablet with a 40 px margin gives ((1600-120)/2)*9/16 = 416 px, with integer division
        // dropping the fractions.
        int margin = ((ViewGroup.MarginLayoutParams) ((CardView) (holder.findView(R.id.cvItem))).getLayoutParams()).leftMargin;
        int height = 0;
        // The cast requires the adapter's context to be a MainActivity.
        if (!((MainActivity) context).isTablet()) {
            height = ((DisplayUtils.getScreenWidth(context) - margin * 2) * 9) / 16;
        } else {
            if (enabled) {
                if (position == 0) {
                    // On tablets with video enabled, row 0 hides llProBottom; layoutParamsFor
                    // leaves out the extra 48 dp for the same case.
                    llProBottom.setVisibility(View.GONE);
                }
            }
            height = (((DisplayUtils.getScreenWidth(context) - margin * 3) / 2) * 9) / 16;
        }
        tvProName.setText(LanguageManager.getInstance().getLocalizedTitle(menuFunction));
        // Without video, every row, row 0 included, hides rlVideo and shows a static icon.
        if (!enabled) {
            holder.findView(R.id.rlVideo).setVisibility(View.GONE);
            // The gift entry whose image path contains selectGift_2x.png always uses the built-in
            // icon. Other entries decode the image file and fall back to LifeHelper's icon when
            // decoding returns null.
            if (menuFunction.getUniq().equals("ViewGift_Choose_Gift") && (menuFunction.getImg().contains("selectGift_2x.png"))) {
                ivProIcon.setImageResource(LifeHelper.getInstance().getMenuIcon(menuFunction));
            } else if (BitmapFactory.decodeFile(menuFunction.getImg()) == null) {
                ivProIcon.setImageResource(LifeHelper.getInstance().getMenuIcon(menuFunction));
            } else {
                ivProIcon.setImageBitmap(BitmapFactory.decodeFile(menuFunction.getImg()));
            }
        } else {
            if (position == 0) {
                ivProIcon.setVisibility(View.GONE);
                // Row 0 becomes the player; initVideo rebinds the shared fields to this row's
                // views each time it is bound.
                initVideo(holder);
            } else {
                // Visibility is set both ways because a view recycled from row 0 arrives with the
                // icon hidden and the video shown.
                ivProIcon.setVisibility(View.VISIBLE);
                holder.findView(R.id.rlVideo).setVisibility(View.GONE);
                if (menuFunction.getUniq().equals("ViewGift_Choose_Gift") && (menuFunction.getImg().contains("selectGift_2x.png"))) {
                    ivProIcon.setImageResource(LifeHelper.getInstance().getMenuIcon(menuFunction));
                } else if (BitmapFactory.decodeFile(menuFunction.getImg()) == null) {
                    ivProIcon.setImageResource(LifeHelper.getInstance().getMenuIcon(menuFunction));
                } else {
                    ivProIcon.setImageBitmap(BitmapFactory.decodeFile(menuFunction.getImg()));
                }
            }
        }
        llProItem.setLayoutParams(layoutParamsFor(height, position));
        // Only the bottom strip forwards taps to the item listener, and the null check lets the
        // adapter run without one.
        llProBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Every row is height plus 48 dp, except row 0 on a tablet with video enabled, which gets
     * exactly height because bindHolder hid llProBottom there. Example: a 573 px phone card
     * becomes 573 px plus 48 dp in pixels.
     */
    private LinearLayout.LayoutParams layoutParamsFor(int height, int position) {
        return position == 0 ?
                ((MainActivity) context).isTablet() ?
                        enabled ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height) :
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48) + height) :
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48) + height) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48) + height);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void initVideo(CommonViewHolder holder) {
        videoView = (MyVideoView) holder.findView(R.id.vvVideo);
        playButton = (ImageView) holder.findView(R.id.imgPlay);
        seekBar = (DiscreteSeekBar) holder.findView(R.id.seekBar);
        // The icon is restored from the flag, so a rebound row shows the state kept across binds.
        if (!playing) {
            playButton.setBackgroundResource(R.mipmap.icon_play);
        } else {
            playButton.setBackgroundResource(R.mipmap.icon_stop);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is false, the tap pauses the video and shows icon_stop. When it is
                // true, the tap starts playback, shows icon_play and starts a progress thread if
                // none is running.
                if (!playing) {
                    playButton.setBackgroundResource(R.mipmap.icon_stop);
                    playing = true;
                    pauseVideo();
                } else {
                    playButton.setBackgroundResource(R.mipmap.icon_play);
                    playing = false;
                    videoView.start();
                    if (progressUpdater == null) {
                        progressUpdater = new ProgressUpdater();
                        progressUpdater.start();
                    }
                }
            }
        });
        soundButton = (ImageView) holder.findView(R.id.imgSound);
        if (muted) {
            soundButton.setBackgroundResource(R.mipmap.icon_voice_off);
        } else {
            soundButton.setBackgroundResource(R.mipmap.icon_voice_on);
        }
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute and unmute change the device-wide music stream, not just this player, so
                // other audio playing at the same time is affected too.
                if (!muted) {
                    muted = true;
                    soundButton.setBackgroundResource(R.mipmap.icon_voice_off);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    muted = false;
                    soundButton.setBackgroundResource(R.mipmap.icon_voice_on);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume == 0 ? 3 : savedVolume, 0);
                }
            }
        });

        holder.findView(R.id.rlVideo).setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        StringBuilder videoUrl = new StringBuilder();
        // Addresses the bundled R.raw.video through an android.resource URI built from the package
        // name and resource id.
        videoUrl.append("android.resource://").append(context.getPackageName()).append("/").append(R.raw.video);
        videoView.setVideoURI(Uri.parse(videoUrl.toString()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparing always leaves the video muted; the user's volume is kept for unmuting.
                if (!muted) {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                muted = true;
                soundButton.setBackgroundResource(R.mipmap.icon_voice_off);
                // The seek bar range is the duration in ms, so its progress values can go straight
                // to seekTo. A reported duration of 0 leaves the previous max.
                int duration = videoView.getDuration();
                if (duration != 0)
                    seekBar.setMax(duration);
                playing = false;
                if (!playing) {
                    // The updater is created before playVideo, so playVideo finds it non-null and
                    // does not start a second thread; it is started here instead. If an updater
                    // already exists, a new prepare leaves playback alone.
                    if (progressUpdater == null) {
                        progressUpdater = new ProgressUpdater();
                        playVideo();
                        progressUpdater.start();
                        final Handler handler = new Handler();
                        // Playback runs for about 100 ms and is then paused, so preparation ends
                        // with the video stopped near its start and savedPosition recording where
                        // it stopped.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseVideo();
                            }
                        }, 100);
                    }
                } else {
                    resumeVideo();
                }
            }
        });
        // The thumb starts at the player's current position in ms.
        seekBar.setProgress(videoView.getCurrentPosition());
        // These callbacks keep the flag in step when playback starts or pauses outside the play
        // button, using the same false-while-running convention.
        videoView.setPlayPauseListener(new MyVideoView.PlayPauseListener() {
            @Override
            public void onStart() {
                playing = false;
            }

            @Override
            public void onPause() {
                playing = true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion is treated as paused: the stop icon is shown and the progress thread
                // is ended.
                playing = true;
                playButton.setBackgroundResource(R.mipmap.icon_stop);
                if (progressUpdater != null) {
                    progressUpdater.setRunning(false);
                    progressUpdater.interrupt();
                    progressUpdater = null;
                }
            }
        });
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            // Last value reported by the bar. The seek waits until the finger lifts, so a drag
            // issues one seekTo instead of one per step.
            private int progress = 0;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                videoView.seekTo(progress);
                seeking = false;
            }
        });

    }

    /**
     * Loops on a background thread and posts a UI-thread task each time that copies the player
     * position into the seek bar unless the user is dragging. It then sleeps
     * AppConstants.RETRY_DELAY ms. It ends when running is false at the loop check, or when
     * interrupt wakes the sleep, which throws InterruptedException and leaves the loop.
     */
    class ProgressUpdater extends Thread {

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public boolean running = true;

        @Override
        public void run() {
            super.run();
            try {
                while (isRunning()) {

                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!seeking) {
                                int time = videoView.getCurrentPosition();
                                seekBar.setProgress(time);
                            }
                        }
                    });
                    sleep(AppConstants.RETRY_DELAY);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pause hook for the host; keeps the position through pauseVideo.
     */
    public void onPause() {
        pauseVideo();
    }

    /**
     * Keeps the current position, marks the video paused for the play button, ends the progress
     * thread and stops playback. Unlike pauseVideo, it does not check enabled, but it does nothing
     * until a row 0 video has been bound.
     */
    public void release() {
        if (videoView != null) {
            if (videoView.getCurrentPosition() > 0) {
                savedPosition = videoView.getCurrentPosition();
            }
            if (videoView.isPlaying()) {
                playButton.setBackgroundResource(R.mipmap.icon_stop);
                playing = true;
            }
            if (progressUpdater != null) {
                progressUpdater.setRunning(false);
                progressUpdater.interrupt();
                progressUpdater = null;
            }
            videoView.stopPlayback();
        }
    }

    public void reset() {
        playing = false;
        muted = false;
        savedPosition = 0;
        if (soundButton != null) {
            soundButton.setBackgroundResource(R.mipmap.icon_voice_on);
        }
        if (playButton != null) {
            playButton.setBackgroundResource(R.mipmap.icon_play);
        }
        // Restores savedVolume, the device's volume unless mute, unmute or preparing recorded one.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (progressUpdater != null) {
            progressUpdater.setRunning(false);
            progressUpdater.interrupt();
            progressUpdater = null;
        }
    }

    /**
     * Does nothing unless video is enabled and bound. The position is saved only when above 0, so
     * a stop at the very start keeps the earlier saved value. The progress thread is ended even if
     * the video was not playing.
     */
    public void pauseVideo() {
        if (enabled) {
            if (videoView != null) {
                if (videoView.getCurrentPosition() > 0) {
                    savedPosition = videoView.getCurrentPosition();
                }
                if (videoView.isPlaying()) {
                    playButton.setBackgroundResource(R.mipmap.icon_stop);
                    playing = true;
                    videoView.pause();
                }
                if (progressUpdater != null) {
                    progressUpdater.setRunning(false);
                    progressUpdater.interrupt();
                    progressUpdater = null;
                }
            }
        }
    }

    /**
     * Starts only when the video is stopped and the flag is false. A saved position is moved back
     * 500 ms before seeking: 3200 becomes 2700, while 300 stays 300 because 300 - 500 is negative.
     * savedPosition is then cleared.
     */
    public void playVideo() {
        if (enabled) {
            if (videoView != null && !videoView.isPlaying()) {
                if (!playing) {
                    if (savedPosition != 0) {
                        if (savedPosition - 500 >= 0) {
                            savedPosition = savedPosition - 500;
                        }
                        videoView.seekTo(savedPosition);
                    }
                    savedPosition = 0;
                    playButton.setBackgroundResource(R.mipmap.icon_play);
                    playing = true;
                    videoView.start();
                    if (progressUpdater == null) {
                        progressUpdater = new ProgressUpdater();
                        progressUpdater.start();
                    }
                }
            }
        }
    }

    /**
     * With the video stopped, resumes the player and seeks to savedPosition, or to 100 ms when
     * none is saved, then calls playVideo and pauseVideo in turn. If the video is already playing
     * with nothing saved, it resumes and runs the same play-and-pause pair.
     */
    public void resumeVideo() {
        if (enabled) {
            if (videoView != null && !videoView.isPlaying()) {
                if (savedPosition != 0) {
                    videoView.resume();
                    videoView.seekTo(savedPosition);
                    playVideo();
                    pauseVideo();
                } else {
                    videoView.resume();
                    videoView.seekTo(100);
                    playVideo();
                    pauseVideo();
                }
            } else if (videoView != null && videoView.isPlaying() && savedPosition == 0) {
                videoView.resume();
                playVideo();
                pauseVideo();
            }
        }
    }

    /**
     * Records the position only while the video plays and has moved past 0, so a later playVideo
     * seeks back there, less 500 ms.
     */
    public void savePosition() {
        if (enabled) {
            if (videoView != null && videoView.isPlaying()) {
                if (videoView.getCurrentPosition() > 0) {
                    savedPosition = videoView.getCurrentPosition();
                }
            }
        }
    }

    /**
     * Always false when video is disabled, whatever videoView holds.
     */
    public boolean isPlaying() {
        if (enabled) {
            return videoView != null && videoView.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Records the volume to restore and shows the unmuted icon without touching the stream.
     * soundButton must already exist, so row 0 has to have been bound with video enabled.
     */
    public void unmute(AudioManager audioManager, int volume) {
        muted = false;
        this.savedVolume = volume;
        soundButton.setBackgroundResource(R.mipmap.icon_voice_on);
    }

    /**
     * A volume of 0 marks the video muted and shows the off icon. Any other volume is only stored
     * in savedVolume and leaves muted unchanged.
     */
    public void mute(AudioManager audioManager, int volume) {
        this.savedVolume = volume;
        if (volume == 0) {
            muted = true;
            soundButton.setBackgroundResource(R.mipmap.icon_voice_off);
        }
    }
}
