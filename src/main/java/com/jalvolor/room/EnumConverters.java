/*
 * Maps SearchEntity to its constant name and back; a null name gives null, but an unknown name or
 * a null entity throws.
 */
package com.jalvolor.room;

import com.jalvolor.models.SearchEntity;

public class EnumConverters {

    public static SearchEntity valueOfNullable(String name) {
        return name == null ? null : SearchEntity.valueOf(name);
    }

    public static String nameOf(SearchEntity searchEntity) {
        return searchEntity.name();
    }
}
