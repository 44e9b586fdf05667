package com.jalvolor.retrofit.entities.recents

/**
 * Recents entity that carries no data.
 */
class EmptyEntity : RecentsEntity()
