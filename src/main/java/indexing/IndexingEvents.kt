package indexing

/** Stands for the logging of indexing events (TaskRunnable kind 28) in CrashShield. */
object IndexingEvents
