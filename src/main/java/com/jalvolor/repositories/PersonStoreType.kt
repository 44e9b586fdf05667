/*
 * Kodein TypeReference subclass that captures LocalPersonDatasource as a runtime type token.
 */
package com.jalvolor.repositories

import local.LocalPersonDatasource
import org.kodein.type.TypeReference

class PersonStoreType : TypeReference<LocalPersonDatasource>()
