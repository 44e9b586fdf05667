package com.jalvolor.sqlite.entities;

/**
 * This interface is used for DataSourceEntity's which are having any kind of associations with other DataEntities.
 */
@Deprecated
public interface AssociatedDatasourceEntity {
    /**
     * Verifies that all associated entities references to current entity do exist
     */
    public boolean isAllAssociationsExisting();
}
