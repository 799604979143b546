/*
 * Supplies a select clause that wins after timeoutMillis by scheduling a callback on the Delay of
 * the select's coroutine context, and cancels that callback once the select finishes.
 */
package app.timer

import coroutines.getDelay
import kotlinx.coroutines.selects.SelectClause0
import kotlinx.coroutines.selects.SelectClause0Impl
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.selects.SelectInstance

private class OnTimeout(private val timeoutMillis: Long) {

    /**
     * Each read builds a new clause bound to register.
     */
    @Suppress("UNCHECKED_CAST")
    val selectClause: SelectClause0
        get() = SelectClause0Impl(
            this,
            OnTimeout::register as (clauseObject: Any, select: SelectInstance<*>, param: Any?) -> Unit
        )

    @Suppress("UNUSED_PARAMETER")
    internal fun register(select: SelectInstance<*>, param: Any?) {
        // A non-positive timeout selects this clause right away.
        if (timeoutMillis <= 0L) return select.selectInRegistrationPhase(Unit)
        // trySelect loses quietly if another clause has already been chosen.
        val action = Runnable { select.trySelect(this@OnTimeout, Unit) }
        select as SelectImplementation<*>
        val context = (select as SelectImplementation<*>).context
        val disposableHandle = context.getDelay().invokeOnTimeout(timeoutMillis, action, context)
        // Cancels the pending timer when the select completes, whichever clause won.
        select.disposeOnCompletion(disposableHandle)
    }
}
