package com.jalvolor.sqlite.entities.changes;

/**
 * Class representing one change in the changelog.
 */
public class Change {

    /**
     * Public and written directly by restoreChange; 0 until a value is restored.
     */
    public int mChangeTypeIdentifier = 0;

    /**
     * Enum defining the operation types available with the changelog.
     */
    public enum ChangeOperationType {
        OPERATION_UNDEFINED(0),
        OPERATION_CREATE(1),
        OPERATION_UPDATE(2),
        OPERATION_DELETE(3);

        private int mOpId = 0;

        /**
         * @param opId an integer unique identifier for the type of operation.
         */
        ChangeOperationType(int opId) {
            mOpId = opId;
        }

        /**
         * @return get the unique identifier for the change operation type
         */
        public int getUniqueId() {
            return mOpId;
        }

        /**
         * @param uniqueId get the ChangeOpType associated with the identifier
         * @return the type of ChangeOpType represented with the identifier
         */
        public static ChangeOperationType getChangeOperationTypeById(
                final int uniqueId) {
            // Any id other than 1 to 3, including 0 and negatives, yields OPERATION_UNDEFINED
            // instead of throwing. These cases repeat the ids given to the constants, so a new
            // constant needs its own case here.
            switch (uniqueId) {
                case 1:
                    return OPERATION_CREATE;
                case 2:
                    return OPERATION_UPDATE;
                case 3:
                    return OPERATION_DELETE;
            }
            return OPERATION_UNDEFINED;
        }
    }

    private ChangeOperationType mChangeOperationType = ChangeOperationType.OPERATION_UNDEFINED;

    /**
     * Null means no metadata; toString prints it as NULL.
     */
    private Long mChangeMetaData = null;

    protected Change() {
        // empty constructor
    }

    /**
     * Restores a change from its saved values
     */
    public static Change restoreChange(final int changeOperationId, final int changeTypeIdentifier, final Long changeMetaData) {
        // Goes through the protected constructor, so a restored change is always the base Change
        // class, never a subclass.
        final Change change = new Change();
        change.setChangeOperationType(ChangeOperationType.getChangeOperationTypeById(changeOperationId));
        change.mChangeTypeIdentifier = changeTypeIdentifier;
        change.mChangeMetaData = changeMetaData;
        return change;
    }

    /**
     * @return the ChangeOperationType associated to the Change
     */
    public ChangeOperationType getChangeOperationType() {
        return mChangeOperationType;
    }

    /**
     * @return MetaData associated to change or null if not defined
     */
    public final Long getMetaData() {
        return mChangeMetaData;
    }

    /**
     * @return an identifier for the change itself
     */
    public final int getTypeIdentifier() {
        return mChangeTypeIdentifier;
    }

    /**
     * Set the metadata associated with this change item
     */
    protected void setChangeMetaData(Long changeMetaData) {
        mChangeMetaData = changeMetaData;
    }

    /**
     * Sets the type of changeOperationType for this particular change
     */
    protected void setChangeOperationType(final ChangeOperationType changeOperationType) {
        mChangeOperationType = changeOperationType;
    }

    /**
     * @return Description of the change
     */
    @Override
    public String toString() {
        // Uses getClass().getSimpleName(), so subclasses report their own class name without
        // overriding this method.
        return " Change: [operation type:" + mChangeOperationType + "]" + "[operation identifier: " + mChangeTypeIdentifier + "]" + "[operation meta data: " + (mChangeMetaData != null ? mChangeMetaData : "NULL") + "]" + "[class name: " + getClass().getSimpleName() + "]";
    }
}
