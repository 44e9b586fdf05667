/*
 * Kodein type token naming FeatureRepository through its generic supertype.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import app.currency.FeatureRepository
import org.kodein.type.TypeReference

class ResourceTypeToken : TypeReference<FeatureRepository>()
