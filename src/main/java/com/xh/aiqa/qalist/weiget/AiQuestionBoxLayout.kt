package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xh.aiqa.R
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.common.util.ToastUtils

/**
 * Question input box of the AI Q&A pages: text input, an attached photo (teacher gallery / camera),
 * a speech button and the send button. Voice input needs the speech recognizer SDK, which is not
 * part of this build; the speech button then says so and stays in its idle state.
 */
class AiQuestionBoxLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mEditText: EditText? = null
    var mSpeechButtonView: SpeechButtonView? = null

    /** Last sendable text with its selection (start, end). */
    var triple: Triple<String?, Int, Int>? = null

    private var mBtnSend: TextView? = null
    private var mBtnPhoto: ImageView? = null
    private var mImageLayout: View? = null
    private var mImageView: ImageView? = null
    private var mAttachmentImageUrl: String? = null
    private var isSpeech = false
    private var isEditMode = false
    private var onSend: ((title: String?, photoUrl: String?) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        // Inflated into this view, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_ai_question_box, this)
        mEditText = findViewById(R.id.ai_box_edit)
        mSpeechButtonView = findViewById(R.id.ai_box_speech)
        mBtnSend = findViewById(R.id.ai_box_send)
        mBtnPhoto = findViewById(R.id.ai_box_photo)
        mImageLayout = findViewById(R.id.ai_box_image_layout)
        mImageView = findViewById(R.id.ai_box_image)
        // Removing the image keeps the typed text.
        findViewById<View>(R.id.ai_box_image_del)?.setOnClickListener { setAttachmentImage(null) }
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshSendEnabled()
            }
        })
        mBtnSend?.setOnClickListener {
            // The trimmed text is what gets sent; whitespace-only input only shows the toast.
            val text = mEditText?.text?.toString()?.trim()
            if (text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入问题")
                return@setOnClickListener
            }
            // The photo url is null when no image is attached. onSend is null until one of the
            // init functions runs, and sending then does nothing.
            onSend?.invoke(text, mAttachmentImageUrl)
        }
    }

    /** Student list page: [onAsk] gets the question text and the attached image url. */
    fun initStuLayout(onAsk: (String?, String?) -> Unit, onSelectImage: (String) -> Unit) {
        onSend = { title, photoUrl -> onAsk(title, photoUrl) }
        mSpeechButtonView?.setOnClickListener { toggleSpeechRecognizer() }
        mBtnPhoto?.setOnClickListener { view -> showTakePhotoPopWindow(view) { onSelectImage(it) } }
    }

    /**
     * Teacher list page: [onAsk] gets (is a tapped sample question, question text, attached image
     * url); typed questions come with false. [taskId] is the task the questions belong to.
     */
    fun initTeaLayout(taskId: String?, onAsk: (Boolean, String?, String?) -> Unit, onSelectImage: (String) -> Unit) {
        onSend = { title, photoUrl -> onAsk(false, title, photoUrl) }
        mSpeechButtonView?.setOnClickListener { toggleSpeechRecognizer() }
        mBtnPhoto?.setOnClickListener { view -> showTakePhotoPopWindow(view) { onSelectImage(it) } }
    }

    /** Applies the teacher's switches for the student: asking, photo and voice. */
    fun stuInitConfig(config: IAiQAListReqUrl.AiQAAskConfig?) {
        config ?: return
        stuSetEnabledPhoto(config.enabledPhoto)
        stuSetEnabledVoice(config.enabledVoice)
        // Null counts as enabled; only an explicit false closes asking.
        val enabledAsk = config.enabledAsk != false
        mEditText?.isEnabled = enabledAsk
        mEditText?.hint = if (enabledAsk) "请输入你的问题" else "老师已关闭提问"
        // Run after the edit box is enabled or disabled, because the send state depends on it.
        refreshSendEnabled()
    }

    /**
     * Teacher (and student) detail page. [onShowDelAnswer] may hold back the speech toggle while an
     * answer is running; [onSendQuestion] gets (is an edit of the last question, text, photo url).
     */
    fun initTeaAiDetailLayout(
        onShowDelAnswer: ((() -> Unit) -> Unit)?,
        onClickSend: (() -> Unit)?,
        onSendQuestion: (Boolean, String?, String?) -> Unit,
        onSelectImage: (String?) -> Unit
    ) {
        onSend = { title, photoUrl ->
            val isEdit = isEditMode
            onClickSend?.invoke()
            onSendQuestion(isEdit, title, photoUrl)
        }
        mSpeechButtonView?.setOnClickListener(TeaAiDetailClickListener(onShowDelAnswer, this)::invoke)
        mBtnPhoto?.setOnClickListener { view -> TeaAiTakePhotoAction(this, view) { onSelectImage(it) }.invoke() }
    }

    fun showTakePhotoPopWindow(view: View, onTakePhotoCallback: ((imageUrl: String) -> Unit)?) {
        AiTakePhotoPopWindow(context, view).apply {
            // Both rows open the teacher gallery (it offers the camera too); the chosen image comes
            // back uploaded, as the TEA_GET_AI_ASK_IMAGE_URL message.
            this.onTakePhotoCallback = TakePhotoGalleryAction
            this.onJumpAlbumCallback = TakePhotoGalleryAction
            initWidthAndHeight()
        }.showAsDropDown(view)
    }

    fun toggleSpeechRecognizer() {
        if (isSpeech) {
            // Tapping during a running input stops it; otherwise it reports voice input
            // unavailable and stays idle.
            stopAudioSpeech(true)
            return
        }
        ToastUtils.showShort("语音识别不可用")
        onCallbackToggleSpeech(false)
    }

    fun onCallbackToggleSpeech(isSpeech: Boolean) {
        this.isSpeech = isSpeech
        mSpeechButtonView?.setIsSpeechState(isSpeech)
    }

    /** Stops a running voice input; [isNotify] also refreshes the button state. */
    fun stopAudioSpeech(isNotify: Boolean = true) {
        // With isNotify false only the flag changes, and the button may still show the speaking
        // state.
        isSpeech = false
        if (isNotify) {
            mSpeechButtonView?.setIsSpeechState(false)
        }
    }

    /** Text recognised or typed: shown in the box with the cursor at its end. */
    fun handleInput(text: String?) {
        mEditText?.run {
            setText(text ?: "")
            // The cursor is placed from the text actually in the box after setText.
            setSelection(this.text?.length ?: 0)
        }
        refreshSendEnabled()
    }

    fun clearAskText() {
        isEditMode = false
        triple = null
        // Clearing the text goes through the watcher and disables send.
        mEditText?.setText("")
        setAttachmentImage(null)
    }

    /** Puts a question back into the box to be edited and sent again. */
    fun restoreAskText(text: String) {
        handleInput(text)
    }

    fun setAttachmentImage(imageUrl: String?) {
        // An empty url counts as no image.
        mAttachmentImageUrl = if (imageUrl.isNullOrEmpty()) null else imageUrl
        if (mAttachmentImageUrl == null) {
            mImageLayout?.visibility = View.GONE
        } else {
            mImageLayout?.visibility = View.VISIBLE
            mImageView?.let { Glide.with(context).load(mAttachmentImageUrl).into(it) }
        }
    }

    fun stuSetEnabledPhoto(enabled: Boolean?) {
        mBtnPhoto?.visibility = if (enabled == true) View.VISIBLE else View.GONE
    }

    fun stuSetEnabledVoice(enabled: Boolean?) {
        // Turning voice off also stops a running input.
        if (enabled != true) stopAudioSpeech(true)
        mSpeechButtonView?.visibility = if (enabled == true) View.VISIBLE else View.GONE
    }

    /** [isSend]: the button sends a new question (true) or confirms the edit of the last one (false). */
    fun setBtnConfirmText(isSend: Boolean) {
        // Edit mode lasts until setBtnConfirmText(true) or clearAskText.
        isEditMode = !isSend
        mBtnSend?.text = if (isSend) "发送" else "确定"
        refreshSendEnabled()
    }

    private fun refreshSendEnabled() {
        // Enabled only when the box is editable and holds non-blank text. With no edit view it
        // stays disabled.
        mBtnSend?.isEnabled = mEditText?.isEnabled != false && !mEditText?.text?.toString()?.trim().isNullOrEmpty()
    }

    companion object {
        const val TAG = "AiQuestionBoxLayout"
    }
}
