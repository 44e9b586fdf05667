package com.jalvolor.repositories

/**
 * The lead repository under the name most of its callers inject it by.
 */
typealias LeadDetailsRepositoryImpl = LeadRepository
