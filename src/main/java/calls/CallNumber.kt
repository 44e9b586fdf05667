package calls

/** A phone number to call (the deal details' call sheet names it so). */
typealias CallNumber = model.communication.PhoneNumber
