/*
 * A coroutine context element carrying no data, looked up in a context through its companion KEY.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

public class ContextKeyElement : AbstractCoroutineContextElement(KEY) {
  public companion object KEY : CoroutineContext.Key<ContextKeyElement>
}
