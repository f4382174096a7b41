// Stand-in for UniversalVideoView 1.1.x (com.universalvideoview): the control bar over the video, with play/pause and fullscreen buttons.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {

    private UniversalVideoView videoView;
    private final TextView playButton;
    private final TextView scaleButton;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's controller, this bar shows only a play/pause button and a
        // fullscreen button, both as text. It has no seek bar, time or title views, and it stays
        // visible instead of hiding after a timeout.
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x99000000);
        playButton = button(context);
        scaleButton = button(context);
        bar.addView(playButton);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setFullscreen(!videoView.isFullscreen());
                }
            }
        });
        update();
    }

    void attach(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    /** Shows the buttons' texts for the current playing and fullscreen state. */
    void update() {
        boolean playing = videoView != null && videoView.isPlaying();
        playButton.setText(playing ? "暂停" : "播放");
        scaleButton.setText(videoView != null && videoView.isFullscreen() ? "退出全屏" : "全屏");
    }

    private static TextView button(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.WHITE);
        return tv;
    }
}
