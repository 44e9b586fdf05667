/*
 * Holds the keyword lists that the business card reader searches for as case-insensitive
 * substrings. A line containing one counts as a website or a job title.
 */
package businesscard

// Country code, organization and other domain suffixes
val domainSuffixes = listOf(
    ".com", ".org", ".net", ".gov", ".edu", ".info", ".biz", ".io", ".co", ".me",
    ".tv", ".us", ".ca", ".uk", ".de", ".jp", ".cn", ".ee", ".app", ".blog", ".online",
    ".store", ".tech", ".shop", ".club", ".design", ".space", ".website", ".world",
    ".media", ".today", ".life", ".work", ".studio", ".agency"
)

/**
 * Any line containing one of these words, in any case and even inside a longer word, is taken as
 * the person's position.
 */
val jobTitles = listOf(
    "Manager", "Senior", "Developer", "Junior", "Engineer", "Sales", "Analyst",
    "Coordinator", "Specialist", "Administrator", "Consultant", "Supervisor",
    "Director", "Assistant", "Technician", "Designer", "Executive", "Architect",
    "Officer", "Associate", "Advisor", "Lead", "Strategist", "Inspector", "Agent",
    "Representative", "Planner", "Technologist"
)
