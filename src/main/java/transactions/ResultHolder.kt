package transactions

import io.flutter.plugins.firebase.database.TransactionHandlerResult
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/** Where a transaction handler's reply is stored; the latch is released once it is. */
class ResultHolder(@JvmField val resultRef: Ref.ObjectRef<TransactionHandlerResult?>, @JvmField val latch: CountDownLatch)
