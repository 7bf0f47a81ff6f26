/*
 * Holds a Dependency together with two Executors, first and second.
 */
package executors

import core.Dependency
import java.util.concurrent.Executor

class ExecutorProvider(@JvmField val dependency: Dependency, @JvmField val first: Executor, @JvmField val second: Executor)
