package dateutils

import app.relativedate.isDecember as isDecemberMonth
import app.relativedate.isJanuary as isJanuaryMonth
import app.relativedate.isSameDay as isSameDayAs
import java.util.Calendar

// app.relativedate's calendar checks in the two-argument form the calendar view calls them by.

fun isSameDay(first: Calendar, second: Calendar): Boolean = first.isSameDayAs(second)

fun isJanuary(calendar: Calendar): Boolean = calendar.isJanuaryMonth()

fun isDecember(calendar: Calendar): Boolean = calendar.isDecemberMonth()
