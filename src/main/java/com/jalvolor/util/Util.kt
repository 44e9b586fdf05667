package com.jalvolor.util

/**
 * The helper the person details module binds once per container (app/di/modules/PersonDetailsModule).
 * Nothing in the program resolves it yet, so it carries no members.
 */
class Util
