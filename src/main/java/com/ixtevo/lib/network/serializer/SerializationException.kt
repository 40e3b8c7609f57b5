/*
 * Exception with a required message and an optional cause, both handed straight to Exception.
 */
package com.ixtevo.lib.network.serializer

class SerializationException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
