/*
 * Captures UtilHelper as a Kodein type reference, keeping its type available at runtime.
 */
package com.jalvolor.navigation

import com.jalvolor.util.UtilHelper

import org.kodein.type.TypeReference

class UtilTypeToken : TypeReference<UtilHelper>()
