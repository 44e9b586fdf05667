/*
 * Captures CameraUtil as a Kodein type reference, keeping its type available at runtime.
 */
package com.jalvolor.navigation

import com.jalvolor.util.CameraUtil

import org.kodein.type.TypeReference

class ExecutorTypeToken : TypeReference<CameraUtil>()
