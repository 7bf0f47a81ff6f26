package credentials

/** What a controller's callback hears on success. */
class CallbackResult
