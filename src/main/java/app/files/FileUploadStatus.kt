package app.files

/**
 * These are the stages of a file upload. A LinkedFile starts at NONE when no status is given.
 */
enum class FileUploadStatus {

    /**
     * file registered for upload, uploading not started.
     */
    FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD,

    /**
     * uploading in progress.
     */
    FILE_UPLOAD_STATUS_UPLOADING_IN_PROGRESS,

    /**
     * successfully uploaded.
     */
    FILE_UPLOAD_STATUS_UPLOAD_SUCCESSFUL,

    /**
     * file upload failed.
     */
    FILE_UPLOAD_STATUS_UPLOAD_FAILED,

    /**
     * need deletion.
     */
    NEED_DELETION,

    /**
     * have to do nothing.
     */
    NONE
}
