package com.jalvolor.models;

/**
 * Generic interface for syncable entity models: a local id, the remote data (the Jalvolor id) and
 * the sync flags. Implementations name the remote id either data or jalvolorId; each name reads and
 * writes the other, so an implementation overrides one of them.
 */
public interface SyncableItem<T> {
    Long getId();

    void setId(Long id);

    default T getData() {
        return getJalvolorId();
    }

    default void setData(T data) {
        setJalvolorId(data);
    }

    default T getJalvolorId() {
        return getData();
    }

    default void setJalvolorId(T jalvolorId) {
        setData(jalvolorId);
    }

    /**
     * Only exactly zero means in sync; null is treated as flagged.
     */
    Integer getFlags();
}
