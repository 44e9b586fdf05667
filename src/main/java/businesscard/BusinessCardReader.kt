/*
 * Turns the recognized text lines of a business card into a PersonDraft. parseCard first drops
 * very short lines. It then passes the list through a fixed chain of extractors: emails, websites,
 * phones, comma-separated address rows, job titles, and names last. Each extractor tests lines
 * with a predicate, writes its matches onto the shared draft and returns the lines it did not
 * claim. Name and company detection runs last so it can read the stored email and prefer lines
 * containing the address's user or domain part. buildNotes separately composes a notes text and
 * stores it on a draft.
 */
package businesscard

import android.content.Context
import android.util.Log
import app.resources3.ResourceIds
import com.jalvolor.models.PersonDraft
import app.text.capitalize
import java.util.regex.Pattern
import model.communication.Email
import model.communication.PhoneNumber

object BusinessCardReader {

    /**
     * Counts characters that Char.isDigit accepts; isPhone uses this to demand more than six
     * digits.
     */
    private fun countDigits(input: String): Int {
        var count = 0
        for (char in input) {
            if (char.isDigit()) {
                count++
            }
        }
        return count
    }

    private fun extractEmailDomain(email: String?): String? {
        email ?: return null
        val indexOfDot = email.indexOf('@')
        val secondDot = email.indexOf('.', indexOfDot)
        return if (indexOfDot == -1 || secondDot == -1) {
            ""
        } else {
            email.substring(indexOfDot + 1, secondDot) // Extract substring between @ and the following dot
        }
    }

    /**
     * Extract user from email, the part before the first @ or .
     * Return null if the email has no such separator.
     */
    private fun extractEmailUser(email: String?): String? {
        email ?: return null
        val components = email.split('@', '.')
        return if (components.size >= 2) {
            components.getOrNull(0)
        } else {
            null
        }
    }

