/*
 * End-to-end tests of the app's API objects. Each test starts its own backend on port 0, points
 * the fm.api.baseUrl system property at it, and restores the shared Backend.server URL afterwards,
 * so data changed here does not reach other tests. login() goes through LoginViewModel, so the
 * user and token are stored the way the app stores them and later calls send that token. The tests
 * cover update checks, score paging, the correction submit flow, favourites, token refresh after
 * single and concurrent 401s, query encoding, retries on server errors and the error dialog for
 * business codes.
 */
package com.ixtevo.platform.network

import backend.BackendStandIn
import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.lib.network.api.FilterApi
import com.ixtevo.lib.network.api.NoticeApi
import com.ixtevo.lib.network.api.SimpleAnswerApi
import com.ixtevo.lib.network.api.SquareApi
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.platform.Backend
import com.ixtevo.platform.collect.CollectApi
import com.ixtevo.platform.correct.CorrectApi
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.score.service.ScoreReportService
import com.ixtevo.platform.startup.StartUpApi
import com.ixtevo.platform.waitFor
import header.HeaderManager
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.lib.network.client.SimpleApiClient
import java.io.IOException

/** The app's API objects against a private backend stand-in (these tests change its data). */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var server: BackendStandIn

    @Before
    fun start() {
        // Port 0 lets the system pick a free port; baseUrl() then reports the one chosen.
        server = BackendStandIn.start(0)
        System.setProperty("fm.api.baseUrl", server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        // Points the property back at the shared server, so later tests do not call the instance
        // just stopped.
        System.setProperty("fm.api.baseUrl", Backend.server.baseUrl())
    }

    private fun login(code: String = "demo") {
        val viewModel = LoginViewModel()
        viewModel.login(code)
        waitFor { viewModel.loginSuccess.value == true }
    }

    /**
     * Casts the untyped data of a response to a map; a body that is not a map fails with
     * ClassCastException.
     */
    private fun map(response: BaseResponse<*>): Map<*, *> = response.data as Map<*, *>

    @Test
    fun updateCheckAnswersFromTheSentVersion() = runBlocking {
        server.setLatestVersion("2.1.0", true)
        // 2.0.2 is below the 2.1.0 set as latest with forcing on, so both flags come back true;
        // sending 2.1.0 itself gives needUpdate false.
        val due = map(StartUpApi.checkUpdate("2.0.2"))
        assertEquals(true, due["needUpdate"])
        assertEquals(true, due["forceUpdate"])
        assertEquals(false, map(StartUpApi.checkUpdate("2.1.0"))["needUpdate"])
    }

    @Test
    fun loginStoresUserAndSendsItsToken() = runBlocking {
        login()
        val user = UserInfoStore.instance.getUserInfo()!!
        assertEquals(user.token, HeaderManager.getInstance().token)
        val history = SimpleAnswerApi.getAnswerHistory(type = 12)
        assertTrue(history.isSuccess)
        assertTrue(history.data!!.list!!.isNotEmpty())
    }

    @Test
    fun noticesFiltersAndSquarePages() = runBlocking {
        val notices = NoticeApi.getNoticeList(12).data!!.notices!!
        assertTrue(notices.isNotEmpty() && notices.all { it.type == 12 })
        assertTrue(FilterApi.getFilterOptions(12).data!!.filterGroups.isNotEmpty())
        // Pages of two sorted by score descending: the first page must be non-increasing and
        // report a next page, and the second page must not start above where the first ended.
        val first = SquareApi.getSquareList(pageNum = 1, pageSize = 2, sortField = "score", isAsc = false, type = 12).data!!
        assertTrue(first.hasNext)
        val scores = first.list!!.map { it.score }
        assertEquals(scores.sortedDescending(), scores)
        val second = SquareApi.getSquareList(pageNum = first.nextPageNum, pageSize = 2, sortField = "score", isAsc = false, type = 12).data!!
        assertTrue(second.list!!.first().score <= scores.last())
    }

    @Test
    fun correctionFlowSubmitsAnAnswerIntoHistory() = runBlocking {
        login()
        val provinces = CorrectApi.fetchProvinceList("10").data as List<*>
        val province = (provinces.first() as Map<*, *>)["snowId"].toString().toDouble().toLong()
        val papers = map(CorrectApi.fetchPaperList(province.toString(), "12", 0))["list"] as List<*>
        val paperId = ((papers.first() as Map<*, *>)["snowId"] as Number).toLong()
        val detail = map(CorrectApi.fetchCorrectDetail(paperId))
        val queId = (((detail["queModule"] as List<*>).first() as Map<*, *>)["queId"] as Number).toLong()
        assertTrue((CorrectApi.fetchCategoryList(12).data as List<*>).isNotEmpty())
        // A 300-byte temporary file is the upload; the test only needs some recognized text back,
        // not any particular text.
        val photo = File.createTempFile("answer", ".jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        assertTrue(map(CorrectApi.recognizeImage(photo))["text"].toString().isNotEmpty())
        val submitted = CorrectApi.submitAnswer("我的答案：要点一，要点二。", paperId, queId, 95)
        assertTrue(submitted.isSuccess)
        val newId = (map(submitted)["snowId"] as Number).toLong()
        // The snowId returned by the submit must appear in the answer history, linking the submit
        // to the history list.
        assertTrue(SimpleAnswerApi.getAnswerHistory(type = 12).data!!.list!!.any { it.snowId == newId })
    }

    @Test
    fun scoreReportMapsTheAnswerDetail() = runBlocking {
        login()
        // Takes the first history row whose status is 2 and compares the report built from its
        // snowId with that row's fields.
        val answer = SimpleAnswerApi.getAnswerHistory(type = 12).data!!.list!!.first { it.status == 2 }
        val report = ScoreReportService().getScoreReportData(answer.snowId.toString()).getOrThrow()
        assertEquals(answer.papersName, report.papersName)
        assertEquals(answer.score.toFloat(), report.score)
        assertTrue(report.scoreModule.isNotEmpty())
        assertNotEquals("254/260", report.wordCount)
    }

    @Test
    fun favouritesRenameAndDeleteChangeLaterLists() = runBlocking {
        login()
        val titles = CollectApi.collectTitleCategory().data!!
        val moduleType = titles.first().subTitles.first().moduleType
        val folder = CollectApi.collectList(moduleType, 0).data!!.list.first()
        // saveCollect on an existing folder id renames it, and the later list must show the new
        // name for the same snowId.
        assertTrue(CollectApi.saveCollect("改名后", moduleType, folder.snowId).isSuccess())
        assertEquals("改名后", CollectApi.collectList(moduleType, 0).data!!.list.first { it.snowId == folder.snowId }.name)
        val items = CollectApi.collectDetailList(folder.snowId, moduleType, 0).data!!.list
        assertTrue(CollectApi.deleteCollect(folder.snowId, listOf(items.first().snowId), moduleType).isSuccess())
        val after = CollectApi.collectDetailList(folder.snowId, moduleType, 0).data!!.list
        // Deleting one item must shrink the detail list by exactly one and remove that id.
        assertEquals(items.size - 1, after.size)
        assertFalse(after.any { it.snowId == items.first().snowId })
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestReplayed() = runBlocking {
        login()
        val oldToken = HeaderManager.getInstance().token
        // After expireTokens the next call meets a 401; it must still succeed, and the new token
        // must be in both HeaderManager and UserInfoStore.
        server.expireTokens()
        val history = SimpleAnswerApi.getAnswerHistory(type = 12)
        assertTrue(history.isSuccess)
        assertNotEquals(oldToken, HeaderManager.getInstance().token)
        assertEquals(HeaderManager.getInstance().token, UserInfoStore.instance.getUserInfo()!!.token)
    }

    @Test
    fun concurrent401sAndASecond401AfterTheReplayAllResume() {
        login()
        server.expireTokens()
        val client = SimpleApiClient.getInstance()
        // Six calls with the expired token run at once, next to a test endpoint that answers 401
        // twice for the key again, so every parked call must resume, including one that meets a
        // second 401 after its replay.
        val calls = List(6) { GlobalScope.async { SimpleAnswerApi.getAnswerHistory(type = 12).code } } +
            GlobalScope.async { client.get("/fm/v1/test/status/401", mapOf("failTimes" to "2", "key" to "again")).code }
        // The coroutines run on GlobalScope threads while this thread polls; await runs only after
        // all seven have completed, so it does not block.
        waitFor { calls.all { it.isCompleted } }
        assertEquals(List(7) { 200 }, calls.map { runBlocking { it.await() } })
    }

    @Test
    fun queryValuesAreSentEncoded() = runBlocking {
        // The value holds a space, & and = and non-ASCII text; it comes back as one q entry only
        // if those characters were sent encoded.
        val query = map(SimpleApiClient.getInstance().get("/fm/v1/demo/test", mapOf("q" to "a b&c=d 中文")))["query"]
        assertEquals(mapOf("q" to "a b&c=d 中文"), query)
    }

    @Test
    fun refusedRefreshEndsTheSessionAndTheParkedRequest() = runBlocking {
        login()
        // Saving a refresh token the server refuses makes the refresh fail, so the call ends with
        // 401 and the stored user and header token are cleared.
        val user = UserInfoStore.instance.getUserInfo()!!.apply { refreshToken = "revoked" }
        UserInfoStore.instance.saveUserInfo(user)
        server.expireTokens()
        assertEquals(401, SimpleAnswerApi.getAnswerHistory(type = 12).code)
        assertNull(UserInfoStore.instance.getUserInfo())
        assertNull(HeaderManager.getInstance().token)
        // a later 401 starts a new refresh cycle, which ends the same way without a refresh token
        assertEquals(401, SimpleAnswerApi.getAnswerHistory(type = 12).code)
    }

    @Test
    fun serverErrorsAreRetriedAndBusinessErrorsShowTheErrorDialog() {
        val client = SimpleApiClient.getInstance()
        // The endpoint fails twice for the key retry; because the client retries 503, the call
        // still ends with 200.
        assertEquals(200, runBlocking { client.request("/fm/v1/test/status/503?failTimes=2&key=retry") }.code)
        // A 500 that keeps failing comes out as an IOException instead of a response.
        assertTrue(runCatching { runBlocking { client.request("/fm/v1/test/status/500") } }.exceptionOrNull() is IOException)
        // A 404 is returned as a response code, not thrown.
        assertEquals(404, runBlocking { client.request("/fm/v1/nonexistent") }.code)
        // The activity is built first, so a FragmentActivity is on screen to hold the error
        // dialog.
        val activity = Robolectric.buildActivity(ApiTestListActivity::class.java).setup().get()
        assertEquals(200001, runBlocking { client.get("/demo/error") }.code)
        // Business code 200001 is returned to the caller and also puts a fragment tagged error
        // into the activity.
        waitFor { activity.supportFragmentManager.findFragmentByTag("error") != null }
    }
}
