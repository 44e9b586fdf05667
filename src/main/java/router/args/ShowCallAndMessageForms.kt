package router.args

// The call/message sheet's arguments for one phone number, in the named form the organization
// editor builds them with: the number is the sheet's custom number, its label the custom number's title.

fun ShowCallAndMessageData(contactMethod: ContactMethod, phoneNumber: String, phoneLabel: String?): ShowCallAndMessageData =
    ShowCallAndMessageData(dialogType = contactMethod, customNumber = phoneNumber, customNumberTitle = phoneLabel)

