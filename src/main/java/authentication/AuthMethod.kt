package authentication

/**
 * How the user signs in; analyticsName is what login analytics report.
 */
enum class AuthMethod(val analyticsName: String) {
    Email("email"),
    Google("google"),
    Sso("sso"),
    LinkVerification("link verification"),
}
