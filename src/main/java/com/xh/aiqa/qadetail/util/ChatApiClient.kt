package com.xh.aiqa.qadetail.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.aiqa.qadetail.bean.AiQuestionReq
import com.xh.aiqa.qadetail.bean.ChatHttpErrorBean
import com.xh.common.log.HLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Streams an AI answer from the chat-completions service ([url], service SA104009): posts the
 * question as JSON and reads the answer as server-sent events, one `data:` line per chunk, until
 * `data: [DONE]` or the end of the stream. A chunk is JSON whose `choices[0].delta` carries
 * `content` (answer text) and/or `reasoning_content` (reasoning text); a chunk that is not JSON is
 * passed on as answer text. A JSON error body ({success, code, msg}) is reported through onError.
 */
class ChatApiClient(private val url: String) {

    interface OnReceiveListener {
        fun onOpen()
        fun onMsgReceive(isReasoning: Boolean, message: String)
        fun onError(message: String?)
        /** true: the answer ended normally; false: the stream was closed or broken. */
        fun onFinished(b: Boolean)
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    @Volatile
    private var currentCall: Call? = null

    fun sendAiQuestion(aiQuestionReq: AiQuestionReq, listener: OnReceiveListener) {
        // One stream at a time. A running one is cancelled first, and its listener gets
        // onFinished(false).
        closeSse()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(aiQuestionReq))
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .post(body)
            .build()
        HLog.d(TAG, "sendAiQuestion url=$url req=$aiQuestionReq")
        val call = client.newCall(request)
        // Stored before enqueue so closeSse can cancel the call at once. It is volatile because
        // closeSse and the callbacks run on different threads.
        currentCall = call
        // All listener calls arrive on OkHttp's thread, not the main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (call.isCanceled) {
                    listener.onFinished(false)
                } else {
                    listener.onError(e.message)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including early returns.
                response.use { readStream(call, it, listener) }
            }
        })
    }

    private fun readStream(call: Call, response: Response, listener: OnReceiveListener) {
        val responseBody = response.body()
        if (responseBody == null) {
            listener.onError("HTTP ${response.code()}")
            return
        }
        val contentType = responseBody.contentType()?.toString() ?: ""
        // A JSON content type means an error body even with a 2xx code, not a stream.
        if (!response.isSuccessful || contentType.contains("json")) {
            val text = responseBody.string()
            val error = try {
                gson.fromJson(text, ChatHttpErrorBean::class.java)
            } catch (e: Exception) {
                null
            }
            // Falls back to the HTTP code when the body is not error JSON or has no msg.
            listener.onError(error?.msg ?: "HTTP ${response.code()}")
            return
        }
        listener.onOpen()
        try {
            val source = responseBody.source()
            // A cancelled call stops the loop. A read blocked at cancel time throws IOException,
            // which is handled below.
            while (!call.isCanceled) {
                val line = source.readUtf8Line() ?: break
                // Lines other than data lines are skipped, such as event:, id:, comments and blank
                // separators.
                if (!line.startsWith("data:")) continue
                val data = line.substring(5).trim()
                if (data == "[DONE]") break
                if (data.isEmpty()) continue
                dispatchChunk(data, listener)
            }
            // Reached on [DONE] or end of stream; false only if cancelled meanwhile.
            listener.onFinished(!call.isCanceled)
        } catch (e: IOException) {
            if (call.isCanceled) listener.onFinished(false) else listener.onError(e.message)
        }
    }

    private fun dispatchChunk(data: String, listener: OnReceiveListener) {
        val json: JsonObject? = try {
            // Unparsable text and JSON that is not an object are both passed on as plain answer
            // text.
            JsonParser.parseString(data).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
        if (json == null) {
            listener.onMsgReceive(false, data)
            return
        }
        val choices = json.getAsJsonArray("choices")
        val delta = if (choices != null && choices.size() > 0) choices[0].asJsonObject.getAsJsonObject("delta") else null
        if (delta == null) {
            // A chunk without a delta reports an error only if it has a msg and a code other than
            // 200. Otherwise it is dropped.
            if (json.has("msg") && json.has("code") && json.get("code").asInt != 200) {
                listener.onError(json.get("msg").asString)
            }
            return
        }
        // When one chunk has both, reasoning is delivered before content.
        stringOf(delta, "reasoning_content")?.let { listener.onMsgReceive(true, it) }
        stringOf(delta, "content")?.let { listener.onMsgReceive(false, it) }
    }

    private fun stringOf(obj: JsonObject, name: String): String? {
        val e = obj.get(name)
        // Null and empty strings are skipped, so listeners never get empty messages.
        return if (e == null || e.isJsonNull) null else e.asString.takeIf { it.isNotEmpty() }
    }

    /** Closes the running stream, if any; its listener then gets onFinished(false). */
    fun closeSse() {
        currentCall?.cancel()
        currentCall = null
    }

    companion object {
        private const val TAG = "ChatApiClient"
    }
}
