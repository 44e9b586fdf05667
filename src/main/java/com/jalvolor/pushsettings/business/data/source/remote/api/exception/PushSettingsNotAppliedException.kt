/*
 * Thrown when the server does not confirm a settings update; it carries no message.
 */
package com.jalvolor.pushsettings.business.data.source.remote.api.exception

class PushSettingsNotAppliedException : Exception()
