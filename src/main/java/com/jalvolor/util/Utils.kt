package com.jalvolor.util

/**
 * The utilities object the organization details module binds once per screen container; no caller
 * resolves a member of it yet.
 */
class Utils
