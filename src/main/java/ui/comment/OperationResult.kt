/*
 * Three singleton outcomes of an operation: rejected, failed or succeeded.
 */
package ui.comment

sealed class OperationResult {
    object Rejected : OperationResult()
    object Failed : OperationResult()
    object Succeeded : OperationResult()
}
