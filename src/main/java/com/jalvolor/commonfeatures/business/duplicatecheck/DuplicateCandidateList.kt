/*
 * Holds a duplicate check's candidate records, starting empty rather than null.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

class DuplicateCandidateList {
    var candidates: List<DuplicateCandidate> = emptyList()
}
