/*
 * Runs successHandler only on Succeeded; Failed and Rejected both go to errorHandler.
 */
package ui.comment

fun OperationResult.handle(successHandler: () -> Unit, errorHandler: () -> Unit) {
    when (this) {
        OperationResult.Succeeded -> successHandler()
        OperationResult.Failed,
        OperationResult.Rejected -> errorHandler()
    }
}
