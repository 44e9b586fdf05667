/*
 * Static helpers that hand contact-list JSON to ContactJsonMapper and rebuild phone, email and IM
 * lists item by item.
 */
package com.jalvolor.sqlite.entities;

import com.jalvolor.models.ContactType;

import java.util.ArrayList;
import java.util.List;

import mappers.ContactJsonMapper;
import model.communication.CommunicationMedium;
import model.communication.Email;
import model.communication.InstantMessage;
import model.communication.PhoneNumber;

/**
 * The JSON form of a person's phones, emails and IMs in the parcel, the one ContactJsonMapper reads
 * and writes for the Room columns.
 */
final class JsonListUtils {

    private JsonListUtils() {
    }

    @SuppressWarnings("unchecked")
    static <T extends CommunicationMedium> List<T> fromJson(String json, ContactType type) {
        // The cast is unchecked: the elements are whatever parseItems builds for type, so a caller
        // whose T does not match type fails only when it reads an element as T.
        return (List<T>) (List<?>) ContactJsonMapper.INSTANCE.parseItems(json, type);
    }

    static String toJson(List<? extends CommunicationMedium> items) {
        return ContactJsonMapper.INSTANCE.serializeItems(items);
    }

    @SuppressWarnings("unchecked")
    static <T extends CommunicationMedium> List<T> deepCopy(List<T> items) {
        // Every element is rebuilt as a new object, so changing an item in the copy leaves the
        // source list's item as it was.
        List<T> copy = new ArrayList<>();
        for (T item : items) {
            copy.add((T) copyOf(item));
        }
        return copy;
    }

    private static CommunicationMedium copyOf(CommunicationMedium item) {
        if (item instanceof PhoneNumber) {
            return new PhoneNumber(item.getValue(), item.getLabel(), item.isPrimary());
        } else if (item instanceof Email) {
            return new Email(item.getValue(), item.getLabel(), item.isPrimary());
        }
        // Anything that is neither a phone number nor an email is rebuilt as an InstantMessage.
        return new InstantMessage(item.getValue(), item.getLabel(), item.isPrimary());
    }
}
