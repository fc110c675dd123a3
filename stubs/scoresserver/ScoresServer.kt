// Stand-in for the game's scores server (games_score_api/index.php): a MockWebServer that keeps
// players' scores in memory and answers the app's getTop and getUserProfile calls.
package scoresserver

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.GetUserProfileRequestData
import com.prilarel.englishcardslite.webapi.requests.TopData
import com.prilarel.englishcardslite.webapi.responses.GetTopResponse
import com.prilarel.englishcardslite.webapi.responses.GetUserProfileResponse
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ScoresServer {
    private val server = MockWebServer()
    private val gson = Gson()
    private val players = HashMap<String, TopData>()

    /** Starts on 127.0.0.1 and returns the base URL, ending in "/games_score_api/". */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/games_score_api/").toString()
    }

    fun shutdown() {
        server.shutdown()
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.path != "/games_score_api/index.php") {
            return MockResponse().setResponseCode(404)
        }
        val body = request.body.readUtf8()
        return when (JsonParser.parseString(body).asJsonObject.get("function")?.asString) {
            "getTop" -> {
                val player = gson.fromJson(body, GetTopRequestData::class.java).getTopData
                players[player.userId] = player
                json(GetTopResponse().apply { top = players.values.sortedByDescending { it.userScore } })
            }
            "getUserProfile" -> {
                val userId = gson.fromJson(body, GetUserProfileRequestData::class.java).getUserProfileData.userId
                val profile = GetUserProfileResponse()
                players[userId]?.let {
                    profile.userScore = it.userScore
                    profile.userId = it.userId
                    profile.userName = it.userName
                }
                json(profile)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(value: Any): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value))
}
