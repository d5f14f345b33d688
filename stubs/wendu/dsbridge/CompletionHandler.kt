// Stand-in for DSBridge (not served): passes a native method's answer back to the page.
package wendu.dsbridge

/**
 * This stub has only complete(value), unlike DSBridge, whose handler also has complete() and
 * setProgressData.
 */
interface CompletionHandler<T> {
    fun complete(value: T)
}
