/*
 * Kodein type token for PdFileRepository, read from the TypeReference argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.PdFileRepository
import org.kodein.type.TypeReference

class PdFileRepositoryTypeToken : TypeReference<PdFileRepository>()
