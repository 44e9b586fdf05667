package app.navigation

import androidx.navigation.NavHostController

/** The Compose back stack this navigator drives, or null outside the Compose shell. */
fun AppNavigator.getNavController(): NavHostController? = navController
