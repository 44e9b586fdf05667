package com.jalvolor.repositories

import repository.DealDao
import org.kodein.type.TypeReference

/**
 * The subclass keeps DealDao as the type Kodein resolves.
 */
private class DealDaoTypeToken : TypeReference<DealDao>()
