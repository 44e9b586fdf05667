/*
 * Kodein type token capturing ActivityDataSource through an empty subclass of TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import app.activity3.ActivityDataSource
import org.kodein.type.TypeReference

class FocusTypeToken18 : TypeReference<ActivityDataSource>()
