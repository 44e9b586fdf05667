package com.jalvolor.router.typesafe

/**
 * Thrown when no screen is found for the given name.
 */
class MissingComposeScreen(name: String) : Exception("Missing screen: $name")
