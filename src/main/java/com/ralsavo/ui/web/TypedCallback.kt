/*
 * Declares an empty generic interface that carries only its type parameter.
 */
package com.ralsavo.ui.web

interface TypedCallback<T>
