/*
 * Converts Serializable objects to and from byte arrays with Java object streams, mapping null or
 * empty input to null.
 */
package com.ralsavo.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object SerializeUtils {

    fun serialize(obj: Serializable?): ByteArray? {
        if (obj == null) {
            return null
        }
        ByteArrayOutputStream().use { baos ->
            ObjectOutputStream(baos).use { out ->
                out.writeObject(obj)
            }
            // Read only after the inner use block has closed the ObjectOutputStream, which flushes
            // its buffered data into baos.
            return baos.toByteArray()
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> deserialize(bytes: ByteArray?): T? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        ByteArrayInputStream(bytes).use { bais ->
            val value = ObjectInputStream(bais).use { oi ->
                oi.readObject()
            }
            // Unchecked cast: a mismatched T surfaces as ClassCastException where the value is
            // used; stream errors propagate as the declared exceptions.
            return value as T
        }
    }

}
