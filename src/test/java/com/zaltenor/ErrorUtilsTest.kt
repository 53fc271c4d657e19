/*
 * Checks the text ErrorUtils.parseError gives for each HTTP status. 401, 404 and 500 give the bare
 * code and 502 gives a fixed sentence. 403 gives the body's JSON error field, or a fixed Forbidden
 * text when the body is not JSON.
 */
package com.zaltenor

import com.zaltenor.io.ErrorUtils
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ErrorUtilsTest {
    /**
     * The !! fails the test if parseError returns null.
     */
    private fun error(code: Int, body: String = "") = ErrorUtils.parseError("http://localhost/",
        Response.error<Any>(code, ResponseBody.create(MediaType.get("application/json"), body)))!!.error

    @Test
    fun statusCodesGiveTheirErrors() {
        assertEquals(listOf("401", "404", "500", "Error 502 : There is a problem."), listOf(401, 404, 500, 502).map { error(it) })
    }

    @Test
    fun forbiddenGivesTheJsonErrorOrForbidden() {
        assertEquals("Akses ditolak", error(403, """{"error": "Akses ditolak"}"""))
        assertEquals("Error: Forbidden", error(403, "<html>"))
    }
}
