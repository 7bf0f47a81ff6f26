package sdk

/** The response to one request of a batch. */
class ApiResponse
