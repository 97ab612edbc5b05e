/*
 * Wraps three HTTP calls to the answer-device backend: finding the device bound to each student,
 * fetching a task's question sheet, and uploading students' answers. Each call builds a request
 * through XHAnswerDeviceOkHttpRequestProxy and handles the result in an OkHttp Callback. The two
 * lookups retry by calling themselves again with a higher counter. Once the retries run out they
 * broadcast a failure string. Answer upload does not retry; it reports through optional success,
 * failed and onFinally lambdas. Answer letters are turned into digits by replaceChar before they
 * are packed into JSON arrays.
 */
package com.xh.answer.classroom.network

import android.content.Context
import com.xh.answer.classroom.Constants
import com.xh.answer.classroom.Question
import com.xh.answer.classroom.network.core.XHAnswerDeviceOkHttpRequestProxy
import com.xh.answer.classroom.sendBroadcast
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.question.QuestionType
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 发起请求
 */
object RequestHelper {

    /**
     * Retry limit counted after the first attempt. requestCount starts at 0 and a retry happens
     * only while it is below 3, so at most four requests go out (counts 0 to 3), and the last is
     * logged as retried 3 times.
     */
    private const val MAX_REQUEST_COUNT = 3

    /**
     * 获取设备和学生信息映射关系：key：用户id，value：设备Id
     */
    internal fun requestUserInfo(context: Context, studentIds: String, callback: (Map<String, String?>) -> Unit) {
        // studentIds is sent unchanged as one query value, so its separator format is whatever the
        // caller built.
        val params = mapOf(
            "userIds" to studentIds,
            "needAccountInfo" to "false"
        )
        internalRequestUserInfo(0, context, params, callback)
    }

