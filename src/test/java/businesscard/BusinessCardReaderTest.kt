package businesscard

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 17.1, reading a scanned business card: the recognised lines become the person draft the
 * scanner shows for review (name and organization found through the e-mail's user and domain,
 * position, phone, e-mail, website and address).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BusinessCardReaderTest {
    @Test fun recognisedLinesBecomeThePersonDraft() {
        val draft = BusinessCardReader.parseCard(
            listOf(
                "ACME LTD", "Ann Lee", "Sales Manager", "Tel: +1 (555) 123-4567", "ann@acme.com",
                "www.acme.com", "Main St 1, Springfield, 12345",
            )
        )

        assertEquals("Ann Lee", draft.name)
        assertEquals("Acme Ltd", draft.organizationName)
        assertEquals("Sales Manager", draft.position)
        assertEquals(listOf("+1 555 1234567"), draft.phone.map { it.value })
        assertEquals(listOf("ann@acme.com"), draft.email.map { it.value })
        assertEquals("www.acme.com", draft.organizationWebsite)
        assertEquals("Main St 1, Springfield, 12345", draft.organizationAddress)
    }

    @Test fun withoutAPersonNameTheOrganizationBecomesTheName() {
        val draft = BusinessCardReader.parseCard(listOf("info@kask.ee", "+372 5551 2345"))

        assertEquals("Kask", draft.name)
        assertEquals("", draft.organizationName)
    }

    @Test fun anAddressWithALongTopLevelDomainIsTheEmail() {
        val draft = BusinessCardReader.parseCard(listOf("Ann Lee", "ann@acme.online"))

        assertEquals(listOf("ann@acme.online"), draft.email.map { it.value })
    }
}
