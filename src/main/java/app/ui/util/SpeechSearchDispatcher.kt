/*
 * Runs voice search. startListening shows a listening dialog and starts Android's
 * SpeechRecognizer, and this class, as the recognition listener, updates the dialog's volume and
 * text as audio comes in. Partial results keep recognizedText current, so both final results and a
 * tap on the end button can hand the first hypothesis to resultCallback. Errors, empty results or
 * empty text show the no-match dialog instead. Dismissing the listening dialog always cancels
 * recognition, and owners call destroySpeech to release the recognizer.
 */
package app.ui.util

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import app.home.VoiceListeningDialog
import app.home.dialog.VoiceNoMatchDialog
import app.util.AnalyticsLogger
import app.util.DebugLog

class SpeechSearchDispatcher(val context: Context) : RecognitionListener {

    var resultDialog: VoiceListeningDialog? = null
    var noMatchDialog: VoiceNoMatchDialog? = null
    var speechRecognizer: SpeechRecognizer? = null
    var resultCallback: SpeechResultCallback? = null
    var recognizedText: String? = null


    init {
        resultDialog = VoiceListeningDialog(context)
        // Ending early cancels recognition, so no final result arrives; the text gathered from
        // partial results is used instead.
        resultDialog?.findViewById<View>(R.id.tvEndSpeech)?.setOnClickListener {
            resultDialog?.dismiss()
            speechRecognizer?.stopListening()
            speechRecognizer?.cancel()
            if (TextUtils.isEmpty(recognizedText)) {
                showNoMatchDialog()
            } else {
                AnalyticsLogger.logEventWithParams(context, "voiceInput_done", null)
                resultCallback?.onSpeechResult(recognizedText)
            }
        }
        // Also runs when onResults or onError dismiss the dialog.
        resultDialog?.setOnDismissListener {
            speechRecognizer?.cancel()
        }
        // Created after the listeners above, which read speechRecognizer only when they run.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizer?.setRecognitionListener(this)
    }

    fun destroySpeech() {
        try {
            speechRecognizer?.destroy()
        } catch (ex: Exception) {
            if (DebugLog.isEnabled) Log.e("Nova::", "SpeechSearchDispatcher destroy fail", ex)
        }
    }

    fun showNoMatchDialog() {
        // Built on first need and reused afterward; one that is already showing is not shown
        // again.
        if (noMatchDialog == null) {
            noMatchDialog = VoiceNoMatchDialog(context)
        }
        if (noMatchDialog?.isShowing == true) return
        noMatchDialog?.show()
    }

    fun startListening() {
        // Cleared so that text from a previous session cannot be reported.
        recognizedText = null
        resultDialog?.show()

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            // 自由形式的语音识别
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            // 返回部分识别结果
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            // 最多3个返回结果
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, ConnectivityChecker.getLanguage())
        }
        // A failure to start the recognizer is only printed, and the dialog stays shown.
        try {
            speechRecognizer?.startListening(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 准备完毕开始监听
     * @param params
     */
    override fun onReadyForSpeech(params: Bundle?) {
        DebugLog.log("onReadyForSpeech$params")
    }

    override fun onRmsChanged(rmsdB: Float) {
        DebugLog.log("onRmsChanged$rmsdB")
        resultDialog?.setVolumeLevel(
            when {
                // Buckets RMS dB into levels 0 to 4: for example, 12 gives 1, 50 gives 4, and
                // negative values give 0.
                rmsdB < 10 -> 0
                rmsdB < 15 -> 1
                rmsdB < 30 -> 2
                rmsdB < 45 -> 3
                else -> 4
            }
        )
    }

    /**
     * 启用当前线程缓冲区数据
     * @param buffer
     */
    override fun onBufferReceived(buffer: ByteArray?) {
        DebugLog.log("onBufferReceived$buffer")
    }

    /**
     * 预知*SpeechEnd*,所以用户开始不说话了
     */
    override fun onEndOfSpeech() {
        DebugLog.log("onEndOfSpeech")
    }

    /**
     * 音频输入期间出现错误
     */
    override fun onError(code: Int) {
        DebugLog.log("error:$code")
        // Any error ends the session with the no-match dialog, whatever the code.
        recognizedText = null
        resultDialog?.dismiss()
        showNoMatchDialog()
    }

    /**
     * 保留未来使用的事件
     * @param eventType
     */
    override fun onEvent(eventType: Int, params: Bundle?) {
        DebugLog.log("onEvent,eventType=$eventType, params=$params")
    }

    /**
     * 识别过程中的一些状态
     * @param results 识别结果
     */
    override fun onPartialResults(results: Bundle?) {
        // results_recognition
        val list = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        val size = list?.size ?: 0
        if (size > 0) {
            // 有识别结果
            val searchWord = list?.get(0)
            recognizedText = searchWord
            resultDialog?.let {
                if (!TextUtils.isEmpty(searchWord)) {
                    it.findViewById<TextView>(R.id.tvListening).text = searchWord
                }
            }
        } else {
            // 未识别出结果
        }
    }

    /**
     * 开始说话时
     */
    override fun onBeginningOfSpeech() {
        DebugLog.log("onBeginningOfSpeech")
    }

    /**
     * 识别结果
     * @param results
     */
    override fun onResults(results: Bundle?) {
        val list = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        DebugLog.log("onResults:$list")
        // Dismissed first, which also cancels the recognizer through the dismiss listener.
        resultDialog?.dismiss()
        val size = list?.size ?: 0
        if (size > 0) {
            // 有识别结果
            recognizedText = list?.get(0)
            // An empty first result falls through to the no-match dialog, as does an empty or
            // missing list.
            if (!TextUtils.isEmpty(recognizedText)) {
                AnalyticsLogger.logEventWithParams(context, "voiceInput_done", null)
                resultCallback?.onSpeechResult(recognizedText)
                return
            }
        }
        showNoMatchDialog()
    }

    interface SpeechResultCallback {
        fun onSpeechResult(result: String?)
    }
}
