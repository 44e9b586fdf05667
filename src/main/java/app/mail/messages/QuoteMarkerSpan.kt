/*
 * Empty marker type that records where a quote opens while HTML is parsed.
 */
package app.mail.messages

class QuoteMarkerSpan()
