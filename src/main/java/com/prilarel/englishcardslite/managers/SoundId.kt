/*
 * Maps each sound to its file name, which playSound opens from the "sounds/" assets folder.
 */
package com.prilarel.englishcardslite.managers

enum class SoundId(var soundName: String){
    CorrectSound("correct.wav"),
    IncorrectSound("incorrect.wav"),
    StartRecording("start_recording.wav"),
}
