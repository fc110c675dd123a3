package com.prilarel.englishcardslite.managers

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.util.Log
import java.util.Locale

class SoundManager(var context: Context) {

    /**
     * The engine lives in the companion object, so only the first instance creates it and later
     * ones reuse it.
     */
    init {

        if (mTTS == null) {
            // Setup is asynchronous; English is set only once the callback reports success.
            mTTS = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    // set English as language for mTTS
                    val result = mTTS!!.setLanguage(Locale.ENGLISH)

                    // Check if the language is not supported
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported")
                    }
                } else {
                    Log.e("TTS", "Initialization failed")
                }
            }
        }
    }

    fun speakText(text: String) {

        try {

            unMuteSound()
            //Set speech properties
            mTTS!!.setPitch(1f)
            mTTS!!.setSpeechRate(1f)

            // QUEUE_FLUSH drops speech still queued, so only the latest text is heard.
            mTTS!!.speak(text, TextToSpeech.QUEUE_FLUSH, null)

            Log.d("ROK", "Speak success")
        }
        catch (e: Exception){
            Log.d("ROK", "ERROR EN SPEAk " + e.message)
            // On any failure the engine is shut down and rebuilt, and the text is retried once
            // the new engine is ready.
            mTTS?.shutdown()
            mTTS = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    // set English as language for mTTS
                    val result = mTTS!!.setLanguage(Locale.ENGLISH)

                    // Check if the language is not supported
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language not supported")
                    }

                    //Set speech properties
                    mTTS!!.setPitch(1f)
                    mTTS!!.setSpeechRate(1f)

                    mTTS!!.speak(text, TextToSpeech.QUEUE_FLUSH, null)
                    Log.d("ROK", "Speak success")
                } else {
                    Log.e("TTS", "Initialization failed")
                }
            }
        }
    }

    fun playSound(soundId: SoundId) {

        // A new player per call, released once the sound ends; any failure opening or starting
        // the sound releases it and is otherwise ignored.
        val player = MediaPlayer()
        try {
            unMuteSound()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)

            //Load sound
            val assetFileDescriptor = context.assets.openFd("sounds/${soundId.soundName}")
            player.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
            assetFileDescriptor.close()

            //Play sound
            player.setOnCompletionListener { it.release() }
            player.prepare()
            player.start()
        } catch (ex: Exception) {
            player.release()
            return
        }
    }

    fun muteSound() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
    }

    fun unMuteSound() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
    }

    companion object{
        var mTTS: TextToSpeech? = null
    }
}
