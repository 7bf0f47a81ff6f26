package results

/** The result an operation's task completes with. */
class OperationResult
