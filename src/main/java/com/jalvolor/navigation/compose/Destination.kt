package com.jalvolor.navigation.compose

import app.navigation.AppNavigator

import androidx.lifecycle.ViewModel

/**
 * Purpose of this class is to store all necessary data for particular destination - `screen` (Composable), it`s `viewModel` and `AppNavigator`
 * .
 *
 * @param SCREEN incoming screen class.
 *
 * @param VM incoming viewModel class
 */
data class Destination<SCREEN : Any, VM : ViewModel?>(val navigator: AppNavigator,
                                                      val viewmodel: VM,
                                                      val args: SCREEN)
