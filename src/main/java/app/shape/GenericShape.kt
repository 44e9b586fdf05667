/*
 * Turns a path-building lambda into a Shape whose outline is whatever the lambda draws.
 */
package app.shape

import G.l_2
import a0.d_2
import a0.t_2
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape

/**
 * A shape created by manually defining the builder block
 */
internal class GenericShape(
    private val builder: Path.(
        size: l_2,
        layoutDirection: t_2
    ) -> Unit
) : Shape {
    override fun createOutline(
        size: l_2,
        layoutDirection: t_2,
        density: d_2
    ): Outline {
        // Each call builds a fresh Path, runs the builder with the size and layout direction, then
        // closes the path. density is not passed to the builder.
        return Outline.Generic(
            Path().apply {
                builder(size, layoutDirection)
                close()
            }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenericShape) return false
        // Compares builder references, so two shapes made from separate lambdas are unequal even
        // when their code is identical.
        return other.builder === builder
    }

    override fun hashCode(): Int {
        return builder.hashCode()
    }
}
