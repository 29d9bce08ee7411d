package com.videomaker.app.comic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** Plays the effect's video file (setVideoPath, start, pause, completion listener of VideoView). */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs)
