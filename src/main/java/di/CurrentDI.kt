package di

import androidx.compose.runtime.Composable
import org.kodein.di.DI
import org.kodein.di.compose.localDI

/** The DI of the composition (the one provided to it, else the closest of its context). */
@Composable
fun currentDI(): DI = localDI()
