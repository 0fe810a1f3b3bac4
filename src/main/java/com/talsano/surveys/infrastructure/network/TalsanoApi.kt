package com.talsano.surveys.infrastructure.network

import com.squareup.moshi.Moshi
import com.talsano.surveys.infrastructure.environment.ApiUrlsProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking calls to the survey API; call them off the main thread. Any non-2xx answer throws an
 * IOException.
 */
internal class TalsanoApi(
    private val apiUrlsProvider: ApiUrlsProvider,
    private val moshi: Moshi
) {

    /**
     * A GET. A body that is the JSON literal null parses to null and becomes an IOException, so
     * callers never get a null config.
     */
    fun loadConfig(): ConfigResponse {
        val json = request(apiUrlsProvider.configEndpoint, null)
        return moshi.adapter(ConfigResponse::class.java).fromJson(json)
            ?: throw IOException("Empty config")
    }

    /**
     * An empty JSON object is posted because a null body would turn the request into a GET.
     */
    fun sendInstalledEvent() {
        request(apiUrlsProvider.installedEndpoint, "{}")
    }

    fun sendSurveySeen(surveyId: String) {
        request(apiUrlsProvider.getSeenEndpoint(surveyId), "{}")
    }

    /**
     * Posts the answers given on one survey point, for example
     * {"survey_point_id": 12, "answers": [{"content": "9"}]}.
     */
    fun sendSurveyAnswers(surveyId: String, surveyPointId: Long, answers: List<SurveyAnswer>) {
        // Serialized through the Any adapter, so Moshi picks an adapter by each value's runtime
        // type, SurveyAnswer included.
        val body = mapOf("survey_point_id" to surveyPointId, "answers" to answers)
        request(apiUrlsProvider.getAnswersEndpoint(surveyId), moshi.adapter(Any::class.java).toJson(body))
    }

    /**
     * A GET when body is null, else a POST of the JSON body; returns the response body.
     */
    private fun request(url: URL, body: String?): String {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Reading the code sends the request and waits for the status. The range check must
            // come before inputStream, which throws for 4xx and 5xx codes.
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP $code from $url")
            }
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            // Runs when the status check throws as well, so no connection is left open.
            connection.disconnect()
        }
    }
}
