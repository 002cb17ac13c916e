/*
 * Plays audio through one shared MediaPlayer and treats a source string as ';'-separated segments,
 * playing one segment per call. play picks the segment index, prepare resets or recreates the
 * player and loads it asynchronously, and the prepared callback starts playback. The completion
 * callback either calls play again for the next segment or releases the player. For a nonzero
 * widget id, playback start, pause, stop and the end of the final segment set
 * WidgetCommonReceiver.playing and refresh that widget. playIndex, currentSource and currentPlayId
 * are shared across these calls, and currentPlayId changes only after prepareAsync returns without
 * throwing.
 */
package app.battery

import android.media.MediaPlayer
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import com.solvalor.deskpet.widgets.EventAppWidget

/**
 * 播放音频管理类
 */
object SoundPlayer {

    private val TAG = SoundPlayer::class.simpleName

    /**
     * Null after release; prepare creates a fresh player in that case.
     */
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    private var currentSource: String? = null

    /**
     * 广播需要知道是哪个widget
     */
    var currentPlayId: Int? = null
    /**
     * Index of the segment that play last chose within currentSource.
     */
    private var playIndex = 0

    /**
     * The receiver's place in a widget's ';'-separated list (it plays one entry at a time), and
     * that list.
     */
    var currentIndex = 0
    var playlist: String? = null

    /**
     * 播放音频片段,可按照 ”;" 多段分割
     */

    @JvmOverloads
    fun play(source: String?, id: Int?, preparedListener: MediaPlayer.OnPreparedListener? = null, completionListener: MediaPlayer.OnCompletionListener? = null) {
        if(source.isNullOrEmpty()){
            ToastUtils.showShort("播放失败,请重新选择音频")
            return
        }else{
            if (isPlaying()) {
                stop()
            }

            val sourceArray:List<String> = source.split(";")
            val sourceSize = sourceArray.size

            // currentPlayId still holds the previous caller, so a different widget restarts the
            // sequence at segment 0 (-1 before the advance below).
            if( id != currentPlayId){
                playIndex = -1
            }else{
                // Resets when the new source has fewer segments than the stored index allows.
                if(playIndex>sourceSize-1){
                    playIndex = -1
                }
            }
            // Adding sourceSize keeps the dividend non-negative. Example with three segments: -1
            // gives 0, 0 gives 1, and 2 wraps to 0.
            playIndex = (playIndex+1+sourceSize) %sourceSize
            currentSource = source
            prepare(sourceArray[playIndex], id, preparedListener, completionListener)
        }
    }
    fun isPlaying(): Boolean {
        // MediaPlayer.isPlaying throws IllegalStateException in some states; that case reports not
        // playing.
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                return true
            }
        } catch (e: IllegalStateException) {
        }
        return false
    }
    fun prepare(source: String, id: Int?, preparedListener: MediaPlayer.OnPreparedListener?, completionListener: MediaPlayer.OnCompletionListener?) {
        try {
            //播放内容
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            } else {
                // reset returns the player to the idle state, where setDataSource is accepted.
                mediaPlayer?.reset()
            }
            // The entry "moren" loads the bundled asset sound_voice.mp3 by file descriptor instead
            // of by URI; the descriptor is closed once the data source is set.
            if("moren" == source){
                val afd = MyApplication.appContext.assets.openFd("sound_voice.mp3")
                mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
            }else{
                mediaPlayer?.setDataSource(MyApplication.appContext, Uri.parse(source))
            }
            mediaPlayer?.prepareAsync()
            // Skipped when any step above throws, so currentPlayId keeps the previous caller.
            currentPlayId = id
        } catch (e: Exception) {
            ToastUtils.showShort("播放失败,请重新选择音频")
        }
        // Listeners are registered even when loading failed.
        mediaPlayer?.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            handlePrepared(preparedListener, mediaPlayer)
        }
        mediaPlayer?.setOnCompletionListener { mediaPlayer: MediaPlayer ->
            handleCompletion(completionListener, mediaPlayer)
        }
    }
    fun pause() {
        try {
            if (isPlaying()) {
                mediaPlayer?.pause()
                // Null or 0 ids skip the widget flag and refresh.
                if (currentPlayId != null && currentPlayId != 0) {
                    WidgetCommonReceiver.playing = false
                    EventAppWidget.refreshWidgetsByEventId(currentPlayId!!)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 播放列表，下一首: the entry after currentIndex of the ';'-separated list (wraps to the first).
     */
    fun playNext(list: String?, eventId: Int) {
        if (list.isNullOrEmpty()) {
            ToastUtils.showShort("播放失败,请重新选择音频")
            return
        }
        if (isPlaying()) {
            pause()
        }
        val sources = list.split(";")
        val size = sources.size
        // Worked example: a new eventId resets to 0 and the advance yields 1, so with three
        // entries sources[1] plays; a one-entry list yields 0.
        if (eventId != currentPlayId) {
            currentIndex = 0
        } else if (currentIndex > size - 1) {
            currentIndex = 0
        }
        currentIndex = (currentIndex + 1) % size
        playlist = list
        // play receives a single entry, so it treats that entry as one segment.
        play(sources[currentIndex], eventId, null, null)
    }

    fun stop() {
        try {
            if (isPlaying()) {
                mediaPlayer?.stop()
                if (currentPlayId != null && currentPlayId != 0) {
                    WidgetCommonReceiver.playing = false
                    EventAppWidget.refreshWidgetsByEventId(currentPlayId!!)
                }
            }
        } catch (e: Exception) {
        }
    }
    fun release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
        }
    }
    private fun handleCompletion(completionListener: MediaPlayer.OnCompletionListener?, mediaPlayer: MediaPlayer) {
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer)
        }
        if (currentPlayId != null && currentPlayId != 0) {

            // 分割的最后片段播放结束
            val sourceArray = currentSource?.split(";")
            // With no current source the size defaults to 1, so playIndex 0 counts as the last
            // segment.
            val sourceSize = sourceArray?.size ?: 1
            // After the last segment, clear playing and free the player. Otherwise play() advances
            // to the next segment, because the id matches currentPlayId.
            if(playIndex == (sourceSize-1)){
                WidgetCommonReceiver.playing = false
                EventAppWidget.refreshWidgetsByEventId(currentPlayId!!)
                try {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer?.release()
                        this.mediaPlayer = null
                    }
                } catch (e: java.lang.Exception) {
                }
            }else{
                play(currentSource,currentPlayId)
            }
        } else {
            // Without a widget id the player is released after every completion, so the next
            // prepare builds a new one.
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer?.release()
                    this.mediaPlayer = null
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }
    private fun handlePrepared(preparedListener: MediaPlayer.OnPreparedListener?, mediaPlayer: MediaPlayer) {
        // The caller's listener runs after start, so it sees a player that is already playing.
        mediaPlayer.start()
        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer)
        }

        //准备好时刷新widget中的状态
        if (currentPlayId != null && currentPlayId != 0) {
            // playing becomes true only once playback has started.
            WidgetCommonReceiver.playing = true
            EventAppWidget.refreshWidgetsByEventId(currentPlayId!!)
        }
    }
}
