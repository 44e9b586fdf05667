/*
 * Subclassing Kodein's TypeReference keeps AnalyticsFacade as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class FeatureFlagsTypeToken : TypeReference<AnalyticsFacade>()
