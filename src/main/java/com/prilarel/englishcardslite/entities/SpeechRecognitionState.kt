package com.prilarel.englishcardslite.entities

/**
 * Whether the record button starts or stops speech recognition.
 */
enum class SpeechRecognitionState {
    StartSpeechRecognizer,
    RecognitionInProgress
}
