package communication

/** A phone number of a person, under the name the person editor uses. */
typealias Phone = model.communication.PhoneNumber
