/*
 * Holds the match list, which starts empty rather than null.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

class DuplicatesPayload {
    var matches: List<DuplicateMatch> = emptyList()
}
