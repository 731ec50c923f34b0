/*
 * Plays calculator key and read-out clips from one shared SoundPool and gives a short vibration.
 * initSounds creates the pool once and fills soundIds with the sample ids that SoundPool.load
 * returns, keyed by typed characters, Chinese numerals and units, operator view ids and three Int
 * codes. playSound looks a key up, stops the stream it started last, plays the sample and keeps
 * the new stream id. All state sits in the object's mutable fields and is shared by every caller,
 * and vibrate reads the vibration setting from CJSDAConfig on each call.
 */
package main.module.common.core.media.audio.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator

import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.app.CJSDMyApplication

import app.config.CJSDAConfig

object KeySoundPlayer {

    var soundPool: SoundPool? = null
    /**
     * Keys mix String and Int, so a lookup must use the same type: "1" and 1 are different keys.
     */
    var soundIds: MutableMap<Any, Int>? = null
    /**
     * Only the last stream is remembered, so each play stops the previous clip first even though
     * the pool allows 16 streams.
     */
    var streamId: Int = 0
    var audioManager: AudioManager? = null
    var vibrator: Vibrator? = null

    fun vibrate(){
        // Checked on every call, so turning the setting off takes effect at once, and the Vibrator
        // is not fetched while it is off.
        if(!CJSDAConfig.getInstance().isVibration()){return}
        // Fetched once from the application context and then reused.
        if(vibrator == null){vibrator = CJSDMyApplication.CONTEXT.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator}
        // Pattern alternates off/on durations (0 off, 0 on, 0 off, 100 on), giving one 100 ms
        // buzz; -1 means no repeat.
        if(vibrator!!.hasVibrator()){vibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)}
    }

    /**
     * Keys must have the type they were stored with: Strings for digits, numerals, "-" and ".",
     * Int for view ids and the three codes.
     */
    fun playSound(id: Any) {
        if(audioManager == null){
            audioManager = CJSDMyApplication.CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        // initSounds must run first: before it soundIds is null and this throws, while after it an
        // unknown key returns silently.
        if(soundIds!![id] == null){return}
        //停止上一次播放的音频
        soundPool!!.stop(streamId)
        //再播放
        streamId = soundPool?.play(soundIds!![id]!!, 1f, 1f, 0, 0, 1f)!!
    }

    /**
     * Vibration runs even when the key has no sound.
     */
    fun playWithVibration(key: Any) {
        // Sound first, then vibration, both on the caller's thread.
        playSound(key)
        vibrate()
    }

    /**
     * 加载音频资源
     */
    fun initSounds(context: Context) {
        // Every call replaces the map, but an existing pool is kept, so repeated calls load the
        // samples into it again.
        soundIds = HashMap<Any, Int>()
        if(soundPool == null){
            // USAGE_MEDIA plays the clips as media, so they follow the media volume.
            val audioAttrs: AudioAttributes =
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            // Up to 16 streams can play at once.
            soundPool = SoundPool.Builder()
                .setMaxStreams(16)
                .setAudioAttributes(audioAttrs)
                .build()
        }
        //加载音频资源
        soundIds!!["0"] = soundPool?.load(context, R.raw.zero_n, 1)!!
        // load returns a sample id at once while decoding goes on in the background; the id is
        // stored under the typed digit as a one-character String.
        soundIds!!["1"] = soundPool?.load(context, R.raw.one, 1)!!
        soundIds!!["2"] = soundPool?.load(context, R.raw.two, 1)!!
        soundIds!!["3"] = soundPool?.load(context, R.raw.three, 1)!!
        soundIds!!["4"] = soundPool?.load(context, R.raw.four, 1)!!
        soundIds!!["5"] = soundPool?.load(context, R.raw.five, 1)!!
        soundIds!!["6"] = soundPool?.load(context, R.raw.six, 1)!!
        soundIds!!["7"] = soundPool?.load(context, R.raw.seven, 1)!!
        soundIds!!["8"] = soundPool?.load(context, R.raw.eight, 1)!!
        soundIds!!["9"] = soundPool?.load(context, R.raw.nine, 1)!!

        // Same raw files as the digits, loaded separately, so each key gets its own sample id.
        soundIds!!["零"] = soundPool?.load(context, R.raw.zero_n, 1)!!
        soundIds!!["壹"] = soundPool?.load(context, R.raw.one, 1)!!
        soundIds!!["贰"] = soundPool?.load(context, R.raw.two, 1)!!
        soundIds!!["叁"] = soundPool?.load(context, R.raw.three, 1)!!
        soundIds!!["肆"] = soundPool?.load(context, R.raw.four, 1)!!
        soundIds!!["伍"] = soundPool?.load(context, R.raw.five, 1)!!
        soundIds!!["陆"] = soundPool?.load(context, R.raw.six, 1)!!
        soundIds!!["柒"] = soundPool?.load(context, R.raw.seven, 1)!!
        soundIds!!["捌"] = soundPool?.load(context, R.raw.eight, 1)!!
        soundIds!!["玖"] = soundPool?.load(context, R.raw.nine, 1)!!

        // These clips load through CJSDMyApplication.CONTEXT rather than the context passed in.
        soundIds!!["拾"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.ten, 1)!!
        soundIds!!["佰"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.hundred, 1)!!
        soundIds!!["仟"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.thousand, 1)!!
        soundIds!!["万"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.ten_thousand, 1)!!
        soundIds!!["亿"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.hundred_million, 1)!!

        // The sign and point clips, keyed by the characters themselves.
        soundIds!!["-"] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.negative, 1)!!
        soundIds!!["."] = soundPool?.load(CJSDMyApplication.CONTEXT, R.raw.point, 1)!!

        //按键 id 对应的音效
        soundIds!![R.id.calc_btn_equal] = soundPool?.load(context, R.raw.calc_tone_equal, 1)!!
        // Keyed by the Int view id, so the lookup must pass the id itself, not a String form of
        // it.
        soundIds!![R.id.calc_btn_clear] = soundPool?.load(context, R.raw.calc_tone_clear, 1)!!
        soundIds!![R.id.calc_btn_erase] = soundPool?.load(context, R.raw.calc_tone_erase, 1)!!
        soundIds!![R.id.calc_btn_div] = soundPool?.load(context, R.raw.calc_tone_div, 1)!!
        soundIds!![R.id.calc_btn_mul] = soundPool?.load(context, R.raw.calc_tone_mul, 1)!!
        soundIds!![R.id.calc_btn_sub] = soundPool?.load(context, R.raw.calc_tone_sub, 1)!!
        soundIds!![R.id.calc_btn_add] = soundPool?.load(context, R.raw.calc_tone_add, 1)!!

        // The Int codes 100000, 200000 and 300000 select the shared function, percent and bracket
        // tones; being stored last, they would replace a view id entry of the same value.
        soundIds!![100000] = soundPool?.load(context, R.raw.calc_tone_function, 1)!!
        soundIds!![200000] = soundPool?.load(context, R.raw.calc_tone_percent, 1)!!
        soundIds!![300000] = soundPool?.load(context, R.raw.calc_tone_bracket, 1)!!
    }
}
