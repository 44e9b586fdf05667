package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field of a legacy SQLite model that refers to, or is compared with, an associated entity.
 */
@Target(ElementType.FIELD)
public @interface Association {
    /**
     * The JSON parameter the association is sent under, when it differs from the field's name.
     */
    String jsonParamName() default "";
}
