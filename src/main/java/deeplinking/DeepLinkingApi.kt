package deeplinking

/**
 * Registered in the Retrofit tag map and handed to DeepLinkingService; the code calls none of its
 * endpoints.
 */
interface DeepLinkingApi
