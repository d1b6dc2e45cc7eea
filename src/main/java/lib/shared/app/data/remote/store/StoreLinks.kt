/*
 * Holds one constant base address of the store's course pages, exposed to Java as a static getter.
 */
package lib.shared.app.data.remote.store

/**
 * Addresses of the course store's web pages; store deep links carry their listing filters as the
 * query of such a url.
 */
object StoreLinks {
    private const val STORE_BASE_URL = "https://store.valmera.co/courses"

    @JvmStatic
    fun getBaseUrl(): String = STORE_BASE_URL
}
