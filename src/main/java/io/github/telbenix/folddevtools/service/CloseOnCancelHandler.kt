/*
 * Closes the given resource whenever invoked, ignoring the cause, as a job completion callback.
 */
package io.github.telbenix.folddevtools.service

import io.github.telbenix.folddevtools.core.safeClose
import java.io.Closeable

class CloseOnCancelHandler(private val closeable: Closeable) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        closeable.safeClose()
    }
}
