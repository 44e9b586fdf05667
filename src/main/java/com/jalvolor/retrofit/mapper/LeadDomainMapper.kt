package com.jalvolor.retrofit.mapper

/**
 * The lead counterpart of [PersonDomainMapper], bound in the session's mapper module; nothing in the
 * program calls a member of it.
 */
class LeadDomainMapper
