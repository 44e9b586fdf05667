/*
 * Every request shares an exposed name and a meta object whose auto_merge_duplicates is always 1.
 */
package api.request

import com.google.gson.annotations.Expose

sealed class BaseRequest(
    @Expose private val name: String
) {
    @Expose
    private val _meta = RequestMeta()

    private class RequestMeta {
        @Expose
        private val auto_merge_duplicates: Int = 1
    }

}