    /**
     * Each attempt creates a fresh request, and the same params and callback are carried into
     * every retry.
     */
    private fun internalRequestUserInfo(requestCount: Int, context: Context, params: Map<String, String>,
                                        callback: (Map<String, String?>) -> Unit) {
        XHAnswerDeviceOkHttpRequestProxy
            .create(context, Constants.environment)
            .setUrl("${Constants.requestUrl}/api/v1/pri/answerDevices")
            .setRequestMethod("GET")
            .setQueryParams(params)
            .addCallback(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Only the cause's message is logged and broadcast; an IOException without a
                    // cause yields null here.
                    val msg = e.cause?.message
                    LogUtils.e(msg)
                    if (requestCount < MAX_REQUEST_COUNT) {
                        LogUtils.e("请求用户信息失败!!! 正在进行第${requestCount+1}次重试...")
                        // The retry starts straight from inside the failure callback, with no
                        // delay between attempts.
                        internalRequestUserInfo(requestCount + 1, context, params, callback)
                    } else {
                        LogUtils.e("请求用户信息失败!!! 已重试过${requestCount}次")
                        "REQUEST_USER_INFO_FAILED".sendBroadcast(context, msg)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body can be read only once, so it is kept in a local and reused for
                    // logging, parsing and the failure broadcast.
                    val body = response.body()?.string()
                    LogUtils.d("$response ：body == 【$body】")
                    var success = false
                    // A 2xx status alone is not enough: the body must also parse as a JSON array,
                    // otherwise success stays false and the retry path below runs.
                    if (response.isSuccessful) {
                        val map = mutableMapOf<String, String>()
                        try {
                            // A body that is not a JSON array throws, and the catch below turns
                            // that into a retry rather than a crash.
                            val jArray = JSONArray(body)
                            val size = jArray.length()
                            repeat(size) {
                                val jObj = jArray.optJSONObject(it)
                                // userId is read as an int and turned back into text, so 1024
                                // becomes "1024" and a missing userId becomes "0"; if a user id
                                // appears twice, the later deviceId overwrites the earlier one.
                                val userId = jObj.optInt("userId").toString()
                                val deviceId = jObj.optString("deviceId")
                                map[userId] = deviceId
                            }
                            success = true
                        } catch (e: Exception) {
                            LogUtils.e(e.message)
                        }
                        // The callback fires only on a parsed response; when retries are exhausted
                        // it is never called and the caller learns of the failure only through the
                        // broadcast.
                        if (success) {
                            callback.invoke(map)
                        }
                    }
                    if (!success) {
                        if (requestCount < MAX_REQUEST_COUNT) {
                            LogUtils.e("请求用户信息失败!!! 正在进行第${requestCount+1}次重试...")
                            internalRequestUserInfo(requestCount + 1, context, params, callback)
                        } else {
                            LogUtils.e("请求用户信息失败!!! 已重试过${requestCount}次")
                            "REQUEST_USER_INFO_FAILED".sendBroadcast(context, "$response：body == 【$body】")
                        }
                    }
                }
            })
            .request()
    }

    /**
     * 获取题目信息
     */
    fun requestQuestionInfo(context: Context, userId: String, classroomId: String, desktopId: String, taskId: String,
                            callback: (List<IQuestion>, Int?) -> Unit) {
        // Only the path segments vary between calls; the query string is fixed.
        val url = "${Constants.requestUrl}/api/v3/answermachine/teachers/${userId}/classrooms/${classroomId}" +
                "/desktops/${desktopId}/tasks/${taskId}/detail?checkLock=0&page=0&size=1&sort=0"
        internalRequestQuestionInfo(0, context, url, callback)
    }

    private fun internalRequestQuestionInfo(requestCount: Int, context: Context, url: String,
                                            callback: (List<IQuestion>, Int?) -> Unit) {
        XHAnswerDeviceOkHttpRequestProxy
            .create(context, Constants.environment)
            .setUrl(url)
            .setRequestMethod("GET")
            .addCallback(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    val msg = e.cause?.message
                    if (requestCount < MAX_REQUEST_COUNT) {
                        LogUtils.e("请求题目信息失败【$msg】 正在进行第${requestCount+1}次重试...")
                        internalRequestQuestionInfo(requestCount + 1, context, url, callback)
                    } else {
                        LogUtils.e("请求题目信息失败【$msg】 已重试过${requestCount}次")
                        "REQUEST_QUESTION_INFO_FAILED".sendBroadcast(context, msg)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    LogUtils.d("$response ：body == 【$body】")
                    var success = false
                    // Success needs a 2xx status, a non-empty body, a body that parses as a JSON
                    // object, and a code field equal to 200; if any of these fails, the request is
                    // retried.
                    if (response.isSuccessful && !body.isNullOrEmpty()) {
                        val jObjDoc = try { JSONObject(body) } catch (e: JSONException) { null }
                        if (jObjDoc != null && jObjDoc.optInt("code") == 200) {
                            val data = jObjDoc.optJSONObject("data")
                            val answerSheet = data?.optJSONObject("answerSheet")
                            // A missing answerSheet or time gives 0, so the Int? passed to the
                            // callback is never null from this path.
                            val time = answerSheet?.optInt("time") ?: 0
                            val questions = answerSheet?.optJSONArray("questions")
                            val questionCount = questions?.length() ?: 0
                            val list = mutableListOf<IQuestion>()
                            // Each question becomes a MULTI_CHOICE Question with an index-based id
                            // and optionCount set to the size of its options array. For example,
                            // three questions with 4, 4 and 2 options give "questionId:0" to
                            // "questionId:2" with counts 4, 4, 2; a question without options gets
                            // 0.
                            repeat(questionCount) {
                                list.add(Question(
                                    questionId = "questionId:$it",
                                    questionType = QuestionType.MULTI_CHOICE,
                                    optionCount = questions?.optJSONObject(it)?.optJSONArray("options")?.length() ?: 0
                                ))
                            }
                            // A code-200 response with no data or questions still counts as
                            // success and yields an empty list with time 0.
                            success = true
                            callback.invoke(list, time)
                        }
                    }
                    if (!success) {
                        if (requestCount < MAX_REQUEST_COUNT) {
                            LogUtils.e("请求题目信息失败!!! 正在进行第${requestCount+1}次重试...")
                            internalRequestQuestionInfo(requestCount + 1, context, url, callback)
                        } else {
                            LogUtils.e("请求题目信息失败!!! 已重试过${requestCount}次")
                            "REQUEST_QUESTION_INFO_FAILED".sendBroadcast(context, "$response：body == 【$body】")
                        }
                    }
                }
            })
            .request()
    }

    /**
     * 提交答案
     */
    fun submitAnswer(
        context: Context,
        userId: String,
        classroomId: String,
        desktopId: String,
        taskId: String,
        quickId: String?,
        questionIds: List<String>,
        stuAnswerMap: Map<String, Map<String, String>>,
        success: ((Set<String>, String, String?) -> Unit)? = null,
        failed: ((Set<String>) -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
    ) {
        val paramJson = JSONObject()
        // A null or blank quickId selects the choice payload under answerSelectorParams; otherwise
        // the quick payload goes under quickSelectorParams. Either way there is one entry per
        // student in stuAnswerMap.
        if (quickId.isNullOrBlank()) {
            // 选项答题
            paramJson.put("answerSelectorParams", getChoiceJsonArray(stuAnswerMap, questionIds))
        } else {
            // 快捷答题
            paramJson.put("quickSelectorParams", getQuickJsonArray(stuAnswerMap, questionIds, quickId))
        }
        val jsonStr = paramJson.toString()
        LogUtils.d("开始调用接口上传学生回答：$jsonStr")
        val url = "${Constants.requestUrl}/api/v3/answermachine/teachers/${userId}/classrooms/${classroomId}" +
                "/desktops/${desktopId}/together/tasks/${taskId}/answers"
        XHAnswerDeviceOkHttpRequestProxy
            .create(context, Constants.environment)
            .setUrl(url)
            .setRequestMethod("POST")
            .setRequestBody(jsonStr)
            .addCallback(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val msg = e.cause?.message
                    LogUtils.e("上报答案失败：$msg")
                    // The whole batch is one request, so failure reports every student id in
                    // stuAnswerMap.
                    failed?.invoke(stuAnswerMap.keys)
                    "SUBMIT_STU_ANSWER_FAILED".sendBroadcast(context, msg)
                    // onFinally runs after both failure and success paths, so callers can rely on
                    // it to close out the upload.
                    onFinally?.invoke()
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    LogUtils.d("$response ：body == 【$body】")
                    var successInternel = false
                    if (response.isSuccessful) {
                        // A 2xx response with a blank body counts as success; otherwise the body's
                        // code must be 200. A body that cannot be parsed maps to 0 and is treated
                        // as a failure.
                        if (body.isNullOrBlank() ||
                            (try { JSONObject(body).optInt("code") } catch (e: JSONException) { 0 }) == 200) {
                            successInternel = true
                        }
                    }
                    if (successInternel) {
                        // The success lambda gets all submitted student ids, the taskId and the
                        // quickId.
                        success?.invoke(stuAnswerMap.keys, taskId, quickId.let { it })
                    } else {
                        LogUtils.e("上报答案失败!!!")
                        failed?.invoke(stuAnswerMap.keys)
                        "SUBMIT_STU_ANSWER_FAILED".sendBroadcast(context, "$response：body == 【$body】")
                    }
                    onFinally?.invoke()
                }
            })
            .request()
    }

    /**
     * Quick mode produces one number per question for each student, in questionIds order.
     */
    private fun getQuickJsonArray(
        stuAnswerMap: Map<String, Map<String, String>>, questionIds: List<String>, quickId: String?
    ): JSONArray {
        val jArrayAnswerSheets = JSONArray()
        stuAnswerMap.forEach { entry ->
            val stuId = entry.key
            val answerMapping = entry.value
            val datiqiAnswerArray = JSONArray()
            // 每道题一个数字答案，无法解析时记为 0
            repeat(questionIds.size) {
                val qId = questionIds[it].toString()
                // Answers are looked up by question id, so position i in the array is
                // questionIds[i]. For example, ids [q1, q2] with answers {q1: "B"} give [2, 0],
                // and a multi-letter answer "AB" becomes "12" and then 12.
                val answer = answerMapping[qId]
                if (answer == null) {
                    datiqiAnswerArray.put(0)
                } else {
                    val replaceStr = replaceChar(answer)
                    val intAns = replaceStr.toIntOrNull()
                    if (intAns != null) {
                        datiqiAnswerArray.put(intAns)
                    } else {
                        datiqiAnswerArray.put(0)
                    }
                }
            }
            val answer = JSONObject()
            answer.put("datiqiAnswer", datiqiAnswerArray)
            answer.put("status", 0)
            // A non-numeric stuId gives null, and org.json's put with a null value removes the
            // key, so userId is left out of that entry.
            answer.put("userId", stuId.toIntOrNull())
            val answerObj = JSONObject()
            answerObj.put("answer", answer)
            // The same quickId is repeated in every student's entry.
            answerObj.put("quickSelectId", quickId)
            jArrayAnswerSheets.put(answerObj)
        }
        return jArrayAnswerSheets
    }

    /**
     * Choice mode lists every selected option of every question as one flat integer array per
     * student.
     */
    private fun getChoiceJsonArray(stuAnswerMap: Map<String, Map<String, String>>, questionIds: List<String>): JSONArray {
        val jArrayAnswerSheets = JSONArray()
        stuAnswerMap.forEach { entry ->
            val stuId = entry.key
            val answerMapping = entry.value
            val answersArray = JSONArray()
            // 每个选项编码为 题号(从1开始) + 选项数字
            questionIds.forEachIndexed { index, qId ->
                val answer = answerMapping[qId.toString()]
                if (answer != null) {
                    // Each character of the answer becomes one entry. For example, the second
                    // question answered "AC" gives "2A" and "2C", then 21 and 23. Characters that
                    // replaceChar leaves non-numeric are dropped, and unanswered questions add
                    // nothing. From the tenth question on, the prefix has two digits, so its
                    // option A becomes 101.
                    repeat(answer.length) {
                        val ans = answer[it].toString()
                        val str = "${index + 1}$ans"
                        val replaceStr = replaceChar(str)
                        val intAns = replaceStr.toIntOrNull()
                        if (intAns != null) {
                            answersArray.put(intAns)
                        }
                    }
                }
            }
            val obj = JSONObject()
            obj.put("answers", answersArray)
            // cost is the same fixed 1000 for every student.
            obj.put("cost", 1000)
            obj.put("stuId", stuId.toIntOrNull())
            jArrayAnswerSheets.put(obj)
        }
        return jArrayAnswerSheets
    }

    /**
     * Maps letters a to h, case-insensitively, to digits 1 to 8 and leaves other characters as
     * they are, so "Bd" becomes "24" and digits pass through unchanged.
     */
    private fun replaceChar(str: String): String {
        return str.replace('a', '1', true).replace('b', '2', true).replace('c', '3', true).
        replace('d', '4', true).replace('e', '5', true).replace('f', '6', true).
        replace('g', '7', true).replace('h', '8', true)
    }
}
