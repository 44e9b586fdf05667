/*
 * Marker interface with no members; a type can implement it without adding any methods.
 */
package analytics

interface EmptyEvents