    private fun isEmail(singleLine: String?): Boolean {
        val pattern = Pattern.compile("^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)
        // Spaces are stripped before matching. The top-level domain must be at least 2 letters.
        val matcher = singleLine?.replace(" ", "")?.let { pattern.matcher(it) }
        return matcher?.matches() ?: false
    }

    private fun containsJobTitle(input: String): Boolean {
        for (jobTitle in jobTitles) {
            if (input.contains(jobTitle, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Length is measured before trimming, so parseCard drops lines of three characters or fewer,
     * counting surrounding spaces.
     */
    private fun isShortLine(input: String): Boolean = input.length <= 3

    private fun isPersonName(input: String?): Boolean {
        // Needs a first word of at least three letters or apostrophes, followed by one or two more
        // words separated by single spaces: Jane Doe passes, while Jo Smith and four-word lines
        // fail.
        val pattern = Pattern.compile("^[a-zA-Z']{3,}(?: [a-zA-Z']+){1,2}$", Pattern.CASE_INSENSITIVE)
        // Sanitizing keeps digits, dots and hyphens, so a line containing them still fails the
        // letters-only pattern.
        val sanitizedInput = input?.replace("[^A-Za-z0-9.'\\-\\s]".toRegex(), "")
        val matcher = pattern.matcher(sanitizedInput?.trim() ?: "")
        return matcher.matches()
    }

    private fun isCompanyName(input: String?): Boolean {
        // Accepts any line built only from letters, digits, whitespace and . ' - & , ( ), which
        // covers most plain text lines the earlier steps left.
        val pattern = Pattern.compile("^[A-Za-z0-9\\s.'\\-&,()]+$", Pattern.CASE_INSENSITIVE)
        val matcher = input?.let {
            pattern.matcher(
                it
            )
        }
        return matcher?.matches() ?: false
    }

    /**
     * This is a substring test anywhere in the line, so .co also matches lines containing .com or
     * .co.uk.
     */
    private fun containsDomainSuffix(input: String): Boolean {
        for (suffix in domainSuffixes) {
            if (input.contains(suffix, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Strips characters other than letters, digits, . ' - and whitespace. Each space-separated
     * word is lowercased and passed to capitalize, then each apostrophe-separated piece goes
     * through capitalize again so the letter after an apostrophe is handled too.
     */
    private fun formatName(input: String): String {
        return input
            .replace("[^A-Za-z0-9.'\\-\\s]".toRegex(), "")
            .trim()
            .split(" ")
            .joinToString(" ") {
                it.lowercase().capitalize()
            }
            .split("'") // Split by apostrophe
            .joinToString("'") { it.capitalize() }
    }

    private fun extractPhoneNumber(input: String): String {
        // Drops everything before the first +, then keeps only digits, + and whitespace: Tel: +372
        // 5555-1234 becomes +372 55551234.
        return input
            .replaceFirst(".*?(?=\\+)".toRegex(), "")
            .replace("[^0-9+\\s]".toRegex(), "")
            .trim()
    }

    private fun isPhoneNumber(s: String): Boolean {
        // Only checks the character set of the candidate that isPhone has already cut out: digits
        // plus + ( ) - , . / and whitespace.
        val regex = "[+()\\d\\-,./\\s]+".toRegex()
        return s.matches(regex)
    }

    private fun regexGroup(input: String, r: String): String {
        // Returns group 1 of the first match, or an empty string when nothing matches; that empty
        // string then fails the digit count in isPhone.
        val regexResult = Regex(r).find(input)
        return regexResult?.groups?.get(1)?.value ?: ""
    }

    private fun extractCsvRows(lines: List<String>, entity: PersonDraft): List<String> {
        val mutableLines = lines.toMutableList()

        // Each matching line overwrites organizationAddress, so the last comma-separated row wins.
        // removeAll then drops every line equal to a matched one.
        val csvRows = mutableLines
            .filter {
                isCsvLine(it).also { valid ->
                    if (valid) {
                        entity.organizationAddress = it
                    }
                }
            }

        mutableLines.removeAll(csvRows)

        return mutableLines
    }

    private fun extractEmailAddresses(
        lines: List<String>,
        entity: PersonDraft
    ): List<String> {

        val mutableLines = lines.toMutableList()
        val emailList = mutableListOf<Email>()

        // Every address found is added and flagged primary. The stored value is spaceless and
        // lowercased, while the raw line is what gets removed.
        val emails = mutableLines
            .filter {
                isEmail(it).also { valid ->
                    if (valid) {
                        emailList += Email(
                            value = it.replace(" ", "").lowercase(),
                            label = "",
                            isPrimary = true
                        )
                    }
                }
            }

        mutableLines.removeAll(emails)

        // A single empty placeholder keeps the list non-empty. extractNames then reads an empty
        // string, so neither user nor domain matching applies.
        if (emailList.isEmpty()) {
            emailList += Email("", "", true)
        }

        entity.email = emailList

        return mutableLines
    }

    private fun extractNames(inputLines: List<String>, entity: PersonDraft): List<String> {

        val lines = inputLines.toMutableList()

        var companyName: String? = null
        var personName: String? = null

        // Both values come from the first email only; with the placeholder, domain is an empty
        // string and user is null.
        val domain = extractEmailDomain(entity.email.firstOrNull()?.value)
        val user = extractEmailUser(entity.email.firstOrNull()?.value)

        Log.d("BusinessCardReader", "Looking company name with domain $domain")

        // A line containing the email user is taken as the person name first
        if (user != null) {
            val emailNameCandidateIndex = lines
                .indexOfFirst { it.contains(user, true) && isPersonName(it) }

            if (emailNameCandidateIndex != -1) {
                Log.d("BusinessCardReader", "Finding name with expected first name from email ${lines[emailNameCandidateIndex]}")
                personName = lines[emailNameCandidateIndex]
            }
            personName?.let {
                // remove drops the first line equal to the match so the loop below does not
                // reconsider it.
                lines.remove(it)
                entity.name = formatName(it)
            }
        }

        // A line containing the email domain is taken as the company name first
        if (domain != null && domain.isNotEmpty()) {

            val companyNameCandidateIndex = lines
                .indexOfFirst { it.contains(domain, true) && isCompanyName(it) }

            if (companyNameCandidateIndex != -1) {
                Log.d("BusinessCardReader", "Finding company name with domain is success ${lines[companyNameCandidateIndex]}")
                companyName = lines[companyNameCandidateIndex]
            }

            companyName?.let {
                lines.remove(it)
                entity.organizationName = formatName(it)
            }
        }

        // Review the other lines
        val finalLines = mutableListOf<String>()
        lines.forEach {

            Log.d("BusinessCardReader", "Finding Person/Org $it")

            // Person name is tested first, so a line fitting both patterns becomes the name. Once
            // name and organization are both set, every further line goes to finalLines.
            if (isPersonName(it) && entity.name.isNullOrEmpty()) {
                Log.d("BusinessCardReader", "Finding person name success $it")
                entity.name = formatName(it)
            } else if (entity.organizationName == null && isCompanyName(it)) {
                Log.d("BusinessCardReader", "Finding org name success $it")
                entity.organizationName = formatName(it)
            } else {
                finalLines.add(it)
            }
        }

        // Falls back to the email domain for the organization. Since only null is excluded, this
        // also runs with the empty domain produced by the placeholder email.
        if (entity.organizationName == null && domain != null) {
            entity.organizationName = formatName(domain)
        }

        // With no person name, the organization is moved into name and organization is left empty,
        // so a card showing only a company still gets a name.
        if (entity.name.isNullOrEmpty() && entity.organizationName?.isNotEmpty() == true) {
            entity.name = entity.organizationName
            entity.organizationName = ""
        }

        // The unclassified lines are returned, but parseCard does not use them.
        return finalLines
    }

    private fun extractPhones(
            lines: List<String>,
            entity: PersonDraft
    ): List<String> {
        val mutableLines = lines.toMutableList()
        val phoneList = mutableListOf<PhoneNumber>()

        val matchingPhones = mutableLines
                .filter {
                    // Every phone line found becomes a primary entry holding only its digits, +
                    // and spaces.
                    isPhone(it).also { valid ->
                        if (valid) {
                            phoneList += PhoneNumber(
                                    value = extractPhoneNumber(it),
                                    label = "",
                                    isPrimary = true
                            )
                        }
                    }
                }

        mutableLines.removeAll(matchingPhones)

        // Keep one empty entry when no phone was found
        if (phoneList.isEmpty()) {
            phoneList += PhoneNumber(
                    value = "",
                    label = "",
                    isPrimary = true
            )
        }

        entity.phone = phoneList

        return mutableLines
    }

    private fun extractPositions(
        lines: List<String>,
        entity: PersonDraft
    ): List<String> {
        val mutableLines = lines.toMutableList()

        // Each line containing a job title overwrites position, so the last such line wins, and
        // all of them are removed.
        val matchingPosition = mutableLines
            .filter {
                containsJobTitle(it).also { valid ->
                    if (valid) {
                        entity.position = formatName(it)
                    }
                }
            }

        mutableLines.removeAll(matchingPosition)

        return mutableLines
    }

    private fun extractWebsites(
            lines: List<String>,
            entity: PersonDraft
    ): List<String> {
        val mutableLines = lines.toMutableList()

        // Runs after email extraction, so address lines, which also contain suffixes, are already
        // gone. The last matching line becomes the lowercased website.
        val websites = mutableLines
                .filter {
                    containsDomainSuffix(it).also { valid ->
                        if (valid) {
                            entity.organizationWebsite = it.lowercase()
                        }
                    }
                }

        mutableLines.removeAll(websites)

        return mutableLines
    }

    fun isCsvLine(inputString: String): Boolean {
        // Regular expression pattern to check for comma-separated words
        val pattern = "^[^,]+,[^,]+,[^,]+(?:,[^,]+)*$"
        // Needs at least three non-empty comma-separated fields, so a,b,c matches while a,b and
        // a,,b,c do not; the Regex is built on each call.
        return Regex(pattern).matches(inputString)
    }

    fun isPhone(line: String): Boolean {
        // Pick the part after + if there is a + symbol, otherwise the part from the first to the last digit
        val potentialPhoneNumber =
            if (line.contains("+")) {
                // The greedy .* jumps to the last + and the group runs to the last digit, so Tel:
                // +372 5555 1234 yields 372 5555 1234.
                regexGroup(line, ".*\\+(?=.*\\d)(.*\\d)")
            } else{
                // Without a +, the group spans the first to the last digit, so Phone 555-123-4567
                // ext gives 555-123-4567.
                regexGroup(line,  "\\D*(\\d.*\\d)\\D*")
            }

        // 372 5555 1234 passes with 11 digits and 13 characters. 12345 fails the digit count, and
        // a candidate containing letters between digits fails the character check.
        return countDigits(potentialPhoneNumber) > 6
                && potentialPhoneNumber.length <= 16
                && isPhoneNumber(potentialPhoneNumber)
    }

    /**
     * Parse the Raw Business card
     */
    fun parseCard(cardLines: List<String>): PersonDraft {
        val entity = PersonDraft()

        // Short lines are removed before trimming, and only the surviving lines are trimmed.
        val sanitatedLines =
            cardLines
                .map { if (isShortLine(it)) null else it.trim() }
                .filterNotNull()

        // Evaluated innermost first: emails, websites, phones, CSV address rows, positions, then
        // names. Each step sees only the lines earlier steps left, and names run last so they can
        // use the stored email.
        extractNames(
            inputLines = extractPositions(
                lines = extractCsvRows(
                    lines = extractPhones(
                        lines = extractWebsites(
                            lines = extractEmailAddresses(
                                sanitatedLines,
                                entity = entity
                            ), entity = entity
                        ), entity = entity
                    ), entity = entity
                ), entity = entity
            ), entity = entity
        )

        // The returned draft always has at least one email entry and one phone entry, possibly
        // empty.
        return entity
    }

    /**
     * Builds the title and a blank line, then for each non-null argument a localized heading, the
     * value and a blank line. It uses the passed website and position rather than the draft's
     * fields and replaces any existing notes.
     */
    fun buildNotes(
            context: Context,
            title: String,
            website: String?,
            position: String?,
            entity: PersonDraft
    ) {
        // Notes
        val notes =
                StringBuilder(title)
                        .appendLine("")
                        .apply {
                            if (position != null) {
                                appendLine(context.getString(ResourceIds.positionHeading))
                                appendLine(position)
                                appendLine("")
                            }

                            if (website != null) {
                                appendLine(context.getString(ResourceIds.websiteHeading))
                                appendLine(website)
                                appendLine("")
                            }
                        }.toString()

        entity.notes = notes
    }

}
