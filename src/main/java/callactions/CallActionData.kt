package callactions

import app.dialer.CallAndMessageUIModel

/** A call or message a custom field asks for, under the name the lead editor reads it by. */
typealias CallActionData = CallAndMessageUIModel
