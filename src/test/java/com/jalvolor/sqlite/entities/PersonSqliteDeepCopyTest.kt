package com.jalvolor.sqlite.entities

import model.communication.Email
import model.communication.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 6.3 (create / edit person, legacy editors): the editors keep the loaded PersonSqlite and
 * work on its deep copy, a parcel round trip (ParcelUtils) with the organization and the phone,
 * e-mail and IM lists copied again. The copy must hold every parcelled field, equal the original
 * (isEqual, equals) and share no list or organization with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PersonSqliteDeepCopyTest {

    @Test
    fun deepCopyKeepsEveryParcelledFieldAndSharesNothing() {
        val organization = OrganizationSqlite(7L, "Acme").apply {
            setSqlId(3L)
            address = "Main St 1"
            addressLatitude = 58.4
        }
        val person = PersonSqlite(42L, "Ada Lovelace").apply {
            setSqlId(11L)
            organizationSqlite = organization
            phones = listOf(PhoneNumber("+372 555", "work", true), PhoneNumber("  ", "home"))
            emails = listOf(Email("ada@example.com", "work", true))
            setCustomFields("""[{"abc":"x"},{"birthday":null}]""")
            labelId = 5L
            addressLongitude = 24.7
            pictureId = null
        }

        val copy = person.deepCopy

        assertNotSame(person, copy)
        assertTrue(copy.isEqual(person))
        assertEquals(person, copy)
        assertEquals(11L, copy.sqlIdOrNull)
        assertEquals(42L, copy.jalvolorIdOrNull)
        assertEquals("A", copy.firstLetter)
        // the blank phone was dropped by setPhones; the rest come back in order
        assertEquals(listOf(PhoneNumber("+372 555", "work", true)), copy.phones)
        assertEquals(listOf(Email("ada@example.com", "work", true)), copy.emails)
        assertEquals("""[{"abc":"x"},{"birthday":null}]""", copy.customFieldsAsString)
        assertEquals(5L, copy.labelId)
        assertNull(copy.addressLatitude)
        assertEquals(24.7, copy.addressLongitude!!, 0.0)
        assertNull(copy.pictureId)
        assertEquals("Acme", copy.organizationSqlite.name)
        assertEquals(58.4, copy.organizationSqlite.addressLatitude!!, 0.0)
        assertEquals("Main St 1", copy.organizationSqlite.address)

        assertNotSame(organization, copy.organizationSqlite)
        assertNotSame(person.phones, copy.phones)
        assertNotSame(person.phones[0], copy.phones[0])
        copy.phones = emptyList()
        copy.organizationSqlite.name = "Other"
        assertEquals(1, person.phones.size)
        assertEquals("Acme", organization.name)
    }
}
