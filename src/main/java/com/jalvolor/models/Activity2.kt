/*
 * Holds one activity's model data with its name, text and related fields. Only content and subject
 * can change after construction, through their setters; name and data are read-only.
 */
package com.jalvolor.models

class Activity2(private val data: ModelData,
           private var name: String?,
           private var content: String?,
           private var subject: String?,
           private var orderNr: Int?,
           private var userId: Long?,
           private var hasAttachments: Boolean?,
           private var ownerName: String?){

    fun getContent(): String? {
        return content
    }

    fun getData() = data

    fun getName() = name

    fun getSubject(): String? {
        return subject
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setSubject(subject: String?) {
        this.subject = subject
    }
}
