/*
 * Runs an action once after an initial delay when period is zero or negative; otherwise repeats it
 * every period while the scope stays active.
 */
package co.valmera.app.ui.common.dynamiccard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun runCoroutineTimer(
    scope: CoroutineScope,
    initialDelay: Long,
    period: Long,
    action: () -> Unit
) {
    delay(initialDelay)
    if (period <= 0) {
        action()
        return
    }

    while (scope.isActive) {
        action()
        delay(period)
    }
}
